/*
 * Holds three strings and a list of ListLiaisonDetailsBean entries, and implements Parcelable for
 * passing between Android components. Only the three strings go into the parcel. writeToParcel
 * writes enclosure, remark and sealReason, and the protected constructor that CREATOR calls reads
 * them back in that order, so the two must change together.
 */
package com.torleto.pt.fragment.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.torleto.pt.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class SealBean extends BaseBean implements Parcelable {

    private String enclosure;
    private String remark;
    private String sealReason;

    /**
     * The initializer runs for both constructors, so a new bean and one rebuilt from a parcel both
     * start with an empty list rather than null. Since the list is not parcelled, entries added
     * before sending are absent in the rebuilt copy.
     */
    private List<ListLiaisonDetailsBean> listLiaisonDetailsBeans = new ArrayList<>();

    public SealBean() {}

    protected SealBean(Parcel in) {
        enclosure = in.readString();
        remark = in.readString();
        sealReason = in.readString();
    }

    public static final Creator<SealBean> CREATOR = new Creator<SealBean>() {
        @Override
        public SealBean createFromParcel(Parcel in) {
            return new SealBean(in);
        }

        @Override
        public SealBean[] newArray(int size) {
            return new SealBean[size];
        }
    };

    public String getEnclosure() {
        return enclosure;
    }

    public void setEnclosure(String enclosure) {
        this.enclosure = enclosure;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSealReason() {
        return sealReason;
    }

    public void setSealReason(String sealReason) {
        this.sealReason = sealReason;
    }

    public List<ListLiaisonDetailsBean> getListLiaisonDetailsBeans() {
        return listLiaisonDetailsBeans;
    }

    /**
     * Replaces the list outright without a null check; after a null is passed,
     * getListLiaisonDetailsBeans returns null instead of the initial empty list.
     */
    public void setListLiaisonDetailsBeans(List<ListLiaisonDetailsBean> listLiaisonDetailsBeans) {
        this.listLiaisonDetailsBeans = listLiaisonDetailsBeans;
    }


    /**
     * Each entry pairs an id with a name for the seal group, the seal and the seal type, plus the
     * int isTake. Like the outer class it extends BaseBean, but it does not implement Parcelable.
     */
    public static class ListLiaisonDetailsBean extends BaseBean {
        private int isTake;
        private int sealGroupId;
        private String sealGroupName;
        private int sealId;
        private String sealName;
        private int sealTypeId;
        private String sealTypeName;

        //是否取走
        public int getIsTake() {
            return isTake;
        }

        public void setIsTake(int isTake) {
            this.isTake = isTake;
        }

        public int getSealGroupId() {
            return sealGroupId;
        }

        public void setSealGroupId(int sealGroupId) {
            this.sealGroupId = sealGroupId;
        }

        public String getSealGroupName() {
            return sealGroupName;
        }

        public void setSealGroupName(String sealGroupName) {
            this.sealGroupName = sealGroupName;
        }

        public int getSealId() {
            return sealId;
        }

        public void setSealId(int sealId) {
            this.sealId = sealId;
        }

        public String getSealName() {
            return sealName;
        }

        public void setSealName(String sealName) {
            this.sealName = sealName;
        }

        public int getSealTypeId() {
            return sealTypeId;
        }

        public void setSealTypeId(int sealTypeId) {
            this.sealTypeId = sealTypeId;
        }

        public String getSealTypeName() {
            return sealTypeName;
        }

        public void setSealTypeName(String sealTypeName) {
            this.sealTypeName = sealTypeName;
        }
    }

    @Override
    public int describeContents() {
        // Zero tells the Parcelable framework that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(enclosure);
        parcel.writeString(remark);
        parcel.writeString(sealReason);
    }
}
