/*
 * Runs an attendance check-in screen on a map. The map's my-location layer reports fixes, each fix
 * is turned into a readable address, and the latest coordinates and address are held in fields
 * that the check-in and change-address taps pass on to other screens. A company setting fetched
 * once at start decides whether the address may be changed. A place chosen in the picker replaces
 * the located point and stops live tracking. The MapView works through the fragment's lifecycle
 * calls forwarded to it, and a ticking clock runs from view creation until the view is destroyed.
 */
package com.torleto.pt.fragment;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.torleto.pt.R;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.activity.sign.SignInAddressChangeActivity;
import com.torleto.pt.activity.sign.SignInRemarkActivity;
import com.torleto.pt.allbean.bean.SignInSettingBean;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.MMKVUtils;
import com.torleto.pt.utils.MyUtil;
import com.torleto.pt.utils.XToastUtils;
import com.xuexiang.rxutil2.rxjava.RxJavaUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.Disposable;

/**
 * 考勤签到
 */
public class SignInFragment extends Fragment implements View.OnClickListener, AMap.OnMyLocationChangeListener, GeocodeSearch.OnGeocodeSearchListener {


    /**
     * Created in initMap from the saved state, and every lifecycle override forwards to it, so it
     * must be assigned before onResume, onPause, onSaveInstanceState or onDestroy run.
     */
    private MapView mapView;
    private AMap aMap;

    private TextView tvAddress;

    private TextView tvAddressChange;

    private TextView tvTime;

    /**
     * Zero means no fix yet: the click handler opens neither screen while either coordinate is 0.
     * Each location fix and each picked place writes these, so the newer of the two wins.
     */
    private double latitude;
    private double longitude;
    /**
     * Holds the latest reverse-geocoded address or picked place title. It stays null until one
     * arrives and is passed to the remark screen as it is.
     */
    private String address;

