/*
 * Mirrors one attendance group's full configuration: the group itself, its check-in locations, the
 * allowed time windows, the attendance devices, the weekly shift rules, and today's schedule and
 * shift. It is a plain holder. Each getter returns the stored object or list itself, so changes
 * made through a returned list show up in this bean. Fields the data leaves unset stay null, and
 * lists are null rather than empty, so readers must check before iterating. Because an instance
 * travels as a Serializable extra, every nested type it reaches must be serializable as well.
 */
package com.torleto.pt.activity.kaoqin.fragment.bean;

import com.torleto.pt.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 考勤组信息（作为考勤规则页参数 "rules" 传递，故可序列化）
 */
public class GroupInfoBean implements Serializable {

    private GroupBean group;
    /**
     * There may be several locations, and each carries its own coordinates and allowed radius.
     */
    private List<AddressesBean> addresses;
    /**
     * Each entry is one start–end window. Nothing here orders the entries or checks that start
     * comes before end.
     */
    private List<RangeVOSBean> rangeVOS;
    private List<AttendanceDevice> devicesList;
    /**
     * Nothing here guarantees seven entries or any order, so a given day is found by its week
     * value, not by list position.
     */
    private List<GroupRulesVOSBean> groupRulesVOS;
    /**
     * Today's values are kept apart from the weekly rules in groupRulesVOS.
     */
    private ScheduleBean schedule;
    private AppShiftVOBean appShiftVO;

    public GroupBean getGroup() {
        return group;
    }

    public void setGroup(GroupBean group) {
        this.group = group;
    }

    public List<AddressesBean> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<AddressesBean> addresses) {
        this.addresses = addresses;
    }

    public List<RangeVOSBean> getRangeVOS() {
        return rangeVOS;
    }

    public void setRangeVOS(List<RangeVOSBean> rangeVOS) {
        this.rangeVOS = rangeVOS;
    }

    public List<AttendanceDevice> getDevicesList() {
        return devicesList;
    }

    public void setDevicesList(List<AttendanceDevice> devicesList) {
        this.devicesList = devicesList;
    }

    public List<GroupRulesVOSBean> getGroupRulesVOS() {
        return groupRulesVOS;
    }

    public void setGroupRulesVOS(List<GroupRulesVOSBean> groupRulesVOS) {
        this.groupRulesVOS = groupRulesVOS;
    }

    public ScheduleBean getSchedule() {
        return schedule;
    }

    public void setSchedule(ScheduleBean schedule) {
        this.schedule = schedule;
    }

    public AppShiftVOBean getAppShiftVO() {
        return appShiftVO;
    }

    public void setAppShiftVO(AppShiftVOBean appShiftVO) {
        this.appShiftVO = appShiftVO;
    }

    /**
     * 考勤组：isOut 0 不允许外勤，isOvertime 0 按审批时长计算加班，reissuenum 每月可补卡次数
     */
    public static class GroupBean implements Serializable {

        private int id;
        private String groupName;
        private int isOut;
        private int isOvertime;
        /**
         * This is a plain count, so 0 means no make-up check-ins in a month.
         */
        private int reissuenum;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public int getIsOut() {
            return isOut;
        }

        public void setIsOut(int isOut) {
            this.isOut = isOut;
        }

        public int getIsOvertime() {
            return isOvertime;
        }

        public void setIsOvertime(int isOvertime) {
            this.isOvertime = isOvertime;
        }

        public int getReissuenum() {
            return reissuenum;
        }

        public void setReissuenum(int reissuenum) {
            this.reissuenum = reissuenum;
        }
    }

    /**
     * 打卡地点：accuracy 为允许范围（米）
     */
    public static class AddressesBean implements Serializable {

        /**
         * The coordinates are stored exactly as supplied; nothing here converts them.
         */
        private double lat;
        private double lng;
        /**
         * Kept as a String even though it holds a distance in meters. It must be parsed before it
         * is compared with a computed distance, and parsing fails on empty or non-numeric text.
         */
        private String accuracy;
        private String address_name;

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

        public String getAccuracy() {
            return accuracy;
        }

        public void setAccuracy(String accuracy) {
            this.accuracy = accuracy;
        }

        public String getAddress_name() {
            return address_name;
        }

        public void setAddress_name(String address_name) {
            this.address_name = address_name;
        }
    }

    /**
     * 可打卡时间段（毫秒）
     */
    public static class RangeVOSBean implements Serializable {

        /**
         * Nothing in this class fixes whether these millisecond values are absolute times or
         * offsets within a day.
         */
        private long start;
        private long end;

        public long getStart() {
            return start;
        }

        public void setStart(long start) {
            this.start = start;
        }

        public long getEnd() {
            return end;
        }

        public void setEnd(long end) {
            this.end = end;
        }
    }

    /**
     * 考勤机
     */
    public static class AttendanceDevice implements Serializable {

        /**
         * This is the only device detail carried here.
         */
        private String deviceName;

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }
    }

    /**
     * 每周某天的班次规则：week 1..7 为周一..周日
     */
    public static class GroupRulesVOSBean extends BaseBean {

        /**
         * This type's serializability comes from BaseBean rather than from an interface declared
         * here. Nothing here ties shiftName or times to isWorkday.
         */
        private boolean isWorkday;
        private int week;
        private String shiftName;
        /**
         * The times are strings in whatever format the data supplies; no parsing happens here.
         */
        private List<String> times;

        public boolean isIsWorkday() {
            return isWorkday;
        }

        public void setIsWorkday(boolean isWorkday) {
            this.isWorkday = isWorkday;
        }

        public int getWeek() {
            return week;
        }

        public void setWeek(int week) {
            this.week = week;
        }

        public String getShiftName() {
            return shiftName;
        }

        public void setShiftName(String shiftName) {
            this.shiftName = shiftName;
        }

        public List<String> getTimes() {
            return times;
        }

        public void setTimes(List<String> times) {
            this.times = times;
        }
    }

    /**
     * 当天排班
     */
    public static class ScheduleBean implements Serializable {

        /**
         * Today's working-day flag, held separately from the per-weekday rules.
         */
        private boolean isWorkday;

        public boolean isIsWorkday() {
            return isWorkday;
        }

        public void setIsWorkday(boolean isWorkday) {
            this.isWorkday = isWorkday;
        }
    }

    /**
     * 当天班次
     */
    public static class AppShiftVOBean implements Serializable {

        private String shiftName;
        /**
         * As with the weekly rules, the times stay unparsed strings.
         */
        private List<String> times;

        public String getShiftName() {
            return shiftName;
        }

        public void setShiftName(String shiftName) {
            this.shiftName = shiftName;
        }

        public List<String> getTimes() {
            return times;
        }

        public void setTimes(List<String> times) {
            this.times = times;
        }
    }
}
