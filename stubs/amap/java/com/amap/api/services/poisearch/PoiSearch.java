/* Stand-in for AMap's PoiSearch (not the library's code): searches the places of the stand-in's own data file
   amap-pois.json (on the class path) by keyword, category code and distance from the bound's centre, and answers
   on the main looper with code 1000 (or another code if the file cannot be read). */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.LocationSetting;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

    /** Any code other than 1000 means the search failed. */
    private static final int CODE_FAILED = 1900;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String query;
        private final String ctgr;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        /** ctgr holds category codes separated by '|'; a code ending in 0000 or 00 covers its whole group. */
        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.ctgr = ctgr;
            // The city plays no part in matching in this stub, whereas AMap uses it to decide
            // where to search.
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** Pages count from 1; 0 is taken as the first page too. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int range;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.range = radiusInMeters;
            this.distanceSort = isDistanceSort;
        }

        public LatLonPoint getCenter() {
            return center;
        }

        public int getRange() {
            return range;
        }

        public boolean isDistanceSort() {
            return distanceSort;
        }
    }

    /** One entry of amap-pois.json. */
    private static class Record {
        String id;
        String title;
        String snippet;
        double lat;
        double lng;
        String typeCode;
        float distance;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final Query q = query;
        final SearchBound b = bound;
        // The file is read and filtered inside this posted runnable, so on the main thread; AMap
        // searches off it and only delivers the callback there.
        handler.post(() -> {
            PoiResult result;
            int code;
            try {
                result = new PoiResult(q, b, search(q, b));
                code = 1000;
            } catch (IOException | RuntimeException e) {
                result = new PoiResult(q, b, new ArrayList<>());
                code = CODE_FAILED;
            }
            if (listener != null) {
                listener.onPoiSearched(result, code);
            }
        });
    }

    private static ArrayList<PoiItem> search(Query q, SearchBound b) throws IOException {
        List<Record> found = new ArrayList<>();
        for (Record r : load()) {
            if (matchesText(q, r) && matchesCategory(q, r) && withinBound(b, r)) {
                found.add(r);
            }
        }
        if (b != null && b.isDistanceSort()) {
            Collections.sort(found, Comparator.comparingDouble(r -> r.distance));
        }
        int size = q == null || q.pageSize <= 0 ? 20 : q.pageSize;
        int page = q == null ? 1 : Math.max(1, q.pageNum);
        ArrayList<PoiItem> items = new ArrayList<>();
        for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
            Record r = found.get(i);
            // Each item gets only id, point, title and address; the distance withinBound stored
            // stays on the record, whereas AMap's items report it.
            items.add(new PoiItem(r.id, new LatLonPoint(r.lat, r.lng), r.title, r.snippet));
        }
        return items;
    }

    private static Record[] load() throws IOException {
        URL url = PoiSearch.class.getClassLoader().getResource("amap-pois.json");
        if (url == null) {
            throw new IOException("amap-pois.json is not on the class path");
        }
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            Record[] records = new Gson().fromJson(reader, Record[].class);
            return records == null ? new Record[0] : records;
        }
    }

    private static boolean matchesText(Query q, Record r) {
        if (q == null || q.query == null || q.query.trim().isEmpty()) {
            return true;
        }
        // A keyword matches as a plain substring of the title or address, not through AMap's own
        // server-side matching.
        String k = q.query.trim();
        return (r.title != null && r.title.contains(k)) || (r.snippet != null && r.snippet.contains(k));
    }

    private static boolean matchesCategory(Query q, Record r) {
        if (q == null || q.ctgr == null || q.ctgr.trim().isEmpty()) {
            return true;
        }
        for (String code : q.ctgr.split("\\|")) {
            String prefix = code.trim();
            while (prefix.endsWith("00")) {
                prefix = prefix.substring(0, prefix.length() - 2);
            }
            if (!code.trim().isEmpty() && r.typeCode != null && r.typeCode.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private static boolean withinBound(SearchBound b, Record r) {
        if (b == null || b.getCenter() == null) {
            return true;
        }
        r.distance = LocationSetting.distance(b.getCenter().getLatitude(), b.getCenter().getLongitude(), r.lat, r.lng);
        return r.distance <= b.getRange();
    }
}
