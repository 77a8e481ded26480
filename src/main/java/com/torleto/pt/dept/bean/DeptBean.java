/*
 * Models the organisation tree so it can be passed between pages. A ChildListBean holds one
 * department with its sub-departments and loaded members, and a UserVO holds one person with a
 * selection flag and the BaseBean fields. Both types are Parcelable and rebuild themselves by
 * reading fields back in exactly the order writeToParcel wrote them. ChildListBean's CREATOR is
 * called again for each child, so a whole subtree is parcelled level by level.
 */
package com.torleto.pt.dept.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.torleto.pt.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织架构：部门（ChildListBean）与人员（UserVO）
 */
public class DeptBean {

    /**
     * 部门：id、名称、下级部门与已加载的部门成员
     */
    public static class ChildListBean implements Parcelable {

        private int id;
        private String name;
        /**
         * Sub-departments of the same type, so one ChildListBean can carry a whole subtree.
         */
        private ArrayList<ChildListBean> childList;
        /**
         * Members of this department; null until it is set, and a null list comes back out of the
         * parcel as null.
         */
        private ArrayList<UserVO> deptUserBeanList;

        public ChildListBean() {
        }

        /**
         * Reads fields in the order writeToParcel writes them: id, name, childList,
         * deptUserBeanList; createTypedArrayList returns null wherever a null list was written.
         */
        protected ChildListBean(Parcel in) {
            id = in.readInt();
            name = in.readString();
            childList = in.createTypedArrayList(ChildListBean.CREATOR);
            deptUserBeanList = in.createTypedArrayList(UserVO.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeTypedList(childList);
            dest.writeTypedList(deptUserBeanList);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android finds the Parcelable factory through a public static field named CREATOR, so
         * renaming it breaks unparcelling.
         */
        public static final Creator<ChildListBean> CREATOR = new Creator<ChildListBean>() {
            @Override
            public ChildListBean createFromParcel(Parcel in) {
                return new ChildListBean(in);
            }

            @Override
            public ChildListBean[] newArray(int size) {
                return new ChildListBean[size];
            }
        };

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Returns the stored list itself, not a copy, so changes made through it change this
         * department.
         */
        public ArrayList<ChildListBean> getChildList() {
            return childList;
        }

        public void setChildList(ArrayList<ChildListBean> childList) {
            this.childList = childList;
        }

        public ArrayList<UserVO> getDeptUserBeanList() {
            return deptUserBeanList;
        }

        public void setDeptUserBeanList(ArrayList<UserVO> deptUserBeanList) {
            this.deptUserBeanList = deptUserBeanList;
        }
    }

    /**
     * 人员（通讯录、选人、个人信息页共用）；showBottomBt 默认 true：个人信息页据此显示“添加好友/发消息”按钮
     */
    public static class UserVO extends BaseBean implements Parcelable {

        private int id;
        private int userId;
        private int membersId;
        private String userName;
        private String icon;
        private String phone;
        private String position;
        private String companyName;
        private int isFriend;
        /**
         * Selection flag that DeptUserAdapter uses to tick the checkbox; it is written to the
         * parcel too, so a picked member stays picked on the next page.
         */
        private boolean chose;
        private int sex;
        private String origin;
        private List<String> deptNames;
        /**
         * Starts as true for new objects, but the parcel constructor always replaces it with the
         * value that was written.
         */
        private boolean showBottomBt = true;

        public UserVO() {
        }

        /**
         * Each read must mirror writeToParcel exactly; one field read out of order shifts every
         * later read and garbles the rest of the object.
         */
        protected UserVO(Parcel in) {
            id = in.readInt();
            userId = in.readInt();
            membersId = in.readInt();
            userName = in.readString();
            icon = in.readString();
            phone = in.readString();
            position = in.readString();
            companyName = in.readString();
            isFriend = in.readInt();
            // A boolean travels as a single byte, 1 for true and 0 for false, and any nonzero byte
            // reads back as true.
            chose = in.readByte() != 0;
            sex = in.readInt();
            origin = in.readString();
            deptNames = in.createStringArrayList();
            showBottomBt = in.readByte() != 0;
            // The last six reads restore BaseBean state in the order written: baseFlowId,
            // baseType, tempInt, baseId, temp, tranUserIds.
            setBaseFlowId(in.readInt());
            setBaseType(in.readInt());
            setTempInt(in.readInt());
            setBaseId(in.readString());
            setTemp(in.readString());
            // readArrayList rebuilds the list that writeList wrote, using the given class loader;
            // a list written as null comes back as null.
            setTranUserIds(in.readArrayList(Integer.class.getClassLoader()));
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeInt(userId);
            dest.writeInt(membersId);
            dest.writeString(userName);
            dest.writeString(icon);
            dest.writeString(phone);
            dest.writeString(position);
            dest.writeString(companyName);
            dest.writeInt(isFriend);
            dest.writeByte(chose ? (byte) 1 : (byte) 0);
            dest.writeInt(sex);
            dest.writeString(origin);
            // writeStringList accepts null and writes a marker that createStringArrayList turns
            // back into null.
            dest.writeStringList(deptNames);
            dest.writeByte(showBottomBt ? (byte) 1 : (byte) 0);
            // BaseBean 的临时字段一并携带（flowStepInfo 不随人员传递）
            dest.writeInt(getBaseFlowId());
            dest.writeInt(getBaseType());
            dest.writeInt(getTempInt());
            dest.writeString(getBaseId());
            dest.writeString(getTemp());
            dest.writeList(getTranUserIds());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<UserVO> CREATOR = new Creator<UserVO>() {
            @Override
            public UserVO createFromParcel(Parcel in) {
                return new UserVO(in);
            }

            @Override
            public UserVO[] newArray(int size) {
                return new UserVO[size];
            }
        };

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getMembersId() {
            return membersId;
        }

        public void setMembersId(int membersId) {
            this.membersId = membersId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public int getIsFriend() {
            return isFriend;
        }

        public void setIsFriend(int isFriend) {
            this.isFriend = isFriend;
        }

        public boolean isChose() {
            return chose;
        }

        public void setChose(boolean chose) {
            this.chose = chose;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getOrigin() {
            return origin;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public List<String> getDeptNames() {
            return deptNames;
        }

        public void setDeptNames(List<String> deptNames) {
            this.deptNames = deptNames;
        }

        public boolean isShowBottomBt() {
            return showBottomBt;
        }

        public void setShowBottomBt(boolean showBottomBt) {
            this.showBottomBt = showBottomBt;
        }
    }
}
