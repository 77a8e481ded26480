/*
 * Records a field sign-in. It shows the time and address passed in the intent, collects a visit
 * target and a remark, and optionally collects pictures as allowed by the sign-in settings.
 * submit() first gets temporary storage credentials. upload() then sends the selected images one
 * at a time: each success appends a URL and calls upload again, until pictureUrls matches
 * selectList. signIn() then posts the record with the URLs serialized as a JSON array. On success
 * it sets RESULT_OK and finishes.
 */
package com.torleto.pt.activity.sign;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorUIStyle;
import com.torleto.pt.R;
import com.torleto.pt.allbean.bean.OSSSTSBean;
import com.torleto.pt.allbean.bean.SignInSettingBean;
import com.torleto.pt.core.MyRxAppCompatActivity;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.pictureselector.FullyGridLayoutManager;
import com.torleto.pt.pictureselector.GlideEngine;
import com.torleto.pt.pictureselector.adapter.GridImageAdapter;
import com.torleto.pt.utils.MyOSSUtils;
import com.torleto.pt.utils.MyUtil;
import com.torleto.pt.utils.XToastUtils;
import com.xuexiang.xui.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 外勤签到备注：显示签到时间和地点，填写拜访对象、备注，按签到设置拍照或从相册选图（上传 OSS），
 * 提交后返回 RESULT_OK
 */
public class SignInRemarkActivity extends MyRxAppCompatActivity {

    /**
     * This limit caps both the gallery selection and the add tile in the grid.
     */
    private static final int MAX_PICTURES = 9;

    private EditText etTarget;
    private EditText etRemark;
    private GridImageAdapter imgAdapter;
    /**
     * The grid adapter is given this same list, so changing it and then notifying the adapter
     * updates the grid.
     */
    private final List<LocalMedia> selectList = new ArrayList<>();
    /**
     * 已上传的图片地址，与 selectList 顺序一致
     */
    private final List<String> pictureUrls = new ArrayList<>();