    private EditText et;
    private UserInfoBean userInfo;
    /**
     * Stays null until the settings request succeeds, so a tap before then forwards a null
     * settings extra.
     */
    private SignInSettingBean signInSettingBean;
    /**
     * Clock ticker started in initView and disposed in onDestroyView, so it stops writing to the
     * time label once the view is gone.
     */
    private Disposable clockDisposable;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_in, container, false);
        initView(view, savedInstanceState);
        return view;
    }

    private void initView(View view, Bundle savedInstanceState) {
        tvAddress = view.findViewById(R.id.tv_sign_in_address);
        tvAddressChange = view.findViewById(R.id.tv_sign_in_address_change);
        tvTime = view.findViewById(R.id.tv_sign_in_time);
        et = view.findViewById(R.id.et_sign_in);
        // Read from the key-value cache. The next lines and the settings request dereference it
        // without a null check.
        userInfo = MMKVUtils.getObject("userinfo", UserInfoBean.class);


        TextView tvDate = view.findViewById(R.id.tv_sign_in_date);
        TextView tvCompany = view.findViewById(R.id.tv_sign_in_company);

        tvCompany.setText(userInfo.getDeptName());
        tvDate.setText(MyUtil.getStrTime4(System.currentTimeMillis()));

        tvAddressChange.setOnClickListener(this);
        view.findViewById(R.id.ll_sign_in).setOnClickListener(this);

        // Rewrites the time label with MyUtil.getHms() on each tick of a repeating polling
        // subscription.
        clockDisposable = RxJavaUtils.polling(1, 1, aLong -> tvTime.setText(MyUtil.getHms()));

        initMap(view, savedInstanceState);

        getSignInSetting();
    }

    private void initMap(View view, Bundle savedInstanceState) {
        mapView = view.findViewById(R.id.map_sign_in);
        // The MapView must receive the saved state through its own onCreate before getMap is used.
        mapView.onCreate(savedInstanceState);

        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // Location updates arrive every 3000 ms and the marker rotates with the device. Zoom
        // controls are hidden and the camera starts at zoom 16.
        myLocationStyle.interval(3000);
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
        aMap.setOnMyLocationChangeListener(this);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));

        // The geocoder must exist before the first fix arrives, because onMyLocationChange calls
        // it without a null check. Its results come back through onRegeocodeSearched.
        geocodeSearch = new GeocodeSearch(getContext());
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    private GeocodeSearch geocodeSearch;

    @Override
    public void onMyLocationChange(Location location) {
        // Each fix overwrites the coordinates at once and starts an asynchronous reverse-geocode
        // with a 100-metre radius, so the address label can briefly lag behind the coordinates.
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latitude, longitude), 100, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // A failed search or a missing address object is ignored.
        if (rCode != 1000 || result == null || result.getRegeocodeAddress() == null) {
            return;
        }
        // An empty formatted address still replaces the field, but the label keeps showing the
        // previous text.
        address = result.getRegeocodeAddress().getFormatAddress();

        if (!TextUtils.isEmpty(address)) {
            tvAddress.setText(address);
        }
    }

    /**
     * Fetches the company's check-in settings once per view. On failure the change-address link
     * keeps its layout visibility and the settings stay null.
     */
    private void getSignInSetting() {
        Map<String, Object> param = new HashMap<>();
        param.put("companyId", userInfo.getMainCompanyId());
        IdeaApi.getApiService()
                .signInSetting(param)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<SignInSettingBean>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<SignInSettingBean> response) {
                        if (null != response && null != response.getResult()) {
                            signInSettingBean = response.getResult();
                            // The change-address link is shown only when the company allows site
                            // changes.
                            tvAddressChange.setVisibility(signInSettingBean.isSiteChanges() ? View.VISIBLE : View.GONE);
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sign_in_address_change:
                // Request code 1 ties the picker's answer to onActivityResult.
                if (latitude != 0 && longitude != 0) {
                    Intent intent = new Intent(getActivity(), SignInAddressChangeActivity.class);
                    intent.putExtra("latitude", latitude);
                    intent.putExtra("longitude", longitude);
                    intent.putExtra("signInSettings", signInSettingBean);
                    startActivityForResult(intent, 1);
                } else {
                    ToastUtils.toast("定位中...");
                }
                break;
            case R.id.ll_sign_in:
                // The time is taken at the moment of the tap. The typed visit note and the current
                // address travel with the coordinates to the remark screen.
                if (latitude != 0 && longitude != 0) {
                    Intent signIntent = new Intent(getActivity(), SignInRemarkActivity.class);
                    signIntent.putExtra("latitude", latitude);
                    signIntent.putExtra("longitude", longitude);
                    signIntent.putExtra("date", System.currentTimeMillis());
                    signIntent.putExtra("address", address);
                    signIntent.putExtra("visit", et.getText().toString());
                    signIntent.putExtra("signInSettings", signInSettingBean);
                    startActivity(signIntent);
                } else {
                    ToastUtils.toast("定位中...");
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request 1 with result code 1 and a non-null intent. Any other result leaves
        // live location tracking in place.
        if (1 == requestCode && 1 == resultCode && null != data) {
            PoiItem poiItem = data.getParcelableExtra("poiItem");
            if (null != poiItem) {
                LatLonPoint latLonPoint = poiItem.getLatLonPoint();
                latitude = latLonPoint.getLatitude();
                longitude = latLonPoint.getLongitude();
                address = poiItem.getTitle();

                tvAddress.setText(address);
                // Turning off the my-location layer keeps later fixes from overwriting the picked
                // coordinates and address.
                aMap.setMyLocationEnabled(false);

                LatLng latLng = new LatLng(latitude, longitude);
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));

                View markView = LayoutInflater.from(getContext()).inflate(R.layout.layout_sign_in_map_marker, mapView, false);
                // Clearing the map first removes any earlier marker, so repeated picks leave a
                // single marker, centred on the point by the 0.5 anchors.
                aMap.clear();
                aMap.addMarker(new MarkerOptions().position(latLng).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromView(markView)));
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Only the clock is stopped here; the map itself is torn down in onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (clockDisposable != null) {
            clockDisposable.dispose();
            clockDisposable = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
