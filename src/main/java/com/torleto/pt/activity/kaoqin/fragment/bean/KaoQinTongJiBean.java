/*
 * Stores a month string, fourteen int counters and a list of ScheduleVOsBean entries, and carries
 * them between Android components through Parcel. writeToParcel and the Parcel constructor must
 * stay in step. Both handle the fourteen ints in the same order, then month, then the schedule
 * list, because Parcel reads values back by position and carries no field names. Android rebuilds
 * instances through the CREATOR field, which hands the Parcel to the protected constructor.
 * ScheduleVOsBean is a nested getter/setter bean for one list entry and has no parceling code of
 * its own.
 */
package com.torleto.pt.activity.kaoqin.fragment.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.torleto.pt.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class KaoQinTongJiBean extends BaseBean implements Parcelable {

    /**
     * The Parcelable contract requires this static field, and Android looks it up by name.
     * createFromParcel goes through the Parcel constructor, and newArray only allocates an empty
     * array of the requested size.
     */
    public static final Creator<KaoQinTongJiBean> CREATOR = new Creator<KaoQinTongJiBean>() {
        @Override
        public KaoQinTongJiBean createFromParcel(Parcel in) {
            return new KaoQinTongJiBean(in);
        }

        @Override
        public KaoQinTongJiBean[] newArray(int size) {
            return new KaoQinTongJiBean[size];
        }
    };

    private String month;
    private int absentNums;
    private int attendanceDays;
    private int cardNum;
    private int earlyNum;
    private int earlyTime;
    private int goOutTime;
    private int lackcardNums;
    private int lateNum;
    private int lateTime;
    private int leaveTime;
    private int legworkNum;
    private int restDayAttendanceDays;
    private int travelTime;
    private int workDayAttendanceDays;
    /**
     * writeToParcel passes this list to Parcel.writeList as it is, so Parcel must be able to write
     * every element. A null list is legal for the getters and is written by Parcel as a null
     * marker.
     */
    private List<ScheduleVOsBean> scheduleVOs;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public int getAbsentNums() {
        return absentNums;
    }

    public void setAbsentNums(int absentNums) {
        this.absentNums = absentNums;
    }

    public int getAttendanceDays() {
        return attendanceDays;
    }

    public void setAttendanceDays(int attendanceDays) {
        this.attendanceDays = attendanceDays;
    }

    public int getCardNum() {
        return cardNum;
    }

    public void setCardNum(int cardNum) {
        this.cardNum = cardNum;
    }

    public int getEarlyNum() {
        return earlyNum;
    }

    public void setEarlyNum(int earlyNum) {
        this.earlyNum = earlyNum;
    }

    public int getEarlyTime() {
        return earlyTime;
    }

    public void setEarlyTime(int earlyTime) {
        this.earlyTime = earlyTime;
    }

    public int getGoOutTime() {
        return goOutTime;
    }

    public void setGoOutTime(int goOutTime) {
        this.goOutTime = goOutTime;
    }

    public int getLackcardNums() {
        return lackcardNums;
    }

    public void setLackcardNums(int lackcardNums) {
        this.lackcardNums = lackcardNums;
    }

    public int getLateNum() {
        return lateNum;
    }

    public void setLateNum(int lateNum) {
        this.lateNum = lateNum;
    }

    public int getLateTime() {
        return lateTime;
    }

    public void setLateTime(int lateTime) {
        this.lateTime = lateTime;
    }

    public int getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(int leaveTime) {
        this.leaveTime = leaveTime;
    }

    public int getLegworkNum() {
        return legworkNum;
    }

    public void setLegworkNum(int legworkNum) {
        this.legworkNum = legworkNum;
    }

    public int getRestDayAttendanceDays() {
        return restDayAttendanceDays;
    }

    public void setRestDayAttendanceDays(int restDayAttendanceDays) {
        this.restDayAttendanceDays = restDayAttendanceDays;
    }

    public int getTravelTime() {
        return travelTime;
    }

    public void setTravelTime(int travelTime) {
        this.travelTime = travelTime;
    }

    public int getWorkDayAttendanceDays() {
        return workDayAttendanceDays;
    }

    public void setWorkDayAttendanceDays(int workDayAttendanceDays) {
        this.workDayAttendanceDays = workDayAttendanceDays;
    }

    public List<ScheduleVOsBean> getScheduleVOs() {
        return scheduleVOs;
    }

    public void setScheduleVOs(List<ScheduleVOsBean> scheduleVOs) {
        this.scheduleVOs = scheduleVOs;
    }

    /**
     * Used when the bean is filled field by field through the setters. scheduleVOs stays null
     * until setScheduleVOs is called.
     */
    public KaoQinTongJiBean() {
    }

    /**
     * The write order is a contract with the Parcel constructor below: fourteen ints, then month,
     * then scheduleVOs. Adding, removing or moving a field needs the same change in both places,
     * or every later read lands on the wrong value. flags is not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.absentNums);
        dest.writeInt(this.attendanceDays);
        dest.writeInt(this.cardNum);
        dest.writeInt(this.earlyNum);
        dest.writeInt(this.earlyTime);
        dest.writeInt(this.goOutTime);
        dest.writeInt(this.lackcardNums);
        dest.writeInt(this.lateNum);
        dest.writeInt(this.lateTime);
        dest.writeInt(this.leaveTime);
        dest.writeInt(this.legworkNum);
        dest.writeInt(this.restDayAttendanceDays);
        dest.writeInt(this.travelTime);
        dest.writeInt(this.workDayAttendanceDays);
        dest.writeString(this.month);
        dest.writeList(this.scheduleVOs);
    }

    /**
     * Reads each value in exactly the sequence writeToParcel wrote it, so the two methods can only
     * change together.
     */
    protected KaoQinTongJiBean(Parcel in) {
        this.absentNums = in.readInt();
        this.attendanceDays = in.readInt();
        this.cardNum = in.readInt();
        this.earlyNum = in.readInt();
        this.earlyTime = in.readInt();
        this.goOutTime = in.readInt();
        this.lackcardNums = in.readInt();
        this.lateNum = in.readInt();
        this.lateTime = in.readInt();
        this.leaveTime = in.readInt();
        this.legworkNum = in.readInt();
        this.restDayAttendanceDays = in.readInt();
        this.travelTime = in.readInt();
        this.workDayAttendanceDays = in.readInt();
        this.month = in.readString();
        // readList appends into an existing list, so the list has to be created first. As a result
        // a rebuilt object always has a non-null scheduleVOs, empty when nothing was read. The
        // class loader lets Parcel resolve the element class.
        this.scheduleVOs = new ArrayList<>();
        in.readList(this.scheduleVOs, ScheduleVOsBean.class.getClassLoader());
    }

    /**
     * One entry of scheduleVOs, filled through setters only. It holds no Parcel code of its own
     * and travels inside the outer bean's writeList call.
     */
    public static class ScheduleVOsBean extends BaseBean {

        private int week;
        /**
         * Stored as a double, while day, month and year are kept as separate strings. The class
         * never derives one from the other.
         */
        private double date;
        private boolean isWorkday;
        private String day;
        private String attendanceStatus;
        private int groupId;
        private int shiftId;
        private String shiftName;
        private String month;
        private String year;
        private int id;

        public int getWeek() {
            return week;
        }

        public void setWeek(int week) {
            this.week = week;
        }

        public double getDate() {
            return date;
        }

        public void setDate(double date) {
            this.date = date;
        }

        public boolean isIsWorkday() {
            return isWorkday;
        }

        public void setIsWorkday(boolean isWorkday) {
            this.isWorkday = isWorkday;
        }

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public String getAttendanceStatus() {
            return attendanceStatus;
        }

        public void setAttendanceStatus(String attendanceStatus) {
            this.attendanceStatus = attendanceStatus;
        }

        public int getGroupId() {
            return groupId;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        public int getShiftId() {
            return shiftId;
        }

        public void setShiftId(int shiftId) {
            this.shiftId = shiftId;
        }

        public String getShiftName() {
            return shiftName;
        }

        public void setShiftName(String shiftName) {
            this.shiftName = shiftName;
        }

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public String getYear() {
            return year;
        }

        public void setYear(String year) {
            this.year = year;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

    /**
     * Returns 0 because the parceled content declares no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
