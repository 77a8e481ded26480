/*
 * Holds the current user's profile: personal details, origin, the companies the user belongs to,
 * and the active identity. It has no logic. Each getter returns the stored value or nested object
 * itself, and unset object and list fields stay null, so readers such as CompanyListFragment check
 * deptVOS before use. The codes are plain ints, so an unknown code passes through unchanged and
 * each screen decides how to show it.
 */
package com.torleto.pt.activity.login.bean;

import com.torleto.pt.base.BaseBean;

import java.util.List;

/**
 * 当前用户信息（user-service/current-info），缓存在 MMKV 的 "userinfo"；sex 1 保密 2 男 3 女，birthdayType 1
 * 公历，switchIdentity 1 个人用户
 */
public class UserInfoBean {

    private int userId;
    private String phone;
    private String userName;
    private int sex;
    private int birthdayType;
    /**
     * The birthday is a long timestamp, read as a date according to birthdayType.
     */
    private long birthday;
    private OriginBean origin;
    private String icon;
    /**
     * CompanyListFragment lists these and appends a personal entry with id 0, so a company with id
     * 0 would be indistinguishable from that entry there.
     */
    private List<DeptVOSBean> deptVOS;
    /**
     * mainCompanyId and deptId are separate ints, and nothing here keeps them in step with
     * deptVOS.
     */
    private int mainCompanyId;
    private String handWrittenSignature;
    private int deptId;
    /**
     * CompanyListFragment shows this name as the current identity whenever switchIdentity is not
     * 1.
     */
    private String deptName;
    private String position;
    /**
     * CompanyListFragment sends switchIdentity 1 to the server when the personal row is chosen.
     */
    private int switchIdentity;
    private String signature;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getBirthdayType() {
        return birthdayType;
    }

    public void setBirthdayType(int birthdayType) {
        this.birthdayType = birthdayType;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public OriginBean getOrigin() {
        return origin;
    }

    public void setOrigin(OriginBean origin) {
        this.origin = origin;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<DeptVOSBean> getDeptVOS() {
        return deptVOS;
    }

    public void setDeptVOS(List<DeptVOSBean> deptVOS) {
        this.deptVOS = deptVOS;
    }

    public int getMainCompanyId() {
        return mainCompanyId;
    }

    public void setMainCompanyId(int mainCompanyId) {
        this.mainCompanyId = mainCompanyId;
    }

    public String getHandWrittenSignature() {
        return handWrittenSignature;
    }

    public void setHandWrittenSignature(String handWrittenSignature) {
        this.handWrittenSignature = handWrittenSignature;
    }

    public int getDeptId() {
        return deptId;
    }

    public void setDeptId(int deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getSwitchIdentity() {
        return switchIdentity;
    }

    public void setSwitchIdentity(int switchIdentity) {
        this.switchIdentity = switchIdentity;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * 籍贯：省、市、区，各为 {value}
     */
    public static class OriginBean {

        /**
         * Each level is its own object and any of them may be null, so reading a place name means
         * checking province, city or area first and then its value.
         */
        private ProvinceBean province;
        private CityBean city;
        private AreaBean area;

        public OriginBean() {
        }

        public ProvinceBean getProvince() {
            return province;
        }

        public void setProvince(ProvinceBean province) {
            this.province = province;
        }

        public CityBean getCity() {
            return city;
        }

        public void setCity(CityBean city) {
            this.city = city;
        }

        public AreaBean getArea() {
            return area;
        }

        public void setArea(AreaBean area) {
            this.area = area;
        }

        /**
         * 值：{value}
         */
        public static class ProvinceBean {

            private String value;

            public ProvinceBean() {
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }

        /**
         * 值：{value}
         */
        public static class CityBean {

            private String value;

            public CityBean() {
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }

        /**
         * 值：{value}
         */
        public static class AreaBean {

            private String value;

            public AreaBean() {
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }

    /**
     * 所属企业：id、名称、账号停用状态（2 = 已停用）
     */
    public static class DeptVOSBean extends BaseBean {

        /**
         * Extending BaseBean lets these rows go into the List<BaseBean> that CompanyListFragment
         * hands to its adapter.
         */
        private int id;
        private String deptName;
        private int accountStopStatus;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getDeptName() {
            return deptName;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public int getAccountStopStatus() {
            return accountStopStatus;
        }

        public void setAccountStopStatus(int accountStopStatus) {
            this.accountStopStatus = accountStopStatus;
        }
    }
}
