/*
 * Field clock-in screen: it shows the device position on an AMap map, lets the user take a photo,
 * and submits a clock-in record with the address, coordinates, remark and uploaded photo URL. The
 * activity is its own LocationSource, so the map calls activate, which starts an
 * AMapLocationClient; each fix arrives in onLocationChanged and fills address, latitude and
 * longitude. Pressing the button runs uploadFile, which needs both a fix and a photo in filePath.
 * Then getOSSKey fetches temporary OSS credentials, uploadToOSS and upload put the photo, and
 * clockIn posts the record. A polling subscription keeps the button label showing the current time
 * until onDestroy disposes it.
 */
package com.torleto.pt.activity.kaoqin;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.AlphaAnimation;
import com.amap.api.maps.model.animation.AnimationSet;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.bumptech.glide.Glide;
import com.torleto.pt.R;
import com.torleto.pt.activity.kaoqin.fragment.bean.GroupInfoBean;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.allbean.bean.OSSSTSBean;
import com.torleto.pt.base.ImageViewInfo;
import com.torleto.pt.core.MyRxAppCompatActivity;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.pictureselector.GlideEngine;
import com.torleto.pt.upload.UpLoadResultBean;
import com.torleto.pt.utils.MMKVUtils;
import com.torleto.pt.utils.MyOSSUtils;
import com.torleto.pt.utils.MyUtil;
import com.torleto.pt.utils.XToastUtils;
import com.torleto.pt.widget.layout.HrLayout;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.xuexiang.rxutil2.rxjava.RxJavaUtils;
import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.widget.alpha.XUIAlphaImageView;
import com.xuexiang.xui.widget.button.ButtonView;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;
import com.xuexiang.xutil.common.StringUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 外业打卡
 */
public class KaoQinOutActivity extends MyRxAppCompatActivity implements LocationSource, AMapLocationListener {
    @BindView(R.id.mMapView)
    TextureMapView mMapView;
    /**
     * Taken from mMapView once in init; later calls to init keep this first instance.
     */
    AMap aMap;
    @BindView(R.id.mEt)
    MaterialEditText mEt;
    @BindView(R.id.resultImg)
    XUIAlphaImageView resultImg;
    /**
     * Local path of the captured photo, set by takePhoto. uploadFile refuses to clock in while it
     * is empty, and a click on resultImg previews it.
     */
    String filePath;
    @BindView(R.id.choseImg)
    XUIAlphaImageView choseImg;
    @BindView(R.id.hrLayout)
    HrLayout hrLayout;
    @BindView(R.id.myAddressTv)
    TextView myAddressTv;
    @BindView(R.id.remarkTv)
    TextView remarkTv;
    @BindView(R.id.btnView)
    ButtonView btnView;
    @BindView(R.id.titleLayout)
    LinearLayout titleLayout;
    private UiSettings mUiSettings;//定义一个UiSettings对象

    /**
     * Created lazily in activate and set to null in deactivate, so a later activate builds a fresh
     * client.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Set by activate and cleared by deactivate; onLocationChanged ignores every fix while it is
     * null.
     */
    private OnLocationChangedListener mListener;
    /**
     * Latest successful fix, written by onLocationChanged and read by uploadFile and clockIn. An
     * empty address counts as not yet located and blocks clock-in.
     */
    public String address;
    public double latitude;
    public double longitude;

    /**
     * Passed to hrLayout once in onCreate and never recalculated.
     */
    private float realHeight;
    private float defaultHeight;
    /**
     * Gate for the global layout listener. It stays false until the delay scheduled by a layout
     * pass fires, so layout passes before that do not move hrLayout.
     */
    boolean isStart;

