/*
 * Backend stand-in (not the real server): attendance groups and clock-in (考勤), field sign-in (外勤签到),
 * QR-code sign-in and the group sign-in records of chat rooms.
 */
package com.torleto.pt.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class AttendanceRoutes {

    static final long MINUTE = 60 * 1000L;
    static final long DAY = 24 * 60 * MINUTE;

    private final BackendServer server;
    /** attendance is counted from the day the state began, and on an earlier day that has records */
    private final long since;

    AttendanceRoutes(BackendServer server) {
        this.server = server;
        server.loadSeed("seed-attendance.json");
        since = dayStart(System.currentTimeMillis());
    }

    void register() {
        server.route("attendance-service/api/group-info", this::groupInfo);
        server.route("attendance-service/api/clock-in", this::clockIn);
        server.route("attendance-service/api/clock-in/record", this::record);
        server.route("attendance-service/api/result/daily", this::daily);
        server.route("attendance-service/api/result/monthly", this::monthly);
        server.route("manage-service/sign-in/settings", this::signInSetting);
        server.route("manage-service/sign-in", this::signIn);
        server.route("manage-service/sign-in/personal", this::signInRecord);
        server.route("manage-service/scanCode/verifyQRCode", this::verifyQRCode);
        server.route("manage-service/scanCode/signIn", this::qrCodeSignIn);
        server.route("manage-service/scanCode/signInRecord", this::qrCodeSignInRecord);
        server.route("manage-service/sign-in/group", this::groupSignInRecord);
        server.route("manage-service/sign-in/group/personal", this::personalGroupSignInRecord);
    }

    // ---- hooks for other routes

    /** stores a group sign-in (the JSON of a chatType 12 message, GroupSignInBean) sent in a chat room */
    public void recordGroupSignIn(int roomId, int userId, JsonObject signIn) {
        recordGroupSignIn(server, roomId, userId, signIn);
    }

    public static void recordGroupSignIn(BackendServer server, int roomId, int userId, JsonObject signIn) {
        JsonObject row = new JsonObject();
        row.addProperty("id", server.newId());
        row.addProperty("roomId", roomId);
        row.addProperty("userId", userId);
        row.addProperty("createTime", System.currentTimeMillis());
        copySignIn(signIn, row);
        server.list("groupSignIns").add(row);
    }

    /** an approved make-up clock (补卡): counted as the punch of the slot at clockTime */
    public static void addMakeUpClock(BackendServer server, int userId, int companyId, long clockTime) {
        JsonObject row = new JsonObject();
        row.addProperty("id", server.newId());
        row.addProperty("userId", userId);
        row.addProperty("companyId", companyId);
        row.addProperty("clockTime", clockTime);
        row.addProperty("type", 3);
        row.addProperty("reissue", true);
        row.addProperty("address", "");
        row.addProperty("deviceName", "");
        server.list("clockRecords").add(row);
    }

    // ---- attendance groups

    private JsonObject groupOf(JsonObject user, int companyId) {
        if (!contains(user.getAsJsonArray("companyIds"), companyId)) {
            return null;
        }
        for (JsonElement e : server.list("attendanceGroups")) {
            JsonObject group = e.getAsJsonObject();
            if (group.get("companyId").getAsInt() != companyId) {
                continue;
            }
            for (JsonElement dept : user.getAsJsonArray("departmentIds")) {
                if (contains(group.getAsJsonArray("deptIds"), dept.getAsInt())) {
                    return group;
                }
            }
        }
        return null;
    }

    private JsonObject groupOf(Call call) {
        return groupOf(call.user, call.integer("companyId", call.user.get("deptId").getAsInt()));
    }

    /** the shift worked on a day, or null on a rest day */
    private JsonObject shiftOn(JsonObject group, long day) {
        int week = weekOf(day);
        for (JsonElement e : group.getAsJsonArray("rules")) {
            JsonObject rule = e.getAsJsonObject();
            if (rule.get("week").getAsInt() == week) {
                JsonObject shift = find(group.getAsJsonArray("shifts"), rule.get("shiftId").getAsInt());
                return shift;
            }
        }
        return null;
    }

    /** the clock-in windows of a day in ms: one per pair of shift times */
    private JsonArray ranges(JsonObject group, long day) {
        JsonArray ranges = new JsonArray();
        JsonObject shift = shiftOn(group, day);
        if (shift == null) {
            return ranges;
        }
        List<Long> times = times(shift, day);
        for (int i = 0; i + 1 < times.size(); i += 2) {
            JsonObject range = new JsonObject();
            range.addProperty("start", Math.max(day, times.get(i) - group.get("beforeMinutes").getAsInt() * MINUTE));
            range.addProperty("end", Math.min(day + DAY - 1, times.get(i + 1) + group.get("afterMinutes").getAsInt() * MINUTE));
            ranges.add(range);
        }
        return ranges;
    }

    private JsonObject groupInfoOf(JsonObject group, long day) {
        JsonObject info = new JsonObject();
        JsonObject g = new JsonObject();
        for (String key : new String[]{"id", "groupName", "isOut", "isOvertime", "reissuenum"}) {
            g.add(key, group.get(key));
        }
        info.add("group", g);
        info.add("addresses", group.get("addresses").deepCopy());
        info.add("rangeVOS", ranges(group, day));
        info.add("devicesList", group.get("devices").deepCopy());
        JsonArray rules = new JsonArray();
        for (JsonElement e : group.getAsJsonArray("rules")) {
            JsonObject shift = find(group.getAsJsonArray("shifts"), e.getAsJsonObject().get("shiftId").getAsInt());
            JsonObject rule = new JsonObject();
            rule.addProperty("week", e.getAsJsonObject().get("week").getAsInt());
            rule.addProperty("isWorkday", shift != null);
            rule.addProperty("shiftName", shift == null ? "休息" : shift.get("shiftName").getAsString());
            rule.add("times", shift == null ? new JsonArray() : shift.get("times").deepCopy());
            rules.add(rule);
        }
        info.add("groupRulesVOS", rules);
        JsonObject today = shiftOn(group, day);
        JsonObject schedule = new JsonObject();
        schedule.addProperty("isWorkday", today != null);
        info.add("schedule", schedule);
        JsonObject appShift = new JsonObject();
        appShift.addProperty("shiftName", today == null ? "休息" : today.get("shiftName").getAsString());
        appShift.add("times", today == null ? new JsonArray() : today.get("times").deepCopy());
        info.add("appShiftVO", appShift);
        return info;
    }

    private Object groupInfo(Call call) {
        JsonObject group = groupOf(call);
        return group == null ? null : groupInfoOf(group, dayStart(call.number("date", System.currentTimeMillis())));
    }

    // ---- clock-in

    private Object clockIn(Call call) {
        int companyId = call.integer("companyId", call.user.get("deptId").getAsInt());
        JsonObject group = groupOf(call.user, companyId);
        if (group == null) {
            throw new Call.Fail(500, "当前没有排班,不能打卡");
        }
        long now = System.currentTimeMillis();
        boolean inWindow = false;
        JsonArray ranges = ranges(group, dayStart(now));
        for (JsonElement e : ranges) {
            JsonObject r = e.getAsJsonObject();
            inWindow |= now >= r.get("start").getAsLong() && now <= r.get("end").getAsLong();
        }
        if (ranges.size() > 0 && !inWindow) {
            throw new Call.Fail(500, "当前时间不在打卡时间范围内");
        }
        int type = call.integer("type", 0);
        String address = call.need("address", "定位中，请稍后再试");
        double lat = Double.parseDouble(call.need("lat", "定位中，请稍后再试"));
        double lng = Double.parseDouble(call.need("lng", "定位中，请稍后再试"));
        if (type == 2) {
            if (group.get("isOut").getAsInt() == 0) {
                throw new Call.Fail(500, "当前账号不允许外勤打卡");
            }
        } else {
            type = 0;
            double nearest = Double.MAX_VALUE;
            boolean inRange = false;
            for (JsonElement e : group.getAsJsonArray("addresses")) {
                JsonObject a = e.getAsJsonObject();
                double d = distance(lat, lng, a.get("lat").getAsDouble(), a.get("lng").getAsDouble());
                nearest = Math.min(nearest, d);
                inRange |= d <= Double.parseDouble(a.get("accuracy").getAsString());
            }
            if (!inRange) {
                throw new Call.Fail(500, "不在考勤范围内（距最近打卡地点" + Math.round(nearest) + "米），请使用外勤打卡");
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", server.newId());
        row.addProperty("userId", call.userId());
        row.addProperty("companyId", companyId);
        row.addProperty("groupId", group.get("id").getAsInt());
        row.addProperty("clockTime", now);
        row.addProperty("type", type);
        row.addProperty("address", address);
        row.addProperty("lat", lat);
        row.addProperty("lng", lng);
        row.addProperty("clockPic", call.str("clockPic") == null ? "" : call.str("clockPic"));
        row.addProperty("remark", call.str("remark") == null ? "" : call.str("remark"));
        row.addProperty("deviceName", "");
        server.list("clockRecords").add(row);
        return groupInfoOf(group, dayStart(now));
    }

    /** the user's punches in a company on a day, oldest first */
    private List<JsonObject> punches(int userId, int companyId, long day) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.list("clockRecords")) {
            JsonObject r = e.getAsJsonObject();
            long t = r.get("clockTime").getAsLong();
            if (r.get("userId").getAsInt() == userId && r.get("companyId").getAsInt() == companyId && t >= day && t < day + DAY) {
                rows.add(r);
            }
        }
        rows.sort((a, b) -> Long.compare(a.get("clockTime").getAsLong(), b.get("clockTime").getAsLong()));
        return rows;
    }

    private Object record(Call call) {
        int companyId = call.integer("companyId", call.user.get("deptId").getAsInt());
        JsonArray list = new JsonArray();
        for (JsonObject r : punches(call.userId(), companyId, dayStart(call.number("date", System.currentTimeMillis())))) {
            JsonObject row = new JsonObject();
            row.add("clockTime", r.get("clockTime"));
            row.add("type", r.get("type"));
            row.add("deviceName", r.get("deviceName"));
            row.add("address", r.get("address"));
            list.add(row);
        }
        return list;
    }

    // ---- results

    /** a day's slots (KaoQinTongJiFormDataBean); results: 正常/迟到/早退/缺卡/旷工/补卡, "" while still open */
    private JsonObject dayResult(JsonObject user, JsonObject group, long day) {
        int companyId = group.get("companyId").getAsInt();
        List<JsonObject> punches = punches(user.get("userId").getAsInt(), companyId, day);
        JsonObject shift = shiftOn(group, day);
        long now = System.currentTimeMillis();
        JsonObject result = new JsonObject();
        JsonArray slots = new JsonArray();
        result.add("clockAPPVOS", slots);
        if (shift == null) {
            result.addProperty("shiftName", "休息");
            result.addProperty("rulesTime", "");
            for (int i = 0; i < punches.size(); i++) {
                if (i == 0 || i == punches.size() - 1) {
                    JsonObject p = punches.get(i);
                    slots.add(slot(group, i == 0 ? 1 : 2, 1, p.get("clockTime").getAsLong(), "", p, "正常", day));
                }
            }
            return result;
        }
        List<Long> times = times(shift, day);
        List<String> names = new ArrayList<>();
        for (JsonElement t : shift.getAsJsonArray("times")) {
            names.add(t.getAsString());
        }
        result.addProperty("shiftName", shift.get("shiftName").getAsString());
        result.addProperty("rulesTime", String.join("-", names));
        boolean counted = day >= since || !punches.isEmpty();
        boolean absent = punches.isEmpty() && now >= day + DAY;
        for (int i = 0; i + 1 < times.size(); i += 2) {
            long on = times.get(i);
            long off = times.get(i + 1);
            long mid = (on + off) / 2;
            long lower = i == 0 ? day : (times.get(i - 1) + on) / 2;
            long upper = i + 2 >= times.size() ? day + DAY : (off + times.get(i + 2)) / 2;
            JsonObject in = null;
            JsonObject out = null;
            for (JsonObject p : punches) {
                long t = p.get("clockTime").getAsLong();
                if (t >= lower && t < mid && in == null) {
                    in = p;
                }
                if (t >= mid && t < upper) {
                    out = p;
                }
            }
            slots.add(slot(group, 1, i / 2 + 1, on, names.get(i), in, outcome(in, on, true, now >= mid, counted, absent), day));
            slots.add(slot(group, 2, i / 2 + 1, off, names.get(i + 1), out, outcome(out, off, false, now >= upper, counted, absent), day));
        }
        return result;
    }

    private static String outcome(JsonObject punch, long due, boolean on, boolean over, boolean counted, boolean absent) {
        if (punch == null) {
            return !counted || !over ? "" : absent ? "旷工" : "缺卡";
        }
        if (punch.has("reissue")) {
            return "补卡";
        }
        long minute = punch.get("clockTime").getAsLong() / MINUTE * MINUTE;
        return on ? (minute > due ? "迟到" : "正常") : (minute < due ? "早退" : "正常");
    }

    private JsonObject slot(JsonObject group, int type, int times, long due, String time, JsonObject punch, String result, long day) {
        JsonObject s = new JsonObject();
        s.addProperty("groupId", group.get("id").getAsInt());
        s.addProperty("type", type);
        s.addProperty("times", times);
        s.addProperty("dateTime", due);
        s.addProperty("time", time);
        s.addProperty("date", format("yyyy-MM-dd", day));
        s.addProperty("result", result);
        long late = 0;
        long early = 0;
        if (punch != null) {
            long minute = punch.get("clockTime").getAsLong() / MINUTE * MINUTE;
            late = "迟到".equals(result) ? (minute - due) / MINUTE : 0;
            early = "早退".equals(result) ? (due - minute) / MINUTE : 0;
            int kind = punch.get("type").getAsInt();
            s.addProperty("clockType", kind == 3 ? 0 : kind);
            s.addProperty("clockTime", format("HH:mm:ss", punch.get("clockTime").getAsLong()));
            s.add("address", punch.get("address"));
            s.add("deviceName", punch.get("deviceName"));
            s.addProperty("clockPic", punch.has("clockPic") ? punch.get("clockPic").getAsString() : "");
        } else {
            s.addProperty("clockType", 0);
            s.addProperty("clockTime", "");
            s.addProperty("address", "");
            s.addProperty("deviceName", "");
            s.addProperty("clockPic", "");
        }
        s.addProperty("lateTime", String.valueOf(late));
        s.addProperty("earlyTime", String.valueOf(early));
        return s;
    }

    private Object daily(Call call) {
        JsonObject group = groupOf(call);
        return group == null ? null : dayResult(call.user, group, dayStart(call.number("date", System.currentTimeMillis())));
    }

    private Object monthly(Call call) {
        JsonObject group = groupOf(call);
        if (group == null) {
            throw new Call.Fail(500, "当前账号未配置考勤规则");
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(call.integer("year", Calendar.getInstance().get(Calendar.YEAR)), call.integer("month", 1) - 1, 1);
        long monthStart = c.getTimeInMillis();
        c.add(Calendar.MONTH, 1);
        long monthEnd = c.getTimeInMillis();
        int[] n = new int[10];
        JsonArray days = new JsonArray();
        long today = dayStart(System.currentTimeMillis());
        int userId = call.userId();
        int companyId = group.get("companyId").getAsInt();
        for (long day = monthStart; day < monthEnd; day = dayStart(day + DAY + 2 * 3600 * 1000L)) {
            JsonObject shift = shiftOn(group, day);
            JsonObject result = dayResult(call.user, group, day);
            String status = null;
            boolean open = false;
            for (JsonElement e : result.getAsJsonArray("clockAPPVOS")) {
                JsonObject s = e.getAsJsonObject();
                String r = s.get("result").getAsString();
                open |= r.isEmpty();
                if ("迟到".equals(r)) {
                    n[0]++;
                    n[1] += Integer.parseInt(s.get("lateTime").getAsString());
                } else if ("早退".equals(r)) {
                    n[2]++;
                    n[3] += Integer.parseInt(s.get("earlyTime").getAsString());
                } else if ("缺卡".equals(r)) {
                    n[4]++;
                }
                if (!r.isEmpty() && !"正常".equals(r) && !"补卡".equals(r)) {
                    status = "旷工".equals(r) ? "ABSENT" : "ABNORMAL";
                }
            }
            List<JsonObject> punches = punches(userId, companyId, day);
            if (status != null && status.equals("ABSENT")) {
                n[5]++;
            }
            if (status == null && (day >= since || !punches.isEmpty()) && day <= today && (shift == null ? !punches.isEmpty() : !open)) {
                status = "NORMAL";
            }
            if (punches.size() > 0) {
                n[shift == null ? 7 : 6]++;
            }
            for (JsonObject p : punches) {
                n[8] += p.get("type").getAsInt() == 2 ? 1 : 0;
                n[9] += p.has("reissue") ? 1 : 0;
            }
            JsonObject vo = new JsonObject();
            vo.addProperty("id", (int) ((day - monthStart) / DAY) + 1);
            vo.addProperty("week", weekOf(day));
            vo.addProperty("date", day);
            vo.addProperty("isWorkday", shift != null);
            vo.addProperty("day", format("d", day));
            vo.addProperty("month", format("M", day));
            vo.addProperty("year", format("yyyy", day));
            vo.addProperty("attendanceStatus", status);
            vo.addProperty("groupId", group.get("id").getAsInt());
            vo.addProperty("shiftId", shift == null ? 0 : shift.get("id").getAsInt());
            vo.addProperty("shiftName", shift == null ? "休息" : shift.get("shiftName").getAsString());
            days.add(vo);
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("month", format("M", monthStart) + "月");
        bean.addProperty("lateNum", n[0]);
        bean.addProperty("lateTime", n[1]);
        bean.addProperty("earlyNum", n[2]);
        bean.addProperty("earlyTime", n[3]);
        bean.addProperty("lackcardNums", n[4]);
        bean.addProperty("absentNums", n[5]);
        bean.addProperty("workDayAttendanceDays", n[6]);
        bean.addProperty("restDayAttendanceDays", n[7]);
        bean.addProperty("attendanceDays", n[6] + n[7]);
        bean.addProperty("legworkNum", n[8]);
        bean.addProperty("cardNum", n[9]);
        bean.addProperty("leaveTime", hours(userId, companyId, "leave", monthStart, monthEnd));
        bean.addProperty("travelTime", hours(userId, companyId, "travel", monthStart, monthEnd));
        bean.addProperty("goOutTime", hours(userId, companyId, "goOut", monthStart, monthEnd));
        bean.add("scheduleVOs", days);
        return bean;
    }

    /** leave / travel days and outing hours: rows {userId, companyId, kind, amount, time} the approval routes add */
    private int hours(int userId, int companyId, String kind, long from, long to) {
        double sum = 0;
        for (JsonElement e : server.list("attendanceHours")) {
            JsonObject r = e.getAsJsonObject();
            long t = r.get("time").getAsLong();
            if (r.get("userId").getAsInt() == userId && r.get("companyId").getAsInt() == companyId
                    && kind.equals(r.get("kind").getAsString()) && t >= from && t < to) {
                sum += r.get("amount").getAsDouble();
            }
        }
        return (int) Math.round(sum);
    }

    // ---- field sign-in (外勤签到)

    private JsonObject signInSettings(Call call) {
        int companyId = call.integer("companyId", call.user.get("mainCompanyId").getAsInt());
        JsonObject settings = server.find("signInSettings", "companyId", companyId);
        if (settings == null || !contains(call.user.getAsJsonArray("companyIds"), companyId)) {
            throw new Call.Fail(500, "您还没有加入企业，无法签到");
        }
        return settings;
    }

    private Object signInSetting(Call call) {
        JsonObject settings = signInSettings(call).deepCopy();
        settings.remove("companyId");
        return settings;
    }

    private Object signIn(Call call) {
        int companyId = signInSettings(call).get("companyId").getAsInt();
        JsonObject row = new JsonObject();
        row.addProperty("id", server.newId());
        row.addProperty("userId", call.userId());
        row.addProperty("companyId", companyId);
        row.addProperty("createTime", System.currentTimeMillis());
        row.addProperty("address", call.need("address", "请选择签到地点"));
        row.addProperty("lat", Double.parseDouble(call.need("lat", "定位中，请稍后再试")));
        row.addProperty("lng", Double.parseDouble(call.need("lng", "定位中，请稍后再试")));
        String target = call.str("target") != null ? call.str("target") : call.str("visit");
        row.addProperty("target", target == null ? "" : target);
        row.addProperty("remark", call.str("remark") == null ? "" : call.str("remark"));
        JsonElement picture = call.params.get("picture");
        row.addProperty("picture", picture == null || picture.isJsonNull() ? "[]"
                : picture.isJsonArray() ? picture.toString() : picture.getAsString());
        server.list("signIns").add(row);
        return row;
    }

    private Object signInRecord(Call call) {
        int companyId = call.integer("companyId", call.user.get("mainCompanyId").getAsInt());
        long day = dayStart(call.number("date", System.currentTimeMillis()));
        JsonArray list = new JsonArray();
        for (JsonElement e : server.list("signIns")) {
            JsonObject r = e.getAsJsonObject();
            long t = r.get("createTime").getAsLong();
            if (r.get("userId").getAsInt() == call.userId() && r.get("companyId").getAsInt() == companyId && t >= day && t < day + DAY) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"createTime", "address", "target", "remark", "picture"}) {
                    row.add(key, r.get(key));
                }
                list.add(row);
            }
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("num", list.size());
        bean.add("userSignIns", list);
        return bean;
    }

    // ---- QR-code sign-in

    private Object verifyQRCode(Call call) {
        JsonObject qr = server.find("qrCodes", "key", call.need("key", "二维码内容为空"));
        JsonObject bean = new JsonObject();
        if (qr == null) {
            bean.addProperty("code", 500);
            bean.addProperty("msg", "无效的签到二维码");
            return bean;
        }
        if (!contains(call.user.getAsJsonArray("companyIds"), qr.get("companyId").getAsInt())) {
            bean.addProperty("code", 500);
            bean.addProperty("msg", "您不是该企业成员，无法签到");
            return bean;
        }
        bean.addProperty("code", 200);
        bean.addProperty("msg", "扫码成功");
        bean.add("remark", qr.get("remark"));
        bean.add("id", qr.get("id"));
        JsonArray addresses = new JsonArray();
        for (JsonElement e : qr.getAsJsonArray("scanCodeAddress")) {
            JsonObject a = new JsonObject();
            for (String key : new String[]{"lat", "lng", "name"}) {
                a.add(key, e.getAsJsonObject().get(key));
            }
            addresses.add(a);
        }
        bean.add("scanCodeAddress", addresses);
        return bean;
    }

    private Object qrCodeSignIn(Call call) {
        JsonObject qr = server.find("qrCodes", "id", call.integer("id", 0));
        if (qr == null || !contains(call.user.getAsJsonArray("companyIds"), qr.get("companyId").getAsInt())) {
            throw new Call.Fail(500, "无效的签到二维码");
        }
        double lat = Double.parseDouble(call.need("lat", "定位中，请稍后再试"));
        double lng = Double.parseDouble(call.need("lng", "定位中，请稍后再试"));
        JsonObject place = null;
        for (JsonElement e : qr.getAsJsonArray("scanCodeAddress")) {
            JsonObject a = e.getAsJsonObject();
            if (distance(lat, lng, a.get("lat").getAsDouble(), a.get("lng").getAsDouble()) <= a.get("range").getAsDouble()) {
                place = a;
                break;
            }
        }
        if (place == null) {
            throw new Call.Fail(500, "不在签到范围内");
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", server.newId());
        row.addProperty("qrId", qr.get("id").getAsInt());
        row.addProperty("userId", call.userId());
        row.addProperty("signTime", System.currentTimeMillis());
        String name = call.str("addressName");
        row.addProperty("addressName", name == null || name.isEmpty() ? place.get("name").getAsString() : name);
        server.list("qrSignIns").add(row);
        return null;
    }

    /** the user's sign-ins with one QR code, grouped by day, newest day first */
    private Object qrCodeSignInRecord(Call call) {
        Map<Long, JsonArray> byDay = new TreeMap<>((a, b) -> Long.compare(b, a));
        for (JsonElement e : server.list("qrSignIns")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("qrId").getAsInt() == call.integer("id", 0) && r.get("userId").getAsInt() == call.userId()) {
                JsonObject row = new JsonObject();
                row.add("signTime", r.get("signTime"));
                row.add("addressName", r.get("addressName"));
                byDay.computeIfAbsent(dayStart(r.get("signTime").getAsLong()), k -> new JsonArray()).add(row);
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, JsonArray> e : byDay.entrySet()) {
            JsonObject day = new JsonObject();
            day.addProperty("date", e.getKey());
            day.add("result", e.getValue());
            list.add(day);
        }
        return list;
    }

    // ---- group sign-in records of chat rooms

    private static void copySignIn(JsonObject signIn, JsonObject row) {
        row.addProperty("address", text(signIn, "address"));
        row.addProperty("healthCondition", text(signIn, "health"));
        row.addProperty("riskAreas", yes(text(signIn, "isStay")));
        row.addProperty("confirmedCase", yes(text(signIn, "isContact")));
        row.addProperty("remark", text(signIn, "remark"));
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean yes(String s) {
        return "是".equals(s) || "1".equals(s) || "true".equalsIgnoreCase(s) || "yes".equalsIgnoreCase(s);
    }

    /** group sign-ins as rows {roomId, userId, createTime, address, healthCondition, riskAreas, confirmedCase, remark} */
    private List<JsonObject> groupSignIns() {
        List<JsonObject> rows = new ArrayList<>();
        boolean fromMessages = false;
        if (server.db.has("chatMessages")) {
            for (JsonElement e : server.list("chatMessages")) {
                JsonObject m = e.getAsJsonObject();
                if (m.has("chatType") && m.get("chatType").getAsInt() == 12) {
                    fromMessages = true;
                    JsonElement content = m.get("content");
                    JsonElement signIn = content.isJsonObject() ? content : parse(content.getAsString());
                    if (signIn == null || !signIn.isJsonObject()) {
                        continue;
                    }
                    JsonObject row = new JsonObject();
                    row.add("roomId", m.get("roomId"));
                    row.addProperty("userId", senderOf(m));
                    JsonElement time = m.has("sendTime") ? m.get("sendTime") : m.get("createTime");
                    row.addProperty("createTime", time == null ? 0 : time.getAsLong());
                    copySignIn(signIn.getAsJsonObject(), row);
                    rows.add(row);
                }
            }
        }
        if (!fromMessages) {
            for (JsonElement e : server.list("groupSignIns")) {
                rows.add(e.getAsJsonObject());
            }
        }
        rows.sort((a, b) -> Long.compare(a.get("createTime").getAsLong(), b.get("createTime").getAsLong()));
        return rows;
    }

    /** the JSON in a message's text, or null when the text is no JSON */
    private static JsonElement parse(String text) {
        try {
            return new JsonParser().parse(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int senderOf(JsonObject m) {
        if (m.has("sender")) {
            return m.get("sender").getAsInt();
        }
        if (m.has("senderVO") && m.get("senderVO").isJsonObject()) {
            return m.getAsJsonObject("senderVO").get("userId").getAsInt();
        }
        return m.has("senderId") ? m.get("senderId").getAsInt() : m.get("userId").getAsInt();
    }

    private static JsonObject detail(JsonObject r) {
        JsonObject d = new JsonObject();
        for (String key : new String[]{"createTime", "address", "healthCondition", "riskAreas", "confirmedCase", "remark"}) {
            d.add(key, r.get(key));
        }
        return d;
    }

    /** the member ids of a chat room (the chat routes' "chatRooms" list), or the room's signers when unknown */
    private List<Integer> roomMembers(int roomId, List<JsonObject> signIns) {
        List<Integer> ids = new ArrayList<>();
        JsonObject room = server.db.has("chatRooms") ? server.find("chatRooms", "roomId", roomId) : null;
        if (room != null && room.has("members")) {
            for (JsonElement id : room.getAsJsonArray("members")) {
                ids.add(id.getAsInt());
            }
            return ids;
        }
        for (JsonObject r : signIns) {
            if (r.get("roomId").getAsInt() == roomId && !ids.contains(r.get("userId").getAsInt())) {
                ids.add(r.get("userId").getAsInt());
            }
        }
        return ids;
    }

    private JsonObject userVO(int userId) {
        JsonObject user = server.user(userId);
        JsonObject vo = new JsonObject();
        vo.addProperty("id", userId);
        vo.addProperty("userId", userId);
        vo.add("userName", user.get("userName"));
        vo.add("icon", user.get("icon"));
        vo.add("phone", user.get("phone"));
        vo.add("position", user.get("position"));
        vo.add("sex", user.get("sex"));
        JsonObject company = server.find("companies", "id", user.get("deptId").getAsInt());
        vo.addProperty("companyName", company == null ? "" : company.get("deptName").getAsString());
        return vo;
    }

    private Object groupSignInRecord(Call call) {
        int roomId = call.integer("roomId", 0);
        long day = dayStart(call.number("date", System.currentTimeMillis()));
        List<JsonObject> all = groupSignIns();
        JsonArray signed = new JsonArray();
        JsonArray notSigned = new JsonArray();
        for (int userId : roomMembers(roomId, all)) {
            JsonArray mine = new JsonArray();
            for (JsonObject r : all) {
                long t = r.get("createTime").getAsLong();
                if (r.get("roomId").getAsInt() == roomId && r.get("userId").getAsInt() == userId && t >= day && t < day + DAY) {
                    mine.add(detail(r));
                }
            }
            if (mine.size() == 0) {
                notSigned.add(userVO(userId));
            } else {
                JsonObject row = new JsonObject();
                row.addProperty("num", mine.size());
                row.add("userVO", userVO(userId));
                row.add("userSignIns", mine);
                signed.add(row);
            }
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("signInNum", signed.size());
        bean.addProperty("notSignInNum", notSigned.size());
        bean.add("notSignUsers", notSigned);
        bean.add("signInAppVOS", signed);
        return bean;
    }

    /** one member's sign-ins in a room for the month of date, by day (newest first); num counts them */
    private Object personalGroupSignInRecord(Call call) {
        int roomId = call.integer("roomId", 0);
        int userId = call.integer("userId", call.userId());
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dayStart(call.number("date", System.currentTimeMillis())));
        c.set(Calendar.DAY_OF_MONTH, 1);
        long from = c.getTimeInMillis();
        c.add(Calendar.MONTH, 1);
        long to = c.getTimeInMillis();
        Map<Long, JsonArray> byDay = new TreeMap<>((a, b) -> Long.compare(b, a));
        int num = 0;
        for (JsonObject r : groupSignIns()) {
            long t = r.get("createTime").getAsLong();
            if (r.get("roomId").getAsInt() == roomId && r.get("userId").getAsInt() == userId && t >= from && t < to) {
                byDay.computeIfAbsent(dayStart(t), k -> new JsonArray()).add(detail(r));
                num++;
            }
        }
        JsonArray days = new JsonArray();
        for (Map.Entry<Long, JsonArray> e : byDay.entrySet()) {
            JsonObject day = new JsonObject();
            day.addProperty("date", format("yyyy-MM-dd", e.getKey()));
            day.add("userSignIns", e.getValue());
            days.add(day);
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("num", num);
        bean.add("appSignInVOS", days);
        return bean;
    }

    // ---- helpers

    /** great-circle distance in metres (haversine) */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static long dayStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** 1 = Monday … 7 = Sunday */
    private static int weekOf(long day) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(day);
        return (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
    }

    /** a shift's "HH:mm" times as ms on a day */
    private static List<Long> times(JsonObject shift, long day) {
        List<Long> times = new ArrayList<>();
        for (JsonElement t : shift.getAsJsonArray("times")) {
            String[] hm = t.getAsString().split(":");
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(day);
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
            c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
            times.add(c.getTimeInMillis());
        }
        return times;
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    private static boolean contains(JsonArray ids, int id) {
        for (JsonElement e : ids) {
            if (e.getAsInt() == id) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject find(JsonArray rows, int id) {
        for (JsonElement e : rows) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
