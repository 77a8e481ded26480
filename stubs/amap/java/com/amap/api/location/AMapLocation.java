/* Stand-in for AMap's AMapLocation (not the library's code): a location fix with the address split into parts. */
package com.amap.api.location;

import android.location.Location;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AMapLocation extends Location {

    private static final Pattern PARTS =
            Pattern.compile("^(.*?(?:省|自治区))?(.*?市)?(.*?[区县])?(.*?)(\\d+号)?$");

    private String address = "";
    /**
     * In this stub, country, city code, ad code, AOI name, building id and floor always stay empty
     * and the error code stays 0, unlike AMap, whose location service fills these from its result.
     */
    private String country = "";
    private String province = "";
    private String city = "";
    private String district = "";
    private String street = "";
    private String streetNum = "";
    private String cityCode = "";
    private String adCode = "";
    private String aoiName = "";
    private String buildingId = "";
    private String floor = "";
    private int errorCode;
    private String errorInfo = "success";

    public AMapLocation(String provider) {
        super(provider);
    }

    /** A fix at the configured position, with city, district, street and number split from the address. */
    static AMapLocation fromSetting() {
        AMapLocation location = new AMapLocation("lbs");
        location.set(LocationSetting.newLocation("lbs"));
        String address = LocationSetting.address();
        location.address = address;
        Matcher m = PARTS.matcher(address);
        if (m.matches()) {
            location.province = part(m.group(1));
            location.city = part(m.group(2));
            location.district = part(m.group(3));
            location.street = part(m.group(4));
            location.streetNum = part(m.group(5));
        }
        return location;
    }

    private static String part(String s) {
        return s == null ? "" : s;
    }

    public String getAddress() {
        return address;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAoiName() {
        return aoiName;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public String getFloor() {
        return floor;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
