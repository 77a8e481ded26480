/*
 * Groups five strings and a flag so they can travel between Android components as a Parcelable.
 * writeToParcel writes the fields in a fixed order, and both the protected constructor called by
 * CREATOR and readFromParcel read them back in that same order. All three sequences must change
 * together, or values land in the wrong fields.
 */
package com.torleto.pt.fragment.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PhontInfoBean implements Parcelable {
    String phone;
    String msgCode;
    String msgType;
    String verfiyKey;
    String blockPuzzleResult;
    boolean over;

    public boolean isOver() {
        return over;
    }

    public void setOver(boolean over) {
        this.over = over;
    }

    public String getVerfiyKey() {
        return verfiyKey;
    }

    public void setVerfiyKey(String verfiyKey) {
        this.verfiyKey = verfiyKey;
    }

    public String getBlockPuzzleResult() {
        return blockPuzzleResult;
    }

    public void setBlockPuzzleResult(String blockPuzzleResult) {
        this.blockPuzzleResult = blockPuzzleResult;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(phone);
        parcel.writeString(msgCode);
        parcel.writeString(msgType);
        parcel.writeString(verfiyKey);
        parcel.writeString(blockPuzzleResult);
        // The boolean goes out as one byte, 1 for true and 0 for false. On reading, any nonzero
        // byte counts as true, so over=true is written as 1 and read back as true.
        parcel.writeByte((byte) (over ? 1 : 0));
    }

    /**
     * Refills an existing instance from a parcel instead of building a new one. It assumes the
     * layout written by writeToParcel, so a parcel written in another order would mix up the
     * fields.
     */
    public void readFromParcel(Parcel in) {
        phone = in.readString();
        msgCode = in.readString();
        msgType = in.readString();
        verfiyKey = in.readString();
        blockPuzzleResult = in.readString();
        over = in.readByte() != 0;
    }

    public PhontInfoBean() {
    }

    protected PhontInfoBean(Parcel in) {
        this.phone = in.readString();
        this.msgCode = in.readString();
        this.msgType = in.readString();
        this.verfiyKey = in.readString();
        this.blockPuzzleResult = in.readString();
        this.over = in.readByte() != 0;
    }

    public static final Creator<PhontInfoBean> CREATOR = new Creator<PhontInfoBean>() {

        @Override
        public PhontInfoBean createFromParcel(Parcel parcel) {
            return new PhontInfoBean(parcel);
        }

        @Override
        public PhontInfoBean[] newArray(int i) {
            // Returns an array of the requested length whose slots are all null.
            return new PhontInfoBean[i];
        }
    };
}
