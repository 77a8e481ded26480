/*
 * Holds one place where QR sign-in is allowed, as latitude, longitude and name, and moves it
 * between Android components as a Parcelable. The protected Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them, and CREATOR connects the two for Android and for
 * typed lists such as the one in VerifyQRCodeResultBean.
 */
package com.torleto.pt.allbean.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 扫码签到允许的地点
 */
public class QRCodeSignInBean implements Parcelable {

    private double lat;
    private double lng;
    private String name;

    public QRCodeSignInBean() {
    }

    /**
     * The read order must match writeToParcel (lat, lng, name). Adding a field means adding it at
     * the same position in both methods, or later values are read from the wrong bytes.
     */
    protected QRCodeSignInBean(Parcel in) {
        lat = in.readDouble();
        lng = in.readDouble();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the bean holds no file descriptors.
        return 0;
    }

    /**
     * Required by Parcelable; VerifyQRCodeResultBean passes it to createTypedArrayList to rebuild
     * each element of its place list.
     */
    public static final Creator<QRCodeSignInBean> CREATOR = new Creator<QRCodeSignInBean>() {
        @Override
        public QRCodeSignInBean createFromParcel(Parcel in) {
            return new QRCodeSignInBean(in);
        }

        @Override
        public QRCodeSignInBean[] newArray(int size) {
            return new QRCodeSignInBean[size];
        }
    };

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
