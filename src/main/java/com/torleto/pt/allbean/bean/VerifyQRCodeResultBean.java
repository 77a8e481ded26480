/*
 * Holds the result of checking a sign-in QR code: status code, message, remark, id and the list of
 * allowed places. It implements Parcelable so it can be passed to the sign-in page. writeToParcel
 * and the protected constructor must list the fields in the same order, and the place list is
 * rebuilt element by element through QRCodeSignInBean.CREATOR.
 */
package com.torleto.pt.allbean.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 签到二维码校验结果（code 200 有效），作为 "data" 传给扫码签到页
 */
public class VerifyQRCodeResultBean implements Parcelable {

    private int code;
    private String msg;
    private String remark;
    private int id;
    private List<QRCodeSignInBean> scanCodeAddress;

    public VerifyQRCodeResultBean() {
    }

    /**
     * Reads in the write order code, msg, remark, id, list; a field added to one method but not
     * the other shifts every later value.
     */
    protected VerifyQRCodeResultBean(Parcel in) {
        code = in.readInt();
        msg = in.readString();
        remark = in.readString();
        id = in.readInt();
        // Rebuilds each place through QRCodeSignInBean.CREATOR. A list written as null by
        // writeTypedList comes back as null, not as an empty list.
        scanCodeAddress = in.createTypedArrayList(QRCodeSignInBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(msg);
        dest.writeString(remark);
        dest.writeInt(id);
        // Writes each element with its own writeToParcel, so any change to QRCodeSignInBean's
        // layout changes this parcel too.
        dest.writeTypedList(scanCodeAddress);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the bean holds no file descriptors.
        return 0;
    }

    public static final Creator<VerifyQRCodeResultBean> CREATOR = new Creator<VerifyQRCodeResultBean>() {
        @Override
        public VerifyQRCodeResultBean createFromParcel(Parcel in) {
            return new VerifyQRCodeResultBean(in);
        }

        @Override
        public VerifyQRCodeResultBean[] newArray(int size) {
            return new VerifyQRCodeResultBean[size];
        }
    };

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<QRCodeSignInBean> getScanCodeAddress() {
        return scanCodeAddress;
    }

    public void setScanCodeAddress(List<QRCodeSignInBean> scanCodeAddress) {
        this.scanCodeAddress = scanCodeAddress;
    }
}
