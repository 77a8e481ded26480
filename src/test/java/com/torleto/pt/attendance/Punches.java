/*
 * Seeds clock-in records straight into the backend's clockRecords list. It also computes times
 * relative to the first Monday of last month, so attendance tests get punches on known weekdays
 * whatever today's date is.
 */
package com.torleto.pt.attendance;

import com.google.gson.JsonObject;
import com.torleto.pt.TestBackend;

import java.util.Calendar;

/**
 * Clock records at chosen times, as the backend stand-in stores a clock-in (the app can only clock in now).
 */
final class Punches {

    private Punches() {
    }

    /** a punch of a seed user at the group's address in company 1 */
    static void add(TestBackend backend, int userId, long time) {
        JsonObject row = new JsonObject();
        // Each row gets a fresh server id. Company, group and type are fixed, so only the user and
        // time vary between seeded punches.
        row.addProperty("id", backend.server.newId());
        row.addProperty("userId", userId);
        row.addProperty("companyId", 1);
        row.addProperty("groupId", 1);
        row.addProperty("clockTime", time);
        row.addProperty("type", 0);
        row.addProperty("address", "上海市黄浦区人民大道200号");
        row.addProperty("lat", 31.2304);
        row.addProperty("lng", 121.4737);
        row.addProperty("clockPic", "");
        row.addProperty("remark", "");
        row.addProperty("deviceName", "");
        backend.server.list("clockRecords").add(row);
    }

    /** the first Monday of last month plus some days, at hour:minute:second */
    static Calendar lastMonth(int daysAfterFirstMonday, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        c.set(Calendar.DAY_OF_MONTH, 1);
        // Steps forward from the 1st until a Monday, at most six steps. The base day is therefore
        // always within the first seven days of last month.
        while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        // With the offsets 0 and 1 used in the tests, the result stays within the first eight days
        // of that month.
        c.add(Calendar.DAY_OF_MONTH, daysAfterFirstMonday);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        // Milliseconds are zeroed, so the stored time falls exactly on the chosen second.
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}
