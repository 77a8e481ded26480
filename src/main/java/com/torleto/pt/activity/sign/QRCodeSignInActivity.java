/*
 * Shows a sign-in page for a verified QR code, finds which of the code's allowed addresses is
 * nearest the device, and submits a sign-in for that address. onCreate fills the header from the
 * intent's data extra and the stored user info. It also starts a clock that keeps the time text
 * current and a location client whose callbacks set signInBean. Tapping the sign-in area calls
 * signIn, which refuses until a location fix has produced signInBean and opens the record screen
 * when the request succeeds. onDestroy disposes the clock subscription.
 */
package com.torleto.pt.activity.sign;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.torleto.pt.R;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.allbean.bean.QRCodeSignInBean;
import com.torleto.pt.allbean.bean.VerifyQRCodeResultBean;
import com.torleto.pt.core.MyRxAppCompatActivity;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.MMKVUtils;
import com.torleto.pt.utils.MyUtil;
import com.torleto.pt.utils.XToastUtils;
import com.xuexiang.rxutil2.rxjava.RxJavaUtils;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;

public class QRCodeSignInActivity extends MyRxAppCompatActivity implements View.OnClickListener, AMapLocationListener {

    private TextView tvSignInTitle;
    private TextView tvDate;
    private TextView tvCompany;
    private TextView tvSignInTime;
    private TextView tvLocation;

    private AMapLocationClient locationClient;
    /**
     * Verified QR code handed over by the scanner. Its id identifies the sign-in, and its address
     * list is searched on each location fix.
     */
    private VerifyQRCodeResultBean data;

    /**
     * Nearest allowed address from the latest location fix that had a non-empty address. It stays
     * null until such a fix arrives, and signIn refuses to run while it is null.
     */
    private QRCodeSignInBean signInBean;

    private Disposable clockDisposable;

    @Override
    protected void initStatusBarStyle() {
        StatusBarUtils.initStatusBarStyle(this, false, Color.WHITE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initLocation();
    }

    private void initView() {
        tvSignInTitle = findViewById(R.id.tv_qr_code_sign_in_title);
        tvDate = findViewById(R.id.tv_qr_code_sign_in_date);
        tvCompany = findViewById(R.id.tv_qr_code_sign_in_company);
        tvSignInTime = findViewById(R.id.tv_qr_code_sign_in_time);
        tvLocation = findViewById(R.id.tv_qr_code_sign_in_location);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_qr_code_sign_in_record).setOnClickListener(this);
        findViewById(R.id.ll_qr_code_sign_in).setOnClickListener(this);
    }

    private void initData() {
        UserInfoBean userInfo = MMKVUtils.getObject("userinfo", UserInfoBean.class);
        // initData requires both the data extra and the stored userinfo object to be present,
        // because it reads fields from each straight away.
        data = getIntent().getParcelableExtra("data");
        tvSignInTitle.setText(data.getRemark());
        tvDate.setText(MyUtil.getStrTime4(System.currentTimeMillis()));
        tvCompany.setText(userInfo.getDeptName());
        // Rewrites the time text with the current time at each tick. The returned Disposable is
        // kept so onDestroy can stop the updates.
        clockDisposable = RxJavaUtils.polling(1, 1,
                aLong -> tvSignInTime.setText(MyUtil.getHms()));
    }

    private void initLocation() {
        locationClient = new AMapLocationClient(this);
        locationClient.setLocationListener(this);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        locationClient.setLocationOption(option);
        locationClient.stopLocation();
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A fix with an empty address is ignored entirely, so the shown location and signInBean
        // keep their previous values.
        String address = aMapLocation.getAddress();
        if (!TextUtils.isEmpty(address)) {
            tvLocation.setText(address);
            LatLng myLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            int index = 0;
            float distance = 0;
            List<QRCodeSignInBean> addressList = data.getScanCodeAddress();
            // Keeps the index of the closest address. The first distance seeds the running
            // minimum, since distance is 0 only before that. Later entries replace it only when
            // they are strictly closer. For example, distances of 50, 20 and 30 m give index 1,
            // because 20 < 50 and 30 is not < 20.
            for (int i = 0; i < addressList.size(); i++) {
                QRCodeSignInBean bean = addressList.get(i);
                float tDistance = AMapUtils.calculateLineDistance(
                        myLatLng, new LatLng(bean.getLat(), bean.getLng()));
                if (0 != distance) {
                    if (!(tDistance < distance)) {
                        continue;
                    }
                    index = i;
                }
                distance = tDistance;
            }
            // An empty address list leaves signInBean unset.
            if (!addressList.isEmpty()) {
                signInBean = addressList.get(index);
            }
        }
    }

    /**
     * Sends the QR code id with the chosen address's stored coordinates and name, not the device's
     * own position.
     */
    private void signIn() {
        if (null == signInBean) {
            ToastUtils.toast("定位中，请稍后再试!");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("id", data.getId());
        params.put("lat", signInBean.getLat());
        params.put("lng", signInBean.getLng());
        params.put("addressName", signInBean.getName());
        IdeaApi
                .getApiService()
                .qrCodeSignIn(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse response) {
                        // Only a top-level code of 200 counts as success. It opens the record list
                        // for the same id, and this screen stays open underneath.
                        if (null != response && response.getCode() == 200) {
                            XToastUtils.toast("签到成功");
                            Intent intent = new Intent(QRCodeSignInActivity.this, QRCodeSignInRecordActivity.class);
                            intent.putExtra("id", data.getId());
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // A request failure shows the error message and leaves signInBean as it
                        // was, so the user can tap again.
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_qr_code_sign_in_record:
                // Opens the record list for this QR code's id, using the same extra that the
                // success path of signIn passes.
                Intent intent = new Intent(this, QRCodeSignInRecordActivity.class);
                intent.putExtra("id", data.getId());
                startActivity(intent);
                break;
            case R.id.ll_qr_code_sign_in:
                signIn();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the clock so it no longer writes to the text view after the activity is destroyed.
        if (null != clockDisposable && !clockDisposable.isDisposed()) {
            clockDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qrcode_sign_in;
    }
}
