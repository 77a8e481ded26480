/*
 * Serves fixed UI data: the message page menu labels and a small province, city and district
 * table. getProvinceInfos turns that table into ProvinceInfo objects, each holding a list of City
 * objects.
 */
package com.torleto.pt.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 界面用到的固定数据：顶部弹出菜单、省市区
 */
public class DemoDataProvider {

    /**
     * 消息页右上角菜单：0 全部已读，1 发起群聊，2 扫一扫
     */
    public static String[] menuItems = {"全部已读", "发起群聊", "扫一扫"};

    /**
     * Each province entry is a ragged array. Row 0 holds only the province name, and every later
     * row starts with a city name followed by that city's districts. Municipalities list
     * themselves as their only city.
     */
    private static final String[][][] PROVINCES = {
            {{"北京市"}, {"北京市", "东城区", "西城区", "朝阳区", "海淀区"}},
            {{"上海市"}, {"上海市", "黄浦区", "徐汇区", "浦东新区", "静安区"}},
            {{"广东省"}, {"广州市", "天河区", "越秀区", "海珠区"}, {"深圳市", "福田区", "南山区", "宝安区"}},
            {{"浙江省"}, {"杭州市", "西湖区", "上城区", "滨江区"}, {"宁波市", "海曙区", "鄞州区"}},
            {{"江苏省"}, {"南京市", "玄武区", "鼓楼区", "江宁区"}, {"苏州市", "姑苏区", "吴中区"}},
            {{"四川省"}, {"成都市", "锦江区", "武侯区", "青羊区"}, {"绵阳市", "涪城区", "游仙区"}},
    };

    /**
     * Builds fresh ProvinceInfo and City objects on every call, but each district list is a
     * subList view over the static array. Those lists are fixed-size: add or remove throws
     * UnsupportedOperationException, and set writes into PROVINCES. The Guangdong entry, for
     * example, yields one province with two cities, the first having three districts.
     */
    public static List<ProvinceInfo> getProvinceInfos() {
        List<ProvinceInfo> list = new ArrayList<>();
        for (String[][] province : PROVINCES) {
            List<ProvinceInfo.City> cities = new ArrayList<>();
            for (int i = 1; i < province.length; i++) {
                cities.add(new ProvinceInfo.City(province[i][0], Arrays.asList(province[i]).subList(1, province[i].length)));
            }
            list.add(new ProvinceInfo(province[0][0], cities));
        }
        return list;
    }

    /**
     * 省份及其下的市、区
     */
    public static class ProvinceInfo {

        private final String name;
        private final List<City> cityList;

        public ProvinceInfo(String name, List<City> cityList) {
            this.name = name;
            this.cityList = cityList;
        }

        public String getPickerViewText() {
            return name;
        }

        public List<City> getCityList() {
            return cityList;
        }

        @Override
        public String toString() {
            return name;
        }

        public static class City {

            private final String name;
            private final List<String> area;

            public City(String name, List<String> area) {
                this.name = name;
                this.area = area;
            }

            public String getName() {
                return name;
            }

            public List<String> getArea() {
                return area;
            }
        }
    }
}
