/*
 * Collects a person's name, ID number and one photo of each side of an ID card, uploads the two
 * photos to object storage and then submits the identity verification request with the resulting
 * URLs. Tapping the add cell in either grid records the side (1 front, 2 back) in flagTag and
 * opens a single-select image picker. The picker callback stores the chosen local path for that
 * side and clears any earlier uploaded URL. On submit, if both uploaded URLs are still set, the
 * request is sent at once. Otherwise it runs credentials, then a sequential upload of front then
 * back, then submission, passing state between these async steps through the list fields.
 */
package com.torleto.pt.fragment;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.torleto.pt.R;
import com.torleto.pt.activity.chat.bean.ChatMessage;
import com.torleto.pt.allbean.bean.OSSSTSBean;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.pictureselector.FullyGridLayoutManager;
import com.torleto.pt.pictureselector.GlideEngine;
import com.torleto.pt.pictureselector.adapter.GridImageAdapter;
import com.torleto.pt.upload.UpLoadBean;
import com.torleto.pt.upload.UpLoadResultBean;
import com.torleto.pt.utils.MyOSSUtils;
import com.torleto.pt.utils.XToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorUIStyle;
import com.luck.picture.lib.tools.ScreenUtils;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.button.RippleView;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.common.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人认证申请
 */
@Page(name = "个人认证申请")
public class AuthenticationFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {
    /**
     * The first grid holds the front photo and the second the back, matching the tags 1 and 2 that
     * their adapters are built with in initViews.
     */
    @BindView(R.id.recycleriew1)RecyclerView recycleriew1; 
    @BindView(R.id.recycleriew2)RecyclerView recycleriew2; 
    @BindView(R.id.stv_name)SuperTextView stv_name; 
    @BindView(R.id.stv_cardId)SuperTextView stv_cardId; 
    @BindView(R.id.submitView)RippleView submitView; 
    private GridImageAdapter mAdapter1;
    private GridImageAdapter mAdapter2;
    /**
     * Side the picker was last opened for, 1 for front or 2 for back. MyResultCallback.onResult
     * reads it later to decide which path field to fill, so it must be set before the picker
     * opens.
     */
    private int flagTag;
    /**
     * 身份证正面本地照片
     */
    private String cardFrontLocal;
    /**
     * 身份证反面本地照片
     */
    private String cardReverseLocal;

    /**
     * URLs of the uploaded objects, in upload order. uploadToOSS recreates it, and initiation
     * reads index 0 as the front and index 1 as the back.
     */
    private List<String> imgUrlList;
    /**
     * Local paths to upload, front first then back. Each submit click builds it again from
     * scratch.
     */
    private List<String> imgPathList;

