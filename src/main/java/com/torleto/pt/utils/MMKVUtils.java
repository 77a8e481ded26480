/*
 * Stores values in the default MMKV instance: Booleans natively, Strings as they are, and anything
 * else as Gson JSON that getObject reads back into a given class.
 */
package com.torleto.pt.utils;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

/**
 * 键值缓存：对象以 Gson 串保存
 */
public class MMKVUtils {

    private static final Gson GSON = new Gson();

    public static void put(String key, Object value) {
        if (value instanceof Boolean) {
            MMKV.defaultMMKV().encode(key, (Boolean) value);
        } else {
            MMKV.defaultMMKV().encode(key, value instanceof String ? (String) value : GSON.toJson(value));
        }
    }

    public static <T> T getObject(String key, Class<T> clazz) {
        String json = MMKV.defaultMMKV().decodeString(key, "");
        // A missing key decodes to the "" default and returns null, as does an empty stored
        // string.
        return json == null || json.isEmpty() ? null : GSON.fromJson(json, clazz);
    }

    public static void remove(String key) {
        MMKV.defaultMMKV().removeValueForKey(key);
    }
}
