/*
 * Groups two boolean flags, two strings for a user's icon and name, an AliRtcAuthInfoBean and a
 * SendAliRtcNotifyBean so the whole set travels in one Android Parcel. Writing and both read paths
 * keep one order: the two flags, the two strings, then the two nested objects, so each nested
 * bean's own parcel format sits inside this one. CREATOR rebuilds instances through the Parcel
 * constructor.
 */
package com.torleto.pt.activity.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VoiceVideoCallDataBean implements Parcelable {

    private boolean isVoiceCall;
    private boolean isCallOut;
    private String userIcon;
    private String userName;
    private AliRtcAuthInfoBean aliRtcAuthInfo;
    private SendAliRtcNotifyBean aliRtcNotify;

    public boolean isVoiceCall() {
        return isVoiceCall;
    }

    public void setVoiceCall(boolean voiceCall) {
        isVoiceCall = voiceCall;
    }

    public boolean isCallOut() {
        return isCallOut;
    }

    public void setCallOut(boolean callOut) {
        isCallOut = callOut;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public AliRtcAuthInfoBean getAliRtcAuthInfo() {
        return aliRtcAuthInfo;
    }

    public void setAliRtcAuthInfo(AliRtcAuthInfoBean aliRtcAuthInfo) {
        this.aliRtcAuthInfo = aliRtcAuthInfo;
    }

    public SendAliRtcNotifyBean getAliRtcNotify() {
        return aliRtcNotify;
    }

    public void setAliRtcNotify(SendAliRtcNotifyBean aliRtcNotify) {
        this.aliRtcNotify = aliRtcNotify;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag is stored as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isVoiceCall ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCallOut ? (byte) 1 : (byte) 0);
        // writeString accepts null, so an unset icon or name reads back as null.
        dest.writeString(this.userIcon);
        dest.writeString(this.userName);
        // Each nested object is written with its class name, so reading needs a class loader that
        // can find that class; a null object reads back as null.
        dest.writeParcelable(this.aliRtcAuthInfo, flags);
        dest.writeParcelable(this.aliRtcNotify, flags);
    }

    public void readFromParcel(Parcel source) {
        // Any nonzero byte reads as true, which matches the 1 or 0 written above.
        this.isVoiceCall = source.readByte() != 0;
        this.isCallOut = source.readByte() != 0;
        this.userIcon = source.readString();
        this.userName = source.readString();
        this.aliRtcAuthInfo = source.readParcelable(AliRtcAuthInfoBean.class.getClassLoader());
        // The nested SendAliRtcNotifyBean is rebuilt through its own CREATOR, so its user id list
        // arrives as a fresh ArrayList.
        this.aliRtcNotify = source.readParcelable(SendAliRtcNotifyBean.class.getClassLoader());
    }

    public VoiceVideoCallDataBean() {
    }

    protected VoiceVideoCallDataBean(Parcel in) {
        // Mirrors readFromParcel field for field; CREATOR calls this constructor, so both must
        // change together.
        this.isVoiceCall = in.readByte() != 0;
        this.isCallOut = in.readByte() != 0;
        this.userIcon = in.readString();
        this.userName = in.readString();
        this.aliRtcAuthInfo = in.readParcelable(AliRtcAuthInfoBean.class.getClassLoader());
        this.aliRtcNotify = in.readParcelable(SendAliRtcNotifyBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<VoiceVideoCallDataBean> CREATOR = new Parcelable.Creator<VoiceVideoCallDataBean>() {
        @Override
        public VoiceVideoCallDataBean createFromParcel(Parcel source) {
            return new VoiceVideoCallDataBean(source);
        }

        @Override
        public VoiceVideoCallDataBean[] newArray(int size) {
            return new VoiceVideoCallDataBean[size];
        }
    };
}