    /**
     * Working copy of imgPathList. Uploading consumes it from the head, and an empty list means
     * every file has been uploaded.
     */
    private List<String> imgPathBackUpList;
    /**
     * The tag is the third constructor argument of the reporting adapter, so mAdapter1 reports 1
     * and mAdapter2 reports 2. Any other tag is stored but opens no picker.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick(int tag) {
            flagTag = tag;
            switch (tag) {
                case 1://身份证正面
                    chosePhoto(mAdapter1);
                    break;
                case 2://身份证反面
                    chosePhoto(mAdapter2);
                    break;
            }
        }
    };
    /**
     * 身份证正面
     */
    private String cardFront;
    /**
     * 身份证反面
     */
    private String cardReverse;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_authentication;
    }

    @Override
    protected void initViews() {
        //身份证正面
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this.getContext(), 4, FullyGridLayoutManager.VERTICAL, false);
        // Both grids use the same setup: four columns with 8dp spacing converted to pixels for
        // this screen. Each gets its own adapter and listener tag.
        recycleriew1.setLayoutManager(manager);
        recycleriew1.addItemDecoration(new GridSpacingItemDecoration(4, ScreenUtils.dip2px(getContext(), 8), false));
        mAdapter1 = new GridImageAdapter(getContext(), onAddPicClickListener, 1);
        mAdapter1.setSelectMax(8);
        recycleriew1.setAdapter(mAdapter1);
        //身份证反面
        FullyGridLayoutManager manager1 = new FullyGridLayoutManager(this.getContext(), 4, FullyGridLayoutManager.VERTICAL, false);
        recycleriew2.setLayoutManager(manager1);
        recycleriew2.addItemDecoration(new GridSpacingItemDecoration(4, ScreenUtils.dip2px(getContext(), 8), false));
        mAdapter2 = new GridImageAdapter(getContext(), onAddPicClickListener, 2);
        mAdapter2.setSelectMax(8);
        recycleriew2.setAdapter(mAdapter2);
    }
    @Override
    public void onClick(View v) {
        
    }

    /**
     * 提交个人认证
     */
    private void authentication(String cardFront, String cardReverse) {
        // The two image URLs come from the caller, but name and ID number are read from the input
        // fields at send time. Success hands over to currentInfo(null), and failure shows the
        // error message.
        Map<String, Object> map = new HashMap<>();
        map.put("cardFront", cardFront);
        map.put("cardReverse", cardReverse);
        map.put("identityCard", stv_cardId.getCenterEditValue());
        map.put("userName", stv_name.getCenterEditValue());
        IdeaApi.getApiService().authentication(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse result) {
                        currentInfo(null);
                    }
                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        
    }
    /**
     * After the base handling, this also finishes the hosting activity.
     */
    @Override
    public void overFinish() {
        super.overFinish();
        getActivity().finish();
    }

    @SingleClick
    @OnClick(R.id.submitView)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.submitView:
                // Name is checked before ID number, and each toast is built from the field's own
                // left label.
                if(StringUtils.isEmpty(stv_name.getCenterEditValue())){
                    XToastUtils.toast(stv_name.getLeftString()+"不能为空");
                    return;
                }
                if(StringUtils.isEmpty(stv_cardId.getCenterEditValue())){
                    XToastUtils.toast(stv_cardId.getLeftString()+"不能为空");
                    return;
                }
                List<UpLoadBean> upLoadBeanList = new ArrayList<>();
                imgPathList = new ArrayList<>();
                // Both remote URLs are non-empty only after a finished upload pair and before a
                // new photo is picked, since the picker callback clears them. Example: the uploads
                // succeed but the verification call fails, and a second tap resubmits the same
                // URLs without uploading again.
                if(!StringUtils.isEmpty(cardFront) && !StringUtils.isEmpty(cardReverse)){//校验是否重新选择照片
                      authentication(cardFront,cardReverse);
                }else {
                    // The front is checked before the back. If the back is missing, the return
                    // leaves imgPathList with only the front, but the next click rebuilds it at
                    // the start.
                    if(StringUtils.isEmpty(cardFrontLocal)){
                        XToastUtils.toast("请选择身份证正面");
                        return;
                    }
                    UpLoadBean upLoadBean = new UpLoadBean();
                    upLoadBean.setUrl(cardFrontLocal);
                    upLoadBeanList.add(upLoadBean);
                    imgPathList.add(cardFrontLocal);
                    if(StringUtils.isEmpty(cardReverseLocal)){
                        XToastUtils.toast("请选择身份证反面");
                        return;
                    }
                    UpLoadBean upLoadBean1 = new UpLoadBean();
                    upLoadBean1.setUrl(cardReverseLocal);
                    upLoadBeanList.add(upLoadBean1);
                    imgPathList.add(cardReverseLocal);
                    // This starts the chain that ends in authentication: getOSSKey, then
                    // uploadToOSS, then upload for each path, then initiation.
                    getOSSKey();
                }
                break;
        }
    }
    /**
     * Holds the target adapter weakly, so a pending picker callback does not by itself keep the
     * grid adapter reachable.
     */
    private class MyResultCallback implements OnResultCallbackListener<LocalMedia> {
        private WeakReference<GridImageAdapter> mAdapterWeakReference;

        public MyResultCallback(GridImageAdapter adapter) {
            super();
            this.mAdapterWeakReference = new WeakReference<>(adapter);
        }

        @Override
        public void onResult(List<LocalMedia> result) {
            // If the adapter has already been collected, the grid refresh is skipped but the
            // chosen path is still recorded below.
            if (mAdapterWeakReference.get() != null) {
                mAdapterWeakReference.get().setList(result);
                mAdapterWeakReference.get().notifyDataSetChanged();
            }
            // The side comes from flagTag, not from the adapter. Only result.get(0) is read
            // because the picker opens in single-selection mode with a minimum of one. Clearing
            // the remote URL forces this side to upload again on the next submit.
            switch (flagTag) {
                case 1://身份证正面
                    cardFront = "";
                    cardFrontLocal = getImagePath(result.get(0));
                    break;
                case 2://身份证反面
                    cardReverse = "";
                    cardReverseLocal = getImagePath(result.get(0));
                    break;
            }
        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * 获取图片路径，优先显示是否压缩或裁剪或原图
     *
     * @param media
     * @return
     */
    private String getImagePath(LocalMedia media) {
        // Precedence: compressed beats cropped, which beats the original. Example: cropped only
        // gives getCutPath, compressed with or without crop gives getCompressPath, and neither
        // gives getPath. With crop disabled in chosePhoto, an image the picker left uncompressed
        // returns its original path.
        String path;
        if (media.isCut() && !media.isCompressed()) {
            // 裁剪过
            path = media.getCutPath();
        } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            path = media.getCompressPath();
        } else {
            // 原图
            path = media.getPath();
        }
        return path;
    }
    private void chosePhoto(GridImageAdapter adapter) {
        // Opens the gallery for images only, in single selection, with crop off and compression at
        // quality 80. The selection is delivered to a MyResultCallback bound to the given grid's
        // adapter.
        PictureSelectorUIStyle mPictureSelectorUIStyle = PictureSelectorUIStyle.ofDefaultStyle();
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .setPictureUIStyle(mPictureSelectorUIStyle)
                .isWeChatStyle(true)// 是否开启微信图片选择风格
                .isUseCustomCamera(true)// 是否使用自定义相机
                .isWithVideoImage(true)// 图片和视频是否可以同选,只针对compressMode = style模式
                .isMaxSelectEnabledMask(true)// 选择数到了最大阀值列表是否启用蒙层效果
                .maxSelectNum(9)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .maxVideoSelectNum(1)// 视频最大选择数量
                .imageSpanCount(4)// 每行显示个数 int
                .isReturnEmpty(false)// 未选择数据时点击按钮是否可以返回
                .closeAndroidQChangeWH(true)//如果图片有旋转角度则对换宽高,默认为true
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())// 如果视频有旋转角度则对换宽高,默认为false
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// 动态自定义相册启动方向
                .isOriginalImageControl(false)// 是否开启原图功能
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                .isSingleDirectReturn(false)// 单选模式下是否直接返回
                .isPreviewImage(true)// 是否可预览图片
                .isPreviewVideo(true)// 是否可预览视频
                .isEnablePreviewAudio(true) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .isEnableCrop(false)
                .isCompress(true)
                .compressQuality(80)
                .synOrAsy(false)
                .isGif(false)
                .freeStyleCropEnabled(false)//是否可拖动裁剪
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(true)
                .isOpenClickSound(false)
                .cutOutQuality(90)// 裁剪输出质量 默认90
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(new MyResultCallback(adapter));
    
    }
    /**
     * Fetches temporary storage credentials and passes the result to uploadToOSS. On failure it
     * shows the error and the submit flow stops there.
     */
    private void getOSSKey() {
        IdeaApi.getApiService().sts()
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<OSSSTSBean>>(true) {
                    @Override
                    public void onSuccess(BasicResponse<OSSSTSBean> basicResponse) {
                        uploadToOSS(basicResponse.getResult());
                    }
                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }
    /**
     * 上传到OSS
     *
     * @param ossstsBean
     */
    private void uploadToOSS(OSSSTSBean ossstsBean) {
        // A missing credential result ends the flow without a message.
        if (ossstsBean==null){
            return;
        }
        OSS oss = MyOSSUtils.getOSS(getContext(), ossstsBean);
        // Fresh lists each attempt keep URLs from an earlier try from mixing in. The copy is what
        // upload consumes, so imgPathList stays intact. It needs at least one path, and submit
        // always supplies two.
        imgUrlList = new ArrayList<>();
        imgPathBackUpList = new ArrayList<>();
        imgPathBackUpList.addAll(imgPathList);
        upload(oss, ossstsBean.getBucketName(), imgPathBackUpList.get(0));
    }

    /**
     * 逐个上传图片到OSS,全部完成后提交认证
     */
    private void upload(final OSS oss, final String bucketName, String filePath) {

        // Each file gets its own object key, and the public URL is built from the bucket and that
        // key only after the put succeeds.
        String objectKey = MyOSSUtils.getUserCertificationObjectKey();
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, filePath);
        // Callbacks of this asynchronous put are handled off the main thread, which is why toasts
        // and initiation are posted back with runOnUiThread.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                String urlImg = MyOSSUtils.getUrl(bucketName, objectKey);
                // Trace for paths [front, back]. The first success gives urls [frontUrl] and
                // leaves [back], and the back upload starts. The second success gives [frontUrl,
                // backUrl] and leaves nothing, so initiation runs. Running one upload at a time
                // keeps the URL order equal to the path order.
                imgUrlList.add(urlImg);

                imgPathBackUpList.remove(0);
                if (imgPathBackUpList.size() > 0) {
                    upload(oss, bucketName, imgPathBackUpList.get(0));
                } else {
                    getActivity().runOnUiThread(() -> initiation());
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                if (serviceException != null) {
                    serviceException.getErrorCode();
                }
                // A failure stops the chain, and no further file is uploaded. The remote URLs stay
                // unset, so the next submit uploads both photos again.
                getActivity().runOnUiThread(() -> XToastUtils.toast("上传失败,请重新上传"));
            }
        });
    }

    /**
     * Runs on the main thread after the last upload. It submits only when exactly two URLs exist.
     */
    private void initiation() {
        if(imgUrlList.size() == 1){
            XToastUtils.toast("上传失败,请重新上传");
        }
        if(imgUrlList.size() == 2){
            // Index 0 is the front and 1 the back because uploads run in imgPathList order.
            // Keeping them in fields lets a later submit skip uploading.
            cardFront = imgUrlList.get(0);
            cardReverse = imgUrlList.get(1);
            authentication(cardFront,cardReverse);
        }
    }

    /**
     * Applies the same rule as initiation to results from the base class's upload path: one result
     * shows a failure toast, two results set front and back from their URLs and submit.
     */
    @Override
    public void upLoadFileScuessNext(List<UpLoadResultBean> resultBean, ChatMessage chatMessage) {
        super.upLoadFileScuessNext(resultBean,chatMessage);
        if(resultBean.size() == 1){
            XToastUtils.toast("上传失败,请重新上传");
        }
        if(resultBean.size() == 2){
            cardFront = resultBean.get(0).getResult().getUrl();
            cardReverse = resultBean.get(1).getResult().getUrl();
            authentication(cardFront,cardReverse);
        }
    }
}
