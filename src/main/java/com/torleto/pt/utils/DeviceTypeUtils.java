/*
 * Static helpers that read device identity from the platform: identifiers from the telephony
 * service, Wi-Fi, Settings.Secure and Build fields, plus the maker name. getFactory maps
 * Build.MANUFACTURER onto the FACTORY enum, and each isX method calls it again to compare against
 * one constant.
 */
package com.torleto.pt.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.torleto.pt.net.util.KLog;

public class DeviceTypeUtils {
    private static final String TAG = "DeviceUtils";

    public static String imei(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Falls back to Settings.Secure.ANDROID_ID when the telephony service reports no device
        // id; getDeviceId is queried twice, once for the check and once for the value.
        if (telephonyManager.getDeviceId() != null) {
            return telephonyManager.getDeviceId();
        } else {
            return Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    public static String macAddr(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wm.getConnectionInfo().getMacAddress();
    }

    public static String uuid(Context context) {
        // Yields "35" followed by 13 digits, each the last digit of one Build field's length, so
        // 15 characters in all; e.g. a BRAND of "google" (6 chars) adds 6 and a MODEL of 12 chars
        // adds 2.
        return "35" +
                Build.BOARD.length() % 10 +
                Build.BRAND.length() % 10 +
                Build.CPU_ABI.length() % 10 +
                Build.DEVICE.length() % 10 +
                Build.DISPLAY.length() % 10 +
                Build.HOST.length() % 10 +
                Build.ID.length() % 10 +
                Build.MANUFACTURER.length() % 10 +
                Build.MODEL.length() % 10 +
                Build.PRODUCT.length() % 10 +
                Build.TAGS.length() % 10 +
                Build.TYPE.length() % 10 +
                Build.USER.length() % 10;
    }

    public static String packageName(Context context) {
        // Logs the package name at error level before returning it.
        KLog.e("packageName: 拼接ClientId" + context.getPackageName());
        return context.getPackageName();
    }

    public static String getMANUFACTURER() {
        return Build.MANUFACTURER;
    }

    public static String getMODEL() {
        return Build.MODEL;
    }

    public static String getDeviceInfo() {
        return "【厂商】" + getMANUFACTURER() + "【型号】" + getMODEL();
    }

    /**
     * Each constant holds the exact Build.MANUFACTURER string it matches; OTHER holds an empty
     * string and is the default result.
     */
    public enum FACTORY {
        XIAOMI("Xiaomi"),
        HUAWEI("HUAWEI"),
        ONEPLUS("OnePlus"),
        VIVO("vivo"),
        OPPO("OPPO"),
        Smartisan("Smartisan"),
        MEIZU("Meizu"),
        OTHER("");

        private String manuFacturer;

        public String getManuFacturer() {
            return manuFacturer;
        }

        FACTORY(String manuFacturer) {
            this.manuFacturer = manuFacturer;
        }
    }

    public static FACTORY getFactory() {
        // Comparison is exact and case-sensitive, e.g. "xiaomi" would not match "Xiaomi". Only
        // five makers are tested, so any other value, including OnePlus and Smartisan devices,
        // yields OTHER.
        if (FACTORY.XIAOMI.getManuFacturer().equals(getMANUFACTURER())) {
            return FACTORY.XIAOMI;
        } else if (FACTORY.HUAWEI.getManuFacturer().equals(getMANUFACTURER())) {
            return FACTORY.HUAWEI;
        } else if (FACTORY.MEIZU.getManuFacturer().equals(getMANUFACTURER())) {
            return FACTORY.MEIZU;
        } else if (FACTORY.OPPO.getManuFacturer().equals(getMANUFACTURER())) {
            return FACTORY.OPPO;
        } else if (FACTORY.VIVO.getManuFacturer().equals(getMANUFACTURER())) {
            return FACTORY.VIVO;
        }
        return FACTORY.OTHER;
    }

    public static boolean isXiaomi() {
        return FACTORY.XIAOMI == getFactory();
    }

    public static boolean isHuawei() {
        return FACTORY.HUAWEI == getFactory();
    }

    public static boolean isOppo() {
        return FACTORY.OPPO == getFactory();
    }

    public static boolean isVivo() {
        return FACTORY.VIVO == getFactory();
    }

    public static boolean isMeizu() {
        return FACTORY.MEIZU == getFactory();
    }

    public static boolean isOther() {
        return FACTORY.OTHER == getFactory();
    }
}
