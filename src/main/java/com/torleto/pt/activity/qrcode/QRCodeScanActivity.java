/*
 * Scans a QR code with the camera, asks the server to verify it, and opens the QR sign-in screen
 * with the server's answer when the code is valid. The ZXing view reports decoded text and camera
 * errors through the delegate callbacks. The lifecycle methods open the camera in onStart, begin
 * spotting in onResume, release the camera in onStop and release the view in onDestroy. A failed
 * request restarts spotting so another code can be scanned, while any answer that carries a result
 * closes this screen.
 */
package com.torleto.pt.activity.qrcode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.torleto.pt.R;
import com.torleto.pt.activity.sign.QRCodeSignInActivity;
import com.torleto.pt.allbean.bean.VerifyQRCodeResultBean;
import com.torleto.pt.core.MyRxAppCompatActivity;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.XToastUtils;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class QRCodeScanActivity extends MyRxAppCompatActivity implements QRCodeView.Delegate {

    private ZXingView zxing;

    @Override
    protected void initStatusBarStyle() {
        StatusBarUtils.initStatusBarStyle(this, false, Color.WHITE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        zxing = findViewById(R.id.zxing_view);
        // Setting this activity as the delegate sends decoded text to onScanQRCodeSuccess and
        // camera failures to onScanQRCodeOpenCameraError.
        zxing.setDelegate(this);

        findViewById(R.id.ll_back).setOnClickListener(v -> finish());
    }

    /**
     * 扫码结果
     */
    @Override
    public void onScanQRCodeSuccess(String result) {
        ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
        // The only call to startSpot after a decode is on the request-failure path below, so
        // scanning resumes after a network error and not after every successful decode.
        verifyQRCode(result);
    }

    /**
     * 闪光灯
     */
    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {

    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastUtils.toast("相机打开失败");
    }

    /**
     * 解析
     */
    private void verifyQRCode(String code) {
        Map<String, Object> params = new HashMap<>();
        // The decoded text is sent unchanged under the key parameter.
        params.put("key", code);
        IdeaApi
                .getApiService()
                .verifyQRCode(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<VerifyQRCodeResultBean>>(true) {

                    @Override
                    public void onSuccess(BasicResponse<VerifyQRCodeResultBean> response) {
                        if (response != null && response.getResult() != null) {
                            VerifyQRCodeResultBean data = response.getResult();
                            // A code of 200 inside the result object marks the QR code as valid,
                            // and any other code shows the server's message instead. The whole
                            // result object is passed on as the data extra, which
                            // QRCodeSignInActivity reads back.
                            if (data.getCode() == 200) {
                                ToastUtils.toast("扫码成功");
                                Intent intent = new Intent(QRCodeScanActivity.this, QRCodeSignInActivity.class);
                                intent.putExtra("data", data);
                                startActivity(intent);
                            } else {
                                ToastUtils.toast(data.getMsg());
                            }
                            // This is reached for both outcomes, so the scanner closes whether the
                            // code was accepted or rejected. A null response or result skips it,
                            // which leaves the screen open without restarting spotting.
                            finish();
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // Spotting starts again so the user can retry after the request fails.
                        zxing.startSpot();
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The camera opens here and closes in onStop, so it is released whenever the screen is
        // hidden. Spotting is started separately in onResume.
        zxing.startCamera();
        zxing.showScanRect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        zxing.startSpot();
    }

    @Override
    protected void onStop() {
        super.onStop();
        zxing.stopCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        zxing.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qrcode_scan;
    }
}