    /**
     * Both coordinates default to 0 when the extras are missing.
     */
    private double latitude;
    private double longitude;
    private String address;
    /**
     * This may be null, in which case neither picture option is allowed and the picture area is
     * hidden.
     */
    private SignInSettingBean signInSettings;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_in_remark;
    }

    @Override
    protected void initStatusBarStyle() {
        StatusBarUtils.initStatusBarStyle(this, false, Color.WHITE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        latitude = getIntent().getDoubleExtra("latitude", 0);
        longitude = getIntent().getDoubleExtra("longitude", 0);
        // When no date is passed, the current time is shown.
        long date = getIntent().getLongExtra("date", System.currentTimeMillis());
        address = getIntent().getStringExtra("address");
        signInSettings = getIntent().getParcelableExtra("signInSettings");

        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_sign_in_remark_time)).setText(MyUtil.getStrTimeA(date));
        ((TextView) findViewById(R.id.tv_sign_in_remark_address)).setText(address);
        etTarget = findViewById(R.id.et_sign_in_remark_target);
        // The visit target is prefilled from the "visit" extra and can still be edited.
        etTarget.setText(getIntent().getStringExtra("visit"));
        etRemark = findViewById(R.id.et_sign_in_remark_remark);
        findViewById(R.id.btn_sign_in_remark_submit).setOnClickListener(v -> submit());
        initPictures();
    }

    /**
     * 签到设置允许拍照或相册时才显示图片栏
     */
    private void initPictures() {
        View pictureLayout = findViewById(R.id.ll_sign_in_remark_picture);
        // When both options are off, imgAdapter is never created; addPicture is reached only
        // through this adapter's add tile.
        if (!canTakePicture() && !canChoosePicture()) {
            pictureLayout.setVisibility(View.GONE);
            return;
        }
        RecyclerView rvImg = findViewById(R.id.rv_sign_in_remark_img);
        // The grid is laid out in four columns.
        rvImg.setLayoutManager(new FullyGridLayoutManager(this, 4, FullyGridLayoutManager.VERTICAL, false));
        imgAdapter = new GridImageAdapter(this, tag -> addPicture(), 1);
        imgAdapter.setSelectMax(MAX_PICTURES);
        imgAdapter.setList(selectList);
        rvImg.setAdapter(imgAdapter);
    }

    private boolean canTakePicture() {
        return signInSettings != null && signInSettings.isTakingPictures();
    }

    private boolean canChoosePicture() {
        return signInSettings != null && signInSettings.isPhotoAlbum();
    }

    private void addPicture() {
        // The gallery is used whenever the album is allowed, and its camera entry appears only
        // when taking pictures is also allowed. Otherwise only the camera opens.
        if (canChoosePicture()) {
            // 相册多选，允许拍照时相册里带拍照入口
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .setPictureUIStyle(PictureSelectorUIStyle.ofDefaultStyle())
                    .selectionMode(PictureConfig.MULTIPLE)
                    .maxSelectNum(MAX_PICTURES)
                    .imageSpanCount(4)
                    .selectionData(selectList)
                    .isCamera(canTakePicture())
                    .isEnableCrop(false)
                    .isCompress(true)
                    .compressQuality(80)
                    .isGif(false)
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            // The gallery was preloaded with selectList and returns the whole
                            // selection, so it replaces the list rather than adding to it.
                            selectList.clear();
                            selectList.addAll(result);
                            imgAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        } else {
            // 只允许现场拍照
            PictureSelector.create(this)
                    .openCamera(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .isEnableCrop(false)
                    .isCompress(true)
                    .compressQuality(80)
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            // The camera returns only the new shot, so it is appended to the
                            // existing pictures.
                            selectList.addAll(result);
                            imgAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        }
    }

    /**
     * 压缩过用压缩图，裁剪过用裁剪图，否则用原图
     */
    private String getImagePath(LocalMedia media) {
        // Example: a compressed item with a non-empty compress path uploads that path; otherwise a
        // cropped item uses its crop path; otherwise the original path is used.
        if (media.isCompressed() && !TextUtils.isEmpty(media.getCompressPath())) {
            return media.getCompressPath();
        }
        if (media.isCut() && !TextUtils.isEmpty(media.getCutPath())) {
            return media.getCutPath();
        }
        return media.getPath();
    }

    private void submit() {
        // The address is required, and this check runs before any credentials are requested or any
        // upload starts.
        if (TextUtils.isEmpty(address)) {
            XToastUtils.toast("请选择签到地点");
            return;
        }
        // The list is cleared on every submit, so a retry after a failed upload sends all pictures
        // again from index 0.
        pictureUrls.clear();
        // With no pictures, sign-in is sent straight away, with no credentials and no loader.
        if (selectList.isEmpty()) {
            signIn();
            return;
        }
        getMessageLoader("图片上传中...").show();
        IdeaApi.getApiService().sts()
                .compose(RxUtils.applySchedulers())
                .compose(bindToLifecycle())
                .subscribe(new NewDefaultObserver<BasicResponse<OSSSTSBean>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<OSSSTSBean> response) {
                        OSSSTSBean bean = response.getResult();
                        if (bean == null) {
                            getMessageLoader().dismiss();
                            XToastUtils.toast("图片上传失败");
                            return;
                        }
                        // The client is built from the temporary credentials, and the bucket name
                        // also comes from that response.
                        upload(MyOSSUtils.getOSS(SignInRemarkActivity.this, bean), bean.getBucketName());
                    }

                    @Override
                    public void onFail(Throwable e) {
                        getMessageLoader().dismiss();
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    /**
     * 逐张上传，全部成功后签到
     */
    private void upload(OSS oss, String bucketName) {
        // This is the end of the chain. Example: with 3 pictures, after the third success both
        // sizes are 3, so the loader closes and sign-in is sent.
        if (pictureUrls.size() == selectList.size()) {
            getMessageLoader().dismiss();
            signIn();
            return;
        }
        // The next index equals the number of pictures already uploaded, so pictures go up in
        // order and the URLs keep the order of selectList.
        int index = pictureUrls.size();
        // The timestamp and index in the key keep the keys distinct within one submit.
        String objectKey = "signIn/android/img/IMG_" + System.currentTimeMillis() + "_" + index + ".jpg";
        PutObjectRequest request = new PutObjectRequest(bucketName, objectKey, getImagePath(selectList.get(index)));
        // OSS 回调不在主线程
        oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The URL is added and the next upload started on the main thread, so pictureUrls
                // is only changed there.
                runOnUiThread(() -> {
                    pictureUrls.add(MyOSSUtils.getUrl(bucketName, objectKey));
                    upload(oss, bucketName);
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // A failure stops the chain; the URLs collected so far stay in place until the
                // next submit clears them.
                runOnUiThread(() -> {
                    getMessageLoader().dismiss();
                    XToastUtils.toast("图片上传失败，请重试");
                });
            }
        });
    }

    private void signIn() {
        Map<String, Object> map = new HashMap<>();
        // companyId is sent only when user info is present.
        if (userInfoBean != null) {
            map.put("companyId", userInfoBean.getMainCompanyId());
        }
        map.put("lat", latitude);
        map.put("lng", longitude);
        map.put("address", address);
        map.put("target", etTarget.getText().toString().trim());
        map.put("remark", etRemark.getText().toString().trim());
        // The URLs are sent as a JSON array string, which is an empty array when no pictures were
        // chosen.
        map.put("picture", new Gson().toJson(pictureUrls));
        IdeaApi.getApiService().signIn(map)
                .compose(RxUtils.applySchedulers())
                .compose(bindToLifecycle())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse response) {
                        XToastUtils.toast("签到成功");
                        // RESULT_OK tells the calling screen that the sign-in went through.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }
}
