/*
 * Handles one approval action, one of six picked by an integer type from 1 to 6 that is passed in
 * the "tag" argument, and sets the title, hint and button text from it. Type 5 adds a dialog for
 * choosing which step to send the flow back to. Type 6 adds an image picker, and type 1 shows a
 * signature when tempInt is 2. On submit, chosen images are uploaded one at a time to object
 * storage using temporary credentials, and their URLs replace the local paths in the attachment
 * list. The operation request goes out only after that; a success broadcasts an event and closes
 * the page.
 */
package com.torleto.pt.fragment;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.torleto.pt.R;
import com.torleto.pt.activity.chat.bean.FileInfoChat;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.allbean.bean.OSSSTSBean;
import com.torleto.pt.base.BaseBean;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.fragment.bean.FlowDetailBean;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.pictureselector.FullyGridLayoutManager;
import com.torleto.pt.pictureselector.GlideEngine;
import com.torleto.pt.pictureselector.adapter.GridImageAdapter;
import com.torleto.pt.upload.UpLoadBean;
import com.torleto.pt.utils.MMKVUtils;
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
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.utils.ThemeUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xui.widget.dialog.DialogLoader;
import com.xuexiang.xui.widget.edittext.MultiLineEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.resource.ResUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * @描述：审批处理
 */
@Page(name = "")
public class FlowMessageFragment extends BaseFragment {

    @BindView(R.id.remarkEd)
    MultiLineEditText remarkEd;
    @BindView(R.id.submitBtn)
    RoundButton submitBtn;
    @BindView(R.id.tvSelectStep)
    SuperTextView tvSelectStep;
    @BindView(R.id.iv_flow_message_signature)
    ImageView ivSignature;
    @BindView(R.id.rl_flow_message_signature)
    RelativeLayout rlSignature;
    @BindView(R.id.tv_flow_message_signature)
    TextView tvSignature;
    @BindView(R.id.ll_flow_message_img)
    LinearLayout llImg;
    @BindView(R.id.rv_flow_message)
    RecyclerView rv;

    GridImageAdapter mAdapter;
    TitleBar titleBar;
    /**
     * Indexed by type - 1, so any type outside 1..6 throws ArrayIndexOutOfBoundsException wherever
     * a label is read.
     */
    String[] title = {"同意", "拒绝", "撤回", "转办", "退回", "评论"};
    int type;
    String name;
    /**
     * Attachment entries from the last picker result, kept in the same order as imgPathList so
     * index i matches across both lists.
     */
    private List<UpLoadBean> upLoadFileList = new ArrayList<>();
    private List<FileInfoChat> fileInfoChats = new ArrayList<>();
    /**
     * Null until the picker returns. If it stays null or empty, submit skips the upload step.
     */
    private List<String> imgPathList;
    /**
     * Working queue for the uploads; its head is removed after each upload succeeds.
     */
    private List<String> imgPathBackUpList;
    private ArrayList<String> imgUrlList;
    BaseBean baseBean;

    @Override
    protected TitleBar initTitle() {
        StatusBarUtils.initStatusBarStyle(getActivity(), false, Color.WHITE);
        titleBar = super.initTitle().setImmersive(true);
        titleBar.setHeight(120);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setTitleColor(getResources().getColor(R.color.home_gray));
        titleBar.setLeftImageDrawable(null);
        titleBar.setLeftImageDrawable(ResUtils.getVectorDrawable(getContext(), R.drawable.ic_action_back_f2));
        titleBar.setLeftTextColor(getResources().getColor(R.color.home_gray));
        titleBar.setActionTextColor(ThemeUtils.resolveColor(Objects.requireNonNull(getActivity()), R.attr.colorAccent));
        titleBar.addAction(new TitleBar.ImageAction(R.mipmap.ic_close) {
            @Override
            public void performAction(View view) {
                popToBack();
            }
        });
        return titleBar;
    }

