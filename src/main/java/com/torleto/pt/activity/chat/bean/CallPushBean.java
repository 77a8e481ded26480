/*
 * Holds an integer type plus an AliRtcAuthInfoBean so both can pass through Android Parcels.
 * writeToParcel, readFromParcel and the Parcel constructor share one field order: the int first,
 * then the nested object. CREATOR rebuilds instances through that constructor.
 */
package com.torleto.pt.activity.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CallPushBean implements Parcelable {

    private int type;
    private AliRtcAuthInfoBean rtcvo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public AliRtcAuthInfoBean getRtcvo() {
        return rtcvo;
    }

    public void setRtcvo(AliRtcAuthInfoBean rtcvo) {
        this.rtcvo = rtcvo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this order must be repeated in readFromParcel and the Parcel constructor,
        // or the fields read back shifted.
        dest.writeInt(this.type);
        dest.writeParcelable(this.rtcvo, flags);
    }

    public void readFromParcel(Parcel source) {
        this.type = source.readInt();
        // The AliRtcAuthInfoBean class loader lets the nested object's class be found; a null
        // rtcvo written above reads back as null.
        this.rtcvo = source.readParcelable(AliRtcAuthInfoBean.class.getClassLoader());
    }

    public CallPushBean() {
    }

    protected CallPushBean(Parcel in) {
        this.type = in.readInt();
        this.rtcvo = in.readParcelable(AliRtcAuthInfoBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<CallPushBean> CREATOR = new Parcelable.Creator<CallPushBean>() {
        @Override
        public CallPushBean createFromParcel(Parcel source) {
            return new CallPushBean(source);
        }

        @Override
        public CallPushBean[] newArray(int size) {
            return new CallPushBean[size];
        }
    };
}
