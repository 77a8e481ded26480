/*
 * Holds one sign-in: latitude and longitude, an address and a map URL, a long sign-in time, and
 * health, stay, contact and remark values kept as strings. It is mutable through setters and
 * crosses component boundaries as a Parcelable. writeToParcel, readFromParcel and the Parcel
 * constructor must keep one field order, because a Parcel is a positional stream without field
 * names. Reading longitude before latitude, for example, would silently swap the two doubles.
 */
package com.torleto.pt.allbean.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 签到信息
 */
public class GroupSignInBean implements Parcelable {
    private double latitude;
    private double longitude;
    private String address;
    private String mapUrl;
    private long signInDate;
    //    健康是否正常
    private String health;
    /**
     * Like health and isContact, this is held as a String rather than a boolean, so its values are
     * whatever the sender stores.
     */
    private String isStay;
    //    是否有密切接触史
    private String isContact;
    //    备注
    private String remark;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMapUrl() {
        return mapUrl;
    }

    public void setMapUrl(String mapUrl) {
        this.mapUrl = mapUrl;
    }

    public long getSignInDate() {
        return signInDate;
    }

    public void setSignInDate(long signInDate) {
        this.signInDate = signInDate;
    }

    public String getHealth() {
        return health;
    }

    public void setHealth(String health) {
        this.health = health;
    }

    public String getIsStay() {
        return isStay;
    }

    public void setIsStay(String isStay) {
        this.isStay = isStay;
    }

    public String getIsContact() {
        return isContact;
    }

    public void setIsContact(String isContact) {
        this.isContact = isContact;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeDouble(this.latitude);
        parcel.writeDouble(this.longitude);
        // Parcel.writeString accepts null, so a null address, URL or any later string survives the
        // round trip as null.
        parcel.writeString(this.address);
        parcel.writeString(this.mapUrl);
        parcel.writeLong(this.signInDate);
        parcel.writeString(this.health);
        parcel.writeString(this.isStay);
        parcel.writeString(this.isContact);
        parcel.writeString(this.remark);
    }

    /**
     * Refills an existing instance; the nine reads follow writeToParcel exactly, with the two
     * doubles, two strings, the long and then four strings.
     */
    public void readFromParcel(Parcel source) {
        this.latitude = source.readDouble();
        this.longitude = source.readDouble();
        this.address = source.readString();
        this.mapUrl = source.readString();
        this.signInDate = source.readLong();
        this.health = source.readString();
        this.isStay = source.readString();
        this.isContact = source.readString();
        this.remark = source.readString();
    }


    /**
     * Needed for building an instance through setters, because declaring the Parcel constructor
     * removes Java's implicit no-argument one.
     */
    public GroupSignInBean() {
    }

    /**
     * Used only through CREATOR; it mirrors readFromParcel step for step, so a field change has to
     * be made in both places and in writeToParcel.
     */
    protected GroupSignInBean(Parcel parcel) {
        this.latitude = parcel.readDouble();
        this.longitude = parcel.readDouble();
        this.address = parcel.readString();
        this.mapUrl = parcel.readString();
        this.signInDate = parcel.readLong();
        this.health = parcel.readString();
        this.isStay = parcel.readString();
        this.isContact = parcel.readString();
        this.remark = parcel.readString();
    }

    /**
     * Looked up by name when unparcelling; it delegates to the protected Parcel constructor.
     */
    public static final Creator<GroupSignInBean> CREATOR = new Creator<GroupSignInBean>() {
        @Override
        public GroupSignInBean createFromParcel(Parcel source) {
            return new GroupSignInBean(source);
        }

        @Override
        public GroupSignInBean[] newArray(int size) {
            return new GroupSignInBean[size];
        }
    };

    /**
     * 0 means the parcel holds no file descriptors, which matches the plain values written above.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
