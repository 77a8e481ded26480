/*
 * Stores a shift name, a rules-time string and a list of ClockAPPVOSBean records, and moves them
 * between Android components through Parcel. writeToParcel writes shiftName, rulesTime and then
 * the list, and the Parcel constructor reads them back in that same order, so the two must change
 * together. Android uses CREATOR to rebuild instances from a Parcel. ClockAPPVOSBean is a nested
 * getter/setter bean for a single record and has no parceling code of its own.
 */
package com.torleto.pt.activity.kaoqin.fragment.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.torleto.pt.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class KaoQinTongJiFormDataBean extends BaseBean implements Parcelable {

    /**
     * Static creator required by Parcelable. createFromParcel calls the protected constructor, and
     * newArray only allocates the array.
     */
    public static final Creator<KaoQinTongJiFormDataBean> CREATOR = new Creator<KaoQinTongJiFormDataBean>() {
        @Override
        public KaoQinTongJiFormDataBean createFromParcel(Parcel in) {
            return new KaoQinTongJiFormDataBean(in);
        }

        @Override
        public KaoQinTongJiFormDataBean[] newArray(int size) {
            return new KaoQinTongJiFormDataBean[size];
        }
    };

    private String shiftName;
    private String rulesTime;
    private List<ClockAPPVOSBean> clockAPPVOS;

    public String getShiftName() {
        return shiftName;
    }

    public void setShiftName(String shiftName) {
        this.shiftName = shiftName;
    }

    public String getRulesTime() {
        return rulesTime;
    }

    public void setRulesTime(String rulesTime) {
        this.rulesTime = rulesTime;
    }

    public List<ClockAPPVOSBean> getClockAPPVOS() {
        return clockAPPVOS;
    }

    public void setClockAPPVOS(List<ClockAPPVOSBean> clockAPPVOS) {
        this.clockAPPVOS = clockAPPVOS;
    }

    /**
     * Order matters here: shiftName, rulesTime, then clockAPPVOS. Parcel values carry no names, so
     * the constructor below must read them in exactly this sequence. flags is ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.shiftName);
        dest.writeString(this.rulesTime);
        dest.writeList(this.clockAPPVOS);
    }

    /**
     * No-arg constructor for building the bean through its setters. clockAPPVOS stays null until
     * it is set.
     */
    public KaoQinTongJiFormDataBean() {
    }

    protected KaoQinTongJiFormDataBean(Parcel in) {
        this.shiftName = in.readString();
        this.rulesTime = in.readString();
        // readList adds into an existing list, so one is created first. After unparceling,
        // clockAPPVOS is therefore never null, even when nothing was read into it.
        this.clockAPPVOS = new ArrayList<ClockAPPVOSBean>();
        in.readList(this.clockAPPVOS, ClockAPPVOSBean.class.getClassLoader());
    }

    /**
     * Returns 0, meaning the parceled content holds no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A single entry of clockAPPVOS, filled through setters. It has no Parcel code and is written
     * by the outer bean's writeList call.
     */
    public static class ClockAPPVOSBean extends BaseBean {

        private int groupId;
        private int clockType;
        private String deviceName;
        private int times;
        private int type;
        /**
         * dateTime is a long, while date, time and clockTime are separate strings. The bean keeps
         * all of them independently and never derives one from another.
         */
        private long dateTime;
        private String time;
        private String date;
        private String clockTime;
        private String address;
        private String result;
        private String clockPic;
        /**
         * lateTime and earlyTime are strings here, unlike the int fields of the same names in
         * KaoQinTongJiBean. Values are stored exactly as given, with no numeric parsing.
         */
        private String lateTime;
        private String earlyTime;

        public int getGroupId() {
            return groupId;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        public int getClockType() {
            return clockType;
        }

        public void setClockType(int clockType) {
            this.clockType = clockType;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public int getTimes() {
            return times;
        }

        public void setTimes(int times) {
            this.times = times;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public long getDateTime() {
            return dateTime;
        }

        public void setDateTime(long dateTime) {
            this.dateTime = dateTime;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getClockTime() {
            return clockTime;
        }

        public void setClockTime(String clockTime) {
            this.clockTime = clockTime;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getClockPic() {
            return clockPic;
        }

        public void setClockPic(String clockPic) {
            this.clockPic = clockPic;
        }

        public String getLateTime() {
            return lateTime;
        }

        public void setLateTime(String lateTime) {
            this.lateTime = lateTime;
        }

        public String getEarlyTime() {
            return earlyTime;
        }

        public void setEarlyTime(String earlyTime) {
            this.earlyTime = earlyTime;
        }
    }
}
