/*
 * Parcelable holder with no fields. Writing and reading both do nothing, so any instance passed
 * through a Parcel arrives as an empty object.
 */
package com.torleto.pt.activity.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 音视频通话鉴权信息（getAliRtcAuthInfo 的结果，随通话页数据传递）；应用代码未读取其中任何字段
 */
public class AliRtcAuthInfoBean implements Parcelable {

    public AliRtcAuthInfoBean() {
    }

    /**
     * Reads nothing, matching writeToParcel. Any field added later must be written and read in the
     * same order in both.
     */
    protected AliRtcAuthInfoBean(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AliRtcAuthInfoBean> CREATOR = new Creator<AliRtcAuthInfoBean>() {
        @Override
        public AliRtcAuthInfoBean createFromParcel(Parcel in) {
            return new AliRtcAuthInfoBean(in);
        }

        @Override
        public AliRtcAuthInfoBean[] newArray(int size) {
            return new AliRtcAuthInfoBean[size];
        }
    };
}
