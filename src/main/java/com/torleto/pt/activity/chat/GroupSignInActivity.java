/*
 * Collects a group check-in. A one-shot location fix is turned into an address by reverse
 * geocoding, the user picks three radio answers and may add a remark, and the result is posted on
 * the EventBus instead of being sent from here. Control runs from startLocation through
 * onLocationChanged to onRegeocodeSearched, which fill the shared location and address fields.
 * signIn proceeds only once both are set. Tapping the address retries that chain after a failure,
 * and the statistics link opens GroupSignInStatisticalActivity for the same room.
 */
package com.torleto.pt.activity.chat;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.Gson;
import com.torleto.pt.R;
import com.torleto.pt.allbean.bean.GroupSignInBean;
import com.torleto.pt.base.EventBean;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.core.MyRxAppCompatActivity;
import com.torleto.pt.utils.MyUtil;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 群签到：定位并取得地址，填写健康状况、是否在中高风险地区停留、是否接触过病例和备注，
 * 签到内容以事件 45（tempString = GroupSignInBean 的 JSON）交给聊天页发出。
 * extra：groupId 为群聊的 roomId。
 */
public class GroupSignInActivity extends MyRxAppCompatActivity implements View.OnClickListener,
        AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener {

    private TextView tvAddress;
    private RadioGroup rgHealth;
    private RadioGroup rgStay;
    private RadioGroup rgContact;
    private EditText etRemark;

    private AMapLocationClient locationClient;
    private GeocodeSearch geocodeSearch;
    private int roomId;
    /**
     * 定位结果，未定位到时为 null
     */
    private AMapLocation location;
    /**
     * Filled by onRegeocodeSearched. A null or empty value blocks signIn, just as a missing
     * location does.
     */
    private String address;

    @Override
    protected void initStatusBarStyle() {
        StatusBarUtils.initStatusBarStyle(this, false, Color.WHITE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_sign_in;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the groupId extra but forwarded to the statistics page under the key roomId.
        // It is 0 when the extra is absent.
        roomId = getIntent().getIntExtra("groupId", 0);
        tvAddress = findViewById(R.id.tv_group_sign_in_address);
        rgHealth = findViewById(R.id.rg_group_sign_in_health);
        rgStay = findViewById(R.id.rg_group_sign_in_stay);
        rgContact = findViewById(R.id.rg_group_sign_in_contact);
        etRemark = findViewById(R.id.et_group_sign_in_remark);
        TextView tvDate = findViewById(R.id.tv_group_sign_in_date);
        tvDate.setText("签到时间：" + MyUtil.getStrTime2(System.currentTimeMillis()));

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_group_sign_in_statistical).setOnClickListener(this);
        findViewById(R.id.btn_group_sign_in).setOnClickListener(this);
        tvAddress.setOnClickListener(this);

        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        locationClient = new AMapLocationClient(this);
        locationClient.setLocationListener(this);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        // A once-only fix means each attempt yields at most one callback, so every retry goes
        // through startLocation.
        option.setOnceLocation(true);
        locationClient.setLocationOption(option);
        startLocation();
    }

    private void startLocation() {
        // Clearing both fields first keeps signIn from submitting an earlier fix while a new one
        // is pending. stopLocation ends any request still running before the new start.
        location = null;
        address = null;
        tvAddress.setText("定位中...");
        locationClient.stopLocation();
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Any non-zero error code is treated as failure. location stays null, so tapping the
        // address text retries.
        if (aMapLocation == null || aMapLocation.getErrorCode() != 0) {
            tvAddress.setText("定位失败，点击重新定位");
            return;
        }
        // Stored before the geocode request so that onRegeocodeSearched can fall back to the fix's
        // own address.
        location = aMapLocation;
        // 地址由逆地理编码得到
        geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(
                new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude()), 100, GeocodeSearch.AMAP));
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // A geocode result that arrives after startLocation has cleared the fix is dropped.
        if (location == null) {
            return;
        }
        // The formatted address is used only when rCode is 1000 and the address is non-empty.
        // Otherwise the address the location client reported is taken. If that is empty too, the
        // text asks the user to tap and retry.
        if (rCode == 1000 && result != null && result.getRegeocodeAddress() != null
                && !TextUtils.isEmpty(result.getRegeocodeAddress().getFormatAddress())) {
            address = result.getRegeocodeAddress().getFormatAddress();
        } else {
            address = location.getAddress();
        }
        tvAddress.setText(TextUtils.isEmpty(address) ? "未能取得地址，点击重新定位" : address);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_group_sign_in_statistical:
                Intent intent = new Intent(this, GroupSignInStatisticalActivity.class);
                intent.putExtra("roomId", roomId);
                startActivity(intent);
                break;
            case R.id.tv_group_sign_in_address:
                // Retries only when there is no usable result, so a tap never replaces an address
                // already shown.
                if (location == null || TextUtils.isEmpty(address)) {
                    startLocation();
                }
                break;
            case R.id.btn_group_sign_in:
                signIn();
                break;
            default:
                break;
        }
    }

    private void signIn() {
        if (location == null || TextUtils.isEmpty(address)) {
            ToastUtils.toast("定位中，请稍后再试!");
            return;
        }
        // The answers are the radio buttons' labels, so the submitted values are exactly the
        // displayed texts.
        String health = checkedText(rgHealth);
        String isStay = checkedText(rgStay);
        String isContact = checkedText(rgContact);
        if (health == null) {
            ToastUtils.toast("请选择健康状况");
            return;
        }
        if (isStay == null) {
            ToastUtils.toast("请选择近14天是否在中高风险地区停留");
            return;
        }
        if (isContact == null) {
            ToastUtils.toast("请选择近14天是否接触过无症状或者确诊病例");
            return;
        }
        // The submitted time is taken at this moment, not the time shown in tvDate when the page
        // opened.
        GroupSignInBean bean = new GroupSignInBean();
        bean.setLatitude(location.getLatitude());
        bean.setLongitude(location.getLongitude());
        bean.setAddress(address);
        bean.setSignInDate(System.currentTimeMillis());
        bean.setHealth(health);
        bean.setIsStay(isStay);
        bean.setIsContact(isContact);
        bean.setRemark(etRemark.getText().toString().trim());

        EventBean eventBean = new EventBean();
        eventBean.setTempString(new Gson().toJson(bean));
        // Event 45 carries the JSON in tempString. An EventBus post is not sticky, so only
        // subscribers registered at this moment receive it, and the page closes right after.
        EventBus.getDefault().post(new MessageEvent(45, eventBean));
        finish();
    }

    /**
     * @return 选中项的文字，未选时为 null
     */
    private String checkedText(RadioGroup group) {
        int id = group.getCheckedRadioButtonId();
        if (id == View.NO_ID) {
            return null;
        }
        // Looked up on the whole activity, so radio button ids must be unique across the three
        // groups.
        RadioButton button = findViewById(id);
        return button.getText().toString();
    }

    @Override
    protected void onDestroy() {
        // Releases the location client before the activity is destroyed.
        locationClient.onDestroy();
        super.onDestroy();
    }
}
