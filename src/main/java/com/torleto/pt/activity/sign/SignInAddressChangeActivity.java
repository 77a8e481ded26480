/*
 * Lets the user pick a new sign-in address from points of interest near a starting position,
 * within a radius taken from the sign-in settings. The map opens on the latitude and longitude
 * extras and draws a circle of that radius around them. Each time the camera stops moving, a
 * search around the new centre refills the list, where one item at a time can be checked. Confirm
 * returns the checked item to the caller only if it lies within the radius of the starting
 * position. The MapView works by receiving the activity's lifecycle calls.
 */
package com.torleto.pt.activity.sign;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.torleto.pt.R;
import com.torleto.pt.adapter.SignInAddressChangeAdapter;
import com.torleto.pt.allbean.bean.SignInAddressChangeResultBean;
import com.torleto.pt.allbean.bean.SignInSettingBean;
import com.torleto.pt.core.MyRxAppCompatActivity;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc : 修改签到地址
 */
public class SignInAddressChangeActivity extends MyRxAppCompatActivity implements AMap.OnMapLoadedListener, AMap.OnCameraChangeListener,
        PoiSearch.OnPoiSearchListener, View.OnClickListener {

    private MapView mapView;
    private AMap aMap;
    /**
     * Starting position from the intent. It never changes after initMap and is the centre for the
     * circle, the marker and the distance check in confirm.
     */
    private LatLng latLng;
    /**
     * Allowed radius in metres, used for the circle, the search bound and the confirm check.
     */
    private int validDistance;

    private List<SignInAddressChangeResultBean> data;
    private SignInAddressChangeAdapter adapter;

    /**
     * Index in data of the checked item, or -1 when nothing is checked.
     */
    private int lastPosition = -1;

    @Override
    protected void initStatusBarStyle() {
        StatusBarUtils.initStatusBarStyle(this, false, Color.WHITE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
    }

    private void initView(Bundle savedInstanceState) {
        SignInSettingBean setting = getIntent().getParcelableExtra("signInSettings");
        // Requires the signInSettings extra. The distance must be read before initMap runs,
        // because initMap draws the circle with it.
        validDistance = setting.getDistance();
        TextView tvDistance = findViewById(R.id.tv_address_change_distance);
        tvDistance.setText("可选" + validDistance + "米范围之内的地点");
        findViewById(R.id.tv_address_change_cancel).setOnClickListener(this);
        findViewById(R.id.tv_address_change_confirm).setOnClickListener(this);

        initRecyclerView();
        initMap(savedInstanceState);
    }

    private void initRecyclerView() {
        RecyclerView rvAddressChangeResult = findViewById(R.id.rv_sign_in_address_change);
        rvAddressChangeResult.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        rvAddressChangeResult.addItemDecoration(divider);
        data = new ArrayList<>();
        adapter = new SignInAddressChangeAdapter(data);
        // Keeps a single selection by unchecking the previous item, checking the tapped one and
        // redrawing the list. Tapping the already checked item leaves it checked.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            if (-1 != lastPosition) {
                data.get(lastPosition).setCheck(false);
            }
            data.get(position).setCheck(true);
            lastPosition = position;
            adapter.notifyDataSetChanged();
        });
        rvAddressChangeResult.setAdapter(adapter);
    }

    private void initMap(Bundle savedInstanceState) {
        mapView = findViewById(R.id.map_address_change);
        // The MapView needs onCreate with the saved state before getMap is used.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        UiSettings settings = aMap.getUiSettings();
        settings.setZoomControlsEnabled(false);

        aMap.setOnMapLoadedListener(this);
        aMap.setOnCameraChangeListener(this);

        // Missing extras default to latitude 0 and longitude 0.
        double latitude = getIntent().getDoubleExtra("latitude", 0.);
        double longitude = getIntent().getDoubleExtra("longitude", 0.);
        latLng = new LatLng(latitude, longitude);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17f));

        aMap.addCircle(new CircleOptions()
                .center(latLng)
                .radius(validDistance)
                .fillColor(Color.parseColor("#2065ACFF"))
                .strokeColor(Color.parseColor("#65ACFF"))
                .strokeWidth(3));
    }

    @Override
    public void onMapLoaded() {
        // This waits until the map has loaded because the projection is needed to turn the
        // starting position into screen pixels.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_sign_in_map_marker, mapView, false);
        Point point = aMap.getProjection().toScreenLocation(latLng);
        MarkerOptions options = new MarkerOptions()
                .anchor(.5f, .5f)
                .icon(BitmapDescriptorFactory.fromView(view));
        // Positioning by pixels ties the marker to that screen point rather than to a map
        // coordinate, and the 0.5 anchor centres the view on it.
        aMap.addMarker(options).setPositionByPixels(point.x, point.y);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Each finished camera move searches around the new map centre, not around the starting
        // position.
        search(cameraPosition.target);
    }

    private void search(LatLng target) {
        // The query has an empty keyword and city, is limited to the listed type codes, and asks
        // for page 0 with up to 99 results.
        PoiSearch.Query query = new PoiSearch.Query("", "120000|130000|140000|160000|170000|190000", "");
        query.setPageSize(99);
        query.setPageNum(0);
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        // The bound is a circle of validDistance around the target, and the final true asks for
        // results sorted by distance.
        poiSearch.setBound(new PoiSearch.SearchBound(
                new LatLonPoint(target.latitude, target.longitude), validDistance, true));
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // 1000 is the search service's success code. Any other code leaves the current list and
        // selection untouched.
        if (1000 != i) {
            return;
        }
        data.clear();
        // The previous selection no longer refers to an item of the new list
        lastPosition = -1;
        List<PoiItem> poiItems = poiResult.getPois();
        for (PoiItem poiItem : poiItems) {
            SignInAddressChangeResultBean resultBean = new SignInAddressChangeResultBean();
            resultBean.setPoiItem(poiItem);
            data.add(resultBean);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    private void confirm() {
        if (-1 == lastPosition) {
            ToastUtils.toast("请选择签到地址");
            return;
        }
        // The check uses the fixed starting position because searches follow the camera and can
        // return places outside its radius. For example, with validDistance 300, a place 350 m
        // from the start is rejected even if it is close to the current map centre.
        PoiItem poiItem = data.get(lastPosition).getPoiItem();
        LatLonPoint latLonPoint = poiItem.getLatLonPoint();
        if (AMapUtils.calculateLineDistance(latLng, new LatLng(
                latLonPoint.getLatitude(), latLonPoint.getLongitude())
        ) > validDistance) {
            ToastUtils.toast("签到地点不能超出有效范围");
            return;
        }
        Intent data = new Intent();
        data.putExtra("poiItem", poiItem);
        // The local Intent hides the data field here. The caller receives result code 1 with the
        // poiItem extra, while cancel finishes without setting any result.
        setResult(1, data);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_address_change_cancel: finish(); break;
            case R.id.tv_address_change_confirm: confirm(); break;
            default: break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The MapView saves its own state into the bundle that initMap later passes back to it.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView must receive the activity's resume, pause and destroy calls to start and
        // release its rendering.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_in_address_change;
    }
}
