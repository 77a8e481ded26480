/* Backend stand-in (not the real server): one HTTP request as the route handlers see it. */
package com.torleto.pt.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class Call {

    public final String path;
    /** JSON body, form fields and query parameters merged into one object */
    public final JsonObject params;
    public final Map<String, String> headers;
    /** the signed-in user, or null */
    public final JsonObject user;

    Call(String path, JsonObject params, Map<String, String> headers, JsonObject user) {
        this.path = path;
        this.params = params;
        this.headers = headers;
        this.user = user;
    }

    public String str(String key) {
        JsonElement e = params.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public int integer(String key, int fallback) {
        String s = str(key);
        try {
            return s == null || s.isEmpty() ? fallback : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public long number(String key, long fallback) {
        String s = str(key);
        try {
            return s == null || s.isEmpty() ? fallback : (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** a required parameter: refuses the call when it is missing or empty */
    public String need(String key, String message) {
        String s = str(key);
        if (s == null || s.trim().isEmpty()) {
            throw new Fail(500, message);
        }
        return s;
    }

    public int userId() {
        return user.get("userId").getAsInt();
    }

    public String header(String name) {
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return null;
    }

    /** A refused call: answered as {code, msg} */
    public static class Fail extends RuntimeException {
        public final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