    /**
     * Loaded from MMKV in onCreate; clockIn sends its department id as the company id.
     */
    private UserInfoBean userInfo;
    private int groupId;
    /**
     * Repeating label refresh, started in onCreate and disposed in onDestroy.
     */
    private Disposable pollingDisposable;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_kaoqin_out;
    }
    @Override
    protected boolean isSupportSlideBack() {
        return false;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfo = MMKVUtils.getObject("userinfo", UserInfoBean.class);
        btnView.setText("外勤打卡 " + MyUtil.getNowTime2());
        // Rewrites the button text with the current time on each tick, so the label stays current
        // while the screen is open.
        pollingDisposable = RxJavaUtils.polling(1 , new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                btnView.setText("外勤打卡 " + MyUtil.getNowTime2());
            }
        });
        // Read from the launching intent; 0 when the extra is absent.
        groupId = getIntent().getIntExtra("groupId",0);
        // The map view gets the saved state before init asks it for the map.
        mMapView.onCreate(savedInstanceState);
        init();
        realHeight = 1700f;
        defaultHeight = 1300f;
        hrLayout.setRealHeight(realHeight);
        hrLayout.setDefaultHeight(defaultHeight);
        // Every layout pass of the remark field's view tree lands here. Each pass schedules a
        // delayed switch of isStart to true. Once the flag is true, each later pass flips hrLayout
        // between its top and bottom positions, so two passes return it to where it started.
        mEt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 延迟后才开始响应布局变化
                RxJavaUtils.delay(1, aLong -> isStart = true);
                if (isStart){
                    if (hrLayout.isTop()) {
                        hrLayout.toBottom();
                    } else {
                        hrLayout.toTop();
                    }
                }
            }
        });
    }

    /**
     * The null check means the map is configured only once, even if init runs again.
     */
    private void init() {
        if (aMap == null) {
            aMap = mMapView.getMap();
            mUiSettings = aMap.getUiSettings();
            mUiSettings.setZoomControlsEnabled(false);//隐藏放大缩小按钮
            setUpMap();
        }
    }

    /**
     * Registers this activity as the map's location source and turns on the my-location layer,
     * which leads the map to call activate.
     */
    private void setUpMap() {
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 显示定位按钮
        aMap.setMyLocationEnabled(true);
        // 自定义系统定位小蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(5);//连续定位、蓝点不会移动到地图中心点，地图依照设备方向旋转，并且蓝点会跟随设备移动。
    }

    @Override
    protected void initStatusBarStyle() {
        StatusBarUtils.initStatusBarStyle(this, false, -1);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        // Releases the map view, stops and destroys the location client if activate created one,
        // and disposes the label polling so nothing writes to btnView afterwards.
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if (null != mlocationClient) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        if (pollingDisposable != null) {
            pollingDisposable.dispose();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view store its own state in the same bundle that onCreate later hands back
        // to it.
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Pulsing marker created on the first usable fix. Once it is non-null, startBreatheAnimation
     * stops adding markers.
     */
    Marker breatheMarker = null;
    /**
     * Second marker at the same point, drawn above the pulsing one (zIndex 2 against 1) and not
     * animated.
     */
    Marker breatheMarker_center = null;
    /**
     * 定位结果回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Fixes are dropped once the map has deactivated the source. Only error code 0 counts as
        // success; any other code is just logged.
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation != null
                    && aMapLocation.getErrorCode() == 0) {
                String address = aMapLocation.getAddress();
                //获取定位信息
                String country = aMapLocation.getCountry();
                String province = aMapLocation.getProvince();
                String city = aMapLocation.getCity();
                String district = aMapLocation.getDistrict();
                String street = aMapLocation.getStreet();
                String streetNum = aMapLocation.getStreetNum();
                String cityCode = aMapLocation.getCityCode();
                String adCode = aMapLocation.getAdCode();
                String aoiName = aMapLocation.getAoiName();
                String buildingId = aMapLocation.getBuildingId();
                String floor = aMapLocation.getFloor();
                // Stored even when empty, so a fix without an address keeps clock-in blocked while
                // the label shows the locating text.
                this.address = address;
                if (TextUtils.isEmpty(address)){
                    myAddressTv.setText("定位中...");
                }else{
                    myAddressTv.setText(address);
                }
                this.latitude = aMapLocation.getLatitude();
                this.longitude = aMapLocation.getLongitude();
                LatLng temp = new LatLng(latitude, longitude);
                CameraPosition pos = new CameraPosition.Builder().target(temp)
                        .zoom(18).bearing(0).tilt(30).build();

                AMapOptions aMapOptions = new AMapOptions();
                aMapOptions.zoomGesturesEnabled(false);// 禁迭地图缩放手势功能
                aMapOptions.scrollGesturesEnabled(false);// 禁迭地图拖动手势功能
                aMapOptions.tiltGesturesEnabled(false);// 禁迭地图倾斜手势功能
                aMapOptions.camera(pos);
                Log.d("qhj","address:" + this.address);
                Log.d("qhj","latitude:" + latitude + ", longitude:" + longitude);
                // Markers and camera move only when both coordinates are positive. A fix at 31.23,
                // 121.47 passes, while 0.0, 0.0 or any negative value skips this block, even
                // though the fields above were already updated.
                if (latitude > 0 && longitude > 0){
                    LatLng mLatLng = new LatLng(latitude,longitude);
                    // Only the first qualifying fix creates markers; later fixes leave them at
                    // that first position and just move the camera to zoom 17.
                    startBreatheAnimation(temp);
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng,17));//CameraUpdateFactory.newLatLngZoom()第一个参数是经纬度对象，第二个参数是地图显示的级别
                }
            } else {
                //定位失败，记录错误码和错误信息
                Log.d("qhj","定位失败! " + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo());
            }
        }
    }

    /**
     * Adds both markers at latLng and starts the pulse, but only when no marker exists yet.
     */
    private void startBreatheAnimation(LatLng latLng) {
        if (breatheMarker == null) {
            breatheMarker = aMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .zIndex(1.0f).anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_circle_64)));
            breatheMarker_center = aMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .zIndex(2.0f).anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_circle_64)));

            // 透明度与缩放组合动画,无限重复
            AnimationSet animationSet = new AnimationSet(true);

            AlphaAnimation breathAnimation = new AlphaAnimation(0.5f, 0.0f);
            breathAnimation.setDuration(2000);
            breathAnimation.setRepeatCount(-1);
            ScaleAnimation scale = new ScaleAnimation(1.0f,3.5f,1.0f,3.5f);

            scale.setDuration(2000);
            scale.setRepeatCount(-1);
            animationSet.addAnimation(breathAnimation);
            animationSet.addAnimation(scale);
            animationSet.setInterpolator(new LinearInterpolator());
            breatheMarker.setAnimation(animationSet);
            breatheMarker.startAnimation();
        }
    }

    /**
     * 定位
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The listener is replaced on every call, but the client is built only on the first call
        // after creation or after deactivate.
        mListener = onLocationChangedListener;
        if (mlocationClient == null) {
            // 初始化AMapLocationClient
            mlocationClient = new AMapLocationClient(this);
            // 初始化AMapLocationClientOption
            mLocationOption = new AMapLocationClientOption();
            // 设置返回地址信息
            mLocationOption.setNeedAddress(true);
            // 设置获取最近精度最高的定位结果
            mLocationOption.setOnceLocationLatest(true);
            //设置定位回调监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // With address lookup on, high-accuracy mode, a 10000 ms interval, mock locations
            // refused and the cache off, each fix reaches onLocationChanged through the listener
            // registered above.
            mLocationOption.setInterval(10000);//设置定位间隔,单位毫秒
            mLocationOption.setMockEnable(false);//不允许模拟位置
            // 关闭定位缓存
            mLocationOption.setLocationCacheEnable(false);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();//启动定位
        }
    }
    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Clearing mListener makes any late callback a no-op, and setting the client to null lets
        // the next activate start from scratch.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * Single entry point for the four bound views; the binding class routes their clicks here.
     */
    @OnClick({R.id.titleLayout, R.id.resultImg, R.id.choseImg ,R.id.btnView})
    @SingleClick
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnView:
                uploadFile();
                break;
            case R.id.choseImg:
                takePhoto();
                break;
            case R.id.resultImg:
                // The preview opens only after a photo has been taken, and it shows that single
                // image at index 0.
                if (!StringUtils.isEmpty(filePath)){
                    ArrayList<ImageViewInfo> imageViewInfos = new ArrayList<>();
                    imageViewInfos.add(new ImageViewInfo(filePath));
                    showPhoto(imageViewInfos,0);
                }
                break;
            // Closes the screen without setting a result.
            case R.id.titleLayout:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the camera directly for one image, with compression at quality 80 and cropping off.
     */
    private void takePhoto(){
        PictureSelector.create(KaoQinOutActivity.this)
                .openCamera(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                .isCamera(false)
                .hideBottomControls(false)
                .isEnableCrop(false)
                .isCompress(true)
                .compressQuality(80)
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    // Only the first returned item is used. Its best available path replaces any
                    // earlier photo and is loaded into resultImg.
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // 结果回调
                        filePath = getImagePath(result.get(0));
                        Glide.with(KaoQinOutActivity.this).load(filePath).into(resultImg);
                    }

                    @Override
                    public void onCancel() {
                        // 取消
                    }
                });
    }

    /**
     * Picks the path of the last processing step. An item that is cropped but not compressed gives
     * the cut path, any compressed item gives the compressed path, and anything else gives the
     * original path. For example, an item compressed after capture, with isCut false, returns
     * getCompressPath.
     */
    private String getImagePath(LocalMedia media) {
        if (media.isCut() && !media.isCompressed()) {
            // 裁剪过
            return media.getCutPath();
        } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            return media.getCompressPath();
        } else {
            return media.getPath();
        }
    }

    /**
     * Entry point for submission and for both retry dialogs. It stops with a toast while no
     * address has arrived or no photo exists; only after both checks pass does the network chain
     * begin.
     */
    private void uploadFile(){
        if (TextUtils.isEmpty(address)){
            XToastUtils.toast("定位中,无法打卡！");
            return;
        }
        if (StringUtils.isEmpty(filePath)){
            XToastUtils.toast("打卡失败,请先拍照！");
            return;
        }
        getOSSKey();
    }

    /**
     * Shows the loader before requesting temporary credentials. The failure branch dismisses it;
     * on success the loader stays up through the upload and clockIn.
     */
    private void getOSSKey() {
        getMessageLoader("打卡中...").show();
        IdeaApi.getApiService().sts()
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<OSSSTSBean>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<OSSSTSBean> response) {
                        uploadToOSS(response.getResult());
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        getMessageLoader().dismiss();
                        XToastUtils.toast(throwable.getMessage());
                    }
                });
    }

    private void uploadToOSS(OSSSTSBean ossstsBean) {
        // A null credential result returns here without starting an upload.
        if (ossstsBean == null) {
            return;
        }
        // Builds the OSS client from the returned credentials and uploads the current filePath to
        // the bucket they name.
        OSS oss = MyOSSUtils.getOSS(this, ossstsBean);
        upload(oss, ossstsBean.getBucketName(), filePath);
    }

    private void upload(OSS oss, String bucketName, String localFile) {
        // Each upload gets its key from MyOSSUtils, and after success the same bucket and key form
        // the URL passed to clockIn.
        String objectKey = MyOSSUtils.getApproveObjectKey();
        PutObjectRequest request = new PutObjectRequest(bucketName, objectKey, localFile);
        // The OSS callbacks may arrive off the main thread, so the failure branch builds its dialog
        // through runOnUiThread.
        oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                String url = MyOSSUtils.getUrl(bucketName, objectKey);
                clockIn(url);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                runOnUiThread(() -> {
                    getMessageLoader().dismiss();
                    new MaterialDialog.Builder(KaoQinOutActivity.this)
                            .content("图片上传失败,是否重新上传?")
                            .positiveText(R.string.lab_yes)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    // Yes restarts from uploadFile, so the location and photo
                                    // checks and the credential request all run again.
                                    uploadFile();
                                }
                            })
                            .negativeText(R.string.lab_no)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                });
            }
        });
    }

    /**
     * Base-activity upload callback: the URL of the first result is clocked in, and an empty list
     * does nothing.
     */
    @Override
    public void upLoadFileScuessNext(List<UpLoadResultBean> result) {
        super.upLoadFileScuessNext(result);
        if (result.size() > 0){
            UpLoadResultBean bean = result.get(0);
            String url = bean.getResult().getUrl();
            clockIn(url);
        }
    }

    /**
     * Offers the same retry as the OSS failure dialog, restarting from uploadFile.
     */
    @Override
    public void upLoadFileOnErrorNext() {
        super.upLoadFileOnErrorNext();
        new MaterialDialog.Builder(KaoQinOutActivity.this)
                .content("上传失败,是否重新上传?")
                .positiveText(R.string.lab_yes)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        uploadFile();
                    }
                })
                .negativeText(R.string.lab_no)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    // 外勤打卡提交
    private void clockIn(String picUrl){
        // Sends the last stored fix, the photo URL, the remark text and the fixed type value 2 in
        // one map. The coordinates are whatever onLocationChanged last wrote, not a new fix.
        Map<String, Object> map = new HashMap<>();
        map.put("companyId",userInfo.getDeptId());
        map.put("address", address);
        map.put("clockPic", picUrl);
        map.put("lat", latitude);
        map.put("lng", longitude);
        map.put("remark",mEt.getText().toString());
        map.put("type", 2);

        IdeaApi.getApiService().clockIn(map)
                .compose(RxUtils.applySchedulers())
                .compose(bindToLifecycle())
                .subscribe(new NewDefaultObserver<BasicResponse<GroupInfoBean>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<GroupInfoBean> response) {
                        getMessageLoader().dismiss();
                        new MaterialDialog.Builder(KaoQinOutActivity.this)
                                .iconRes(R.mipmap.chose_icon)
                                .title(R.string.tip_infos)
                                .content("打卡成功")
                                .positiveText(R.string.lab_submit)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        // Returns RESULT_OK to the caller only after the user
                                        // confirms the success dialog.
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                })
                                .show();
                    }
                    @Override
                    public void onFail(Throwable throwable) {
                        getMessageLoader().dismiss();
                        ToastUtils.toast(throwable.getMessage());
                    }
                });

    }
}