    @Override
    protected void initViews() {
        // The argument must be a non-null BaseBean, since its fields drive all the later branches.
        baseBean = (BaseBean) getArguments().get("tag");
        type = baseBean.getBaseType();
        name = baseBean.getTemp();
        if (!StringUtil.isEmpty(name)) {
            if (baseBean.getBaseType() == 4) {
                // Transfer puts "给" between the action and the name, so type 4 with name "A" gives
                // "转办给A". Other types join them directly, so type 2 gives "拒绝A".
                titleBar.setTitle(title[type - 1] + "给" + name);
            } else titleBar.setTitle(title[type - 1] + name);
        } else {
            titleBar.setTitle(title[type - 1]);
        }
        // These hints match the check in flowOperation: only agree (1) and transfer (4) may be
        // sent with an empty remark.
        if (type == 1 || type == 4) {
            remarkEd.setHintText("请输入" + title[type - 1] + "内容(非必填)");
        } else {
            remarkEd.setHintText("请输入" + title[type - 1] + "内容(必填)");
        }
        submitBtn.setText("确认" + title[type - 1]);
        //退回
        if (type == 5) tvSelectStep.setVisibility(View.VISIBLE);
        else tvSelectStep.setVisibility(View.GONE);

        //评论
        if (type == 6) {
            llImg.setVisibility(View.VISIBLE);
            /**图片上传*/
            rv.setLayoutManager(new FullyGridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
            rv.addItemDecoration(new GridSpacingItemDecoration(4, ScreenUtils.dip2px(getContext(), 8), false));
            mAdapter = new GridImageAdapter(getContext(), onAddPicClickListener, 1);
            mAdapter.setSelectMax(8);
            rv.setAdapter(mAdapter);
        } else llImg.setVisibility(View.GONE);


    }


    @Override
    public void onResume() {
        super.onResume();
        //审批同意  才能签名
        if (type == 1) {
            if (baseBean.getTempInt() == 2) {
                rlSignature.setVisibility(View.VISIBLE);
                //本地的
                UserInfoBean userInfo = MMKVUtils.getObject("userinfo", UserInfoBean.class);
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getHandWrittenSignature())) {
                    Glide.with(getContext()).load(userInfo.getHandWrittenSignature()).into(ivSignature);
                    tvSignature.setVisibility(View.GONE);
                } else tvSignature.setVisibility(View.VISIBLE);

            } else rlSignature.setVisibility(View.GONE);

        }
    }


    /***图片选择*/
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick(int maxSelectNum) {
            chosePhoto(mAdapter);
        }
    };

    /**
     * 相册选择
     */
    private void chosePhoto(GridImageAdapter adapter) {
        PictureSelectorUIStyle selectorUIStyle = PictureSelectorUIStyle.ofDefaultStyle();
        // Images only, with multi-select, compression at quality 80 and no cropping. Files under
        // 100 KB are not compressed, and results go to MyResultCallback.
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .setPictureUIStyle(selectorUIStyle)
                .isWeChatStyle(true)// 是否开启微信图片选择风格
                .isUseCustomCamera(true)// 是否使用自定义相机
                .isWithVideoImage(true)// 图片和视频是否可以同选,只在ofAll模式下有效
                .isMaxSelectEnabledMask(true)// 选择数到了最大阀值列表是否启用蒙层效果
                .maxSelectNum(9)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .isReturnEmpty(false)// 未选择数据时点击按钮是否可以返回
                .closeAndroidQChangeWH(true)//如果图片有旋转角度则对换宽高
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// 设置相册Activity方向，不设置默认使用系统
                .isOriginalImageControl(false)// 是否显示原图控制按钮，如果设置为true则用户可以自由选择是否使用原图，压缩、裁剪功能将会失效
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                .isSingleDirectReturn(false)// 单选模式下是否直接返回，PictureConfig.SINGLE模式下有效
                .isPreviewImage(true)// 是否可预览图片
                .isPreviewVideo(true)// 是否可预览视频
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .isEnableCrop(false)// 是否裁剪
                .isCompress(true)// 是否压缩
                .compressQuality(80)// 图片压缩后输出质量 0~ 100
                .synOrAsy(false)//同步true或异步false 压缩
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .isOpenClickSound(false)// 是否开启点击声音
                .cutOutQuality(90)// 裁剪输出质量
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(new MyResultCallback(adapter));

    }

    /**
     * 返回结果回调
     */
    private class MyResultCallback implements OnResultCallbackListener<LocalMedia> {
        /**
         * A weak reference, so a pending picker result does not keep the adapter alive after the
         * page is gone.
         */
        private WeakReference<GridImageAdapter> mAdapterWeakReference;

        public MyResultCallback(GridImageAdapter adapter) {
            super();
            this.mAdapterWeakReference = new WeakReference<>(adapter);
        }

        @Override
        public void onResult(List<LocalMedia> result) {
            // Every result replaces the adapter contents and rebuilds both lists from scratch, so
            // an earlier pick survives only if it is part of this result.
            if (mAdapterWeakReference.get() != null) {
                mAdapterWeakReference.get().setList(result);
                mAdapterWeakReference.get().notifyDataSetChanged();
            }
            upLoadFileList = new ArrayList<>();

            imgPathList = new ArrayList<>();
            for (int i = 0; i < result.size(); i++) {
                UpLoadBean upLoadBean = new UpLoadBean();
                upLoadBean.setUrl(result.get(i).getCutPath());
                // A media item with no file name gets "IMG_" plus the current time in milliseconds
                // plus ".jpg".
                upLoadBean.getFileInfoChat().setFileName(TextUtils.isEmpty(result.get(i).getFileName())
                        ? "IMG_" + System.currentTimeMillis() + ".jpg" : result.get(i).getFileName());
                upLoadBean.getFileInfoChat().setFileSize(result.get(i).getSize());
                // This starts as the local path. After a successful upload the same entry's path
                // is overwritten with the remote URL.
                upLoadBean.getFileInfoChat().setFilePath(getImagePath(result.get(i)));
                upLoadBean.getFileInfoChat().setFileSuffix("jpg");
                upLoadFileList.add(upLoadBean);
                imgPathList.add(getImagePath(result.get(i)));
            }
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * Picks the file that is actually sent. A cropped but uncompressed item uses its crop path,
     * and any compressed item uses its compress path. Otherwise the original path is used; for
     * example, cut=true and compressed=true gives the compress path.
     */
    private String getImagePath(LocalMedia media) {
        if (media.isCut() && !media.isCompressed()) {
            // 裁剪过
            return media.getCutPath();
        } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            return media.getCompressPath();
        } else {
            // 原图
            return media.getPath();
        }
    }

    /***OSS上传云端*/
    private void getOSSKey() {
        // The loader stays shown through the key request and every upload; it is dismissed on a
        // failure or a refusal in flowOperation, or when the page closes after it succeeds.
        getMessageLoader("提交中...").show();
        // Fetches temporary storage credentials. On success uploading begins; on failure the
        // loader closes and the error message is shown.
        IdeaApi.getApiService().sts()
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<OSSSTSBean>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<OSSSTSBean> stringBaseResponse) {
                        uploadToOSS(stringBaseResponse.getResult());
                    }

                    @Override
                    public void onFail(Throwable e) {
                        getMessageLoader().dismiss();
                        XToastUtils.toast(e.getMessage());
                    }
                });

    }

    private void uploadToOSS(OSSSTSBean ossstsBean) {
        // A null credential bean ends the chain here, with no upload and no submit.
        if (ossstsBean == null) return;

        //创建OSSClient实例
        OSS oss = MyOSSUtils.getOSS(getContext(), ossstsBean);

        //逐个上传文件
        imgUrlList = new ArrayList<String>();
        // A copy is used so the queue can be consumed while imgPathList stays intact for a later
        // retry. imgPathList must not be empty, which onClick checks.
        imgPathBackUpList = new ArrayList<>();
        imgPathBackUpList.addAll(imgPathList);
        // Only the first file starts here. Each next upload begins in the previous one's success
        // callback, so uploads run one after another and imgUrlList keeps the order of
        // imgPathList.
        upload(oss, ossstsBean.getBucketName(), imgPathBackUpList.get(0));

    }

    private void upload(OSS oss, String bucketName, String imgPath) {
        // Each file gets a fresh object key, and the public URL is built later from that key.
        String objectKey = MyOSSUtils.getApproveObjectKey();
        PutObjectRequest request = new PutObjectRequest(bucketName, objectKey, imgPath);
        oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The URL is appended, then the head is dropped. With three paths, upload runs
                // three times, leaving three URLs before flowOperation runs.
                String url = MyOSSUtils.getUrl(bucketName, objectKey);
                imgUrlList.add(url);
                imgPathBackUpList.remove(0);
                if (imgPathBackUpList.size() > 0) {
                    upload(oss, bucketName, imgPathBackUpList.get(0));
                } else {

                    // Relies on imgUrlList and upLoadFileList having the same length and order;
                    // index i pairs each file with its uploaded URL. A retry after a refused
                    // submit starts the list again, so each file is attached once.
                    fileInfoChats.clear();
                    for (int i = 0; i < upLoadFileList.size(); i++) {
                        upLoadFileList.get(i).getFileInfoChat().setFilePath(imgUrlList.get(i));
                        fileInfoChats.add(upLoadFileList.get(i).getFileInfoChat());
                    }
                    flowOperation();
                }

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                if (serviceException != null) {
                    serviceException.getErrorCode();
                }
                // A failed upload stops the chain without submitting. The next submit fetches
                // credentials again and rebuilds imgUrlList.
                getMessageLoader().dismiss();
            }

        });
    }

    @OnClick({R.id.tvSelectStep, R.id.submitBtn, R.id.iv_flow_message_signature, R.id.tv_flow_message_signature, R.id.iv_next})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSelectStep:
                showSelectDialog();
                break;
            case R.id.submitBtn:
                // Images can only be picked on the comment page, so only type 6 can take the
                // upload path.
                if (imgPathList != null && imgPathList.size() > 0) {
                    getOSSKey();
                } else {
                    flowOperation();
                }
                break;

            case R.id.tv_flow_message_signature:
            case R.id.iv_flow_message_signature:
            // All three views open the signature page, and onResume then shows the new signature.
            case R.id.iv_next:
                openNewPage(SignatureHomeFragment.class);
                break;

        }
    }

    /**
     * 0 means no step has been chosen. It is sent as backOffStep for every type, so other types
     * send 0.
     */
    private int backStepNum;

    private void showSelectDialog() {
        // Without step data the dialog is never shown, and a type 5 submit then stops with the
        // choose-a-step toast.
        List<FlowDetailBean.FlowStepInfoVOSBean> mData = baseBean.getFlowStepInfo();
        if (mData == null || mData.size() == 0) return;
        List<String> list = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            // Offers steps whose number is below tempInt, skipping the first and last entries and
            // stopping at the first step that is not below it. With steps 1..5 and tempInt 4 the
            // list is step 2 and step 3.
            if (mData.get(i).getStep() < baseBean.getTempInt()) {
                if ((i != 0) && (i != mData.size() - 1)) list.add(mData.get(i).getStepName());
            } else break;
        }
        String[] temp = list.toArray(new String[0]);
        DialogLoader.getInstance().showSingleChoiceDialog(getContext(), "请选择步骤", temp, 0,
                (dialogInterface, i) -> {
                    // Stores the position in the shown list plus one, not the step field. Picking
                    // the second entry gives 2.
                    backStepNum = i + 1;
                    tvSelectStep.setRightString(temp[i]);
                }
                , getString(R.string.lab_yes)
                , getString(R.string.lab_no));

    }

    /**
     * 1.描述：节点操作（同意、拒绝、撤回、转办、退回、评论）
     */
    private void flowOperation() {
        // The loader is dismissed here because the upload path may already have shown it.
        if ((type != 1) && (type != 4)) {  //若不是同意、转办界面,内容不能为空
            if (remarkEd.isEmpty()) {
                XToastUtils.toast("内容不能为空");
                getMessageLoader().dismiss();
                return;
            }
        }
        if (type == 5) { //若是退回
            if (backStepNum == 0) {
                XToastUtils.toast("请选择退回步骤");
                getMessageLoader().dismiss();
                return;
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put("flowId", baseBean.getBaseFlowId());
        map.put("remark", remarkEd.getContentText());
        map.put("tranUserId", baseBean.getTranUserIds());
        map.put("backOffStep", backStepNum);
        map.put("type", type);
        // Attachments are sent only for comments, and only when at least one upload completed.
        if (type == 6) {  //评论
            if (fileInfoChats != null && fileInfoChats.size() > 0) map.put("enclosures", fileInfoChats);
        }

        IdeaApi.getApiService().flowOperation(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(false) {
                    @Override
                    public void onSuccess(BasicResponse o) {
                        XToastUtils.toast(title[type - 1] + "成功");
                        // Subscribers to event code 28 are notified before the page closes.
                        EventBus.getDefault().post(new MessageEvent(28, null));
                        popToBack();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                        getMessageLoader().dismiss();
                    }
                });

    }

    @Override
    protected int getLayoutId() {
        // Supplies the layout that the @BindView fields are bound from.
        return R.layout.flow_message_fragment;
    }
}
