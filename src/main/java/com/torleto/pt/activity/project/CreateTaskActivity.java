/*
 * Builds a task-creation screen where the user enters a title, an optional remark and an end time,
 * picks an executor and participants on a member-selection page, and attaches up to nine images
 * from a picture selector. Member choices come back through onMemberSelectedFinishEvent. Pressing
 * create runs verify, which either submits at once or first fetches STS credentials. It then
 * uploads each image to Alibaba Cloud OSS one after another, and only after the last upload does
 * it map the URLs into the attachment list and submit. Fields such as upLoadFileList, imgPathList,
 * imgUrlList and fileInfoChats carry state between these steps, so the picker result must exist
 * before uploading, and uploading must finish before submit reads fileInfoChats.
 */
package com.torleto.pt.activity.project;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.torleto.pt.R;
import com.torleto.pt.activity.chat.bean.FileInfoChat;
import com.torleto.pt.adapter.PhotoListAdapter;
import com.torleto.pt.allbean.bean.MemberSelectedEvent;
import com.torleto.pt.allbean.bean.OSSSTSBean;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.core.MyRxAppCompatActivity;
import com.torleto.pt.dept.bean.DeptBean;
import com.torleto.pt.fragment.SelectMemberFragment;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.pictureselector.FullyGridLayoutManager;
import com.torleto.pt.pictureselector.GlideEngine;
import com.torleto.pt.pictureselector.adapter.GridImageAdapter;
import com.torleto.pt.upload.UpLoadBean;
import com.torleto.pt.utils.MyOSSUtils;
import com.torleto.pt.utils.MyUtil;
import com.torleto.pt.utils.XToastUtils;
import com.torleto.pt.widget.SpaceItemDecoration;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorUIStyle;
import com.luck.picture.lib.tools.ScreenUtils;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.widget.imageview.RadiusImageView;
import com.xuexiang.xui.widget.picker.widget.TimePickerView;
import com.xuexiang.xui.widget.picker.widget.builder.TimePickerBuilder;
import com.xuexiang.xutil.tip.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as the click listener for the five tappable views registered in initView, and onClick
 * routes each of them by view id.
 */
public class CreateTaskActivity extends MyRxAppCompatActivity implements View.OnClickListener {
    private TextView tvDate;
    private EditText etTitle, etRemark;
    private RadiusImageView ivExecutorPhoto;
    private TimePickerView timePicker;
    /**
     * Grid of picked images, capped at nine entries; its add cell opens the picker through
     * onAddPicClickListener.
     */
    private GridImageAdapter adapter;
    private PhotoListAdapter participatorAdapter;
    /**
     * Holds one entry per picked image and is rebuilt on every picker result; its order matches
     * imgPathList, and after upload its file paths are overwritten with OSS URLs by index.
     */
    private List<UpLoadBean> upLoadFileList = new ArrayList<>();
    /**
     * OSS URLs in upload order, recreated for each upload run; index i belongs to upLoadFileList
     * entry i because uploads run strictly one at a time.
     */
    private ArrayList<String> imgUrlList;

    /**
     * The ids of every participant shown, accumulated across selection events like the displayed
     * list.
     */
    private List<Integer> participatorUserIds = new ArrayList<>();

    //上传阿里云的文件地址
    private List<String> imgPathList;
    /**
     * Working queue copied from imgPathList; each successful upload removes its head, so an empty
     * queue means every image has been uploaded.
     */
    private List<String> imgPathBackUpList;
    /**
     * Stays null until an upload run completes, so submit leaves out the enclosure field when
     * there were no images.
     */
    private List<FileInfoChat> fileInfoChats;
    /**
     * Zero means no executor was chosen, and submit then leaves executorUserId out of the request.
     */
    private int executorUserId;
    /**
     * Shared by reference with participatorAdapter, so it is changed in place and the adapter is
     * notified instead of being given a new list.
     */
    private ArrayList<DeptBean.UserVO> participators;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_task;
    }

    @Override
    protected void initStatusBarStyle() {
        // 界面中需要显示状态栏且状态栏需要填充颜色需调用此方法
        StatusBarUtils.initStatusBarStyle(this, false, Color.WHITE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        tvDate = findViewById(R.id.tv_create_task_end_date);
        etTitle = findViewById(R.id.et_create_task_title);
        etRemark = findViewById(R.id.et_create_task_remark);
        ivExecutorPhoto = findViewById(R.id.iv_create_task_executor_photo);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.rl_create_task_executor).setOnClickListener(this);
        findViewById(R.id.rl_create_task_participator).setOnClickListener(this);
        findViewById(R.id.rl_create_task_end_date).setOnClickListener(this);
        findViewById(R.id.tv_create_task_create).setOnClickListener(this);

        initParticipatorRecyclerView();
        initAccessoryRecyclerView();
    }

    private void initParticipatorRecyclerView() {
        RecyclerView rvParticipator = findViewById(R.id.rv_create_task_participator);
        rvParticipator.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvParticipator.addItemDecoration(new SpaceItemDecoration(0, 0, 20));
        // Created before the adapter receives it, because onMemberSelectedFinishEvent adds to this
        // same instance and the adapter must see those additions.
        participators = new ArrayList<>();
        participatorAdapter = new PhotoListAdapter(participators);
        rvParticipator.setAdapter(participatorAdapter);
    }

    private void initAccessoryRecyclerView() {
        RecyclerView rvAccessory = findViewById(R.id.rv_create_task_accessory);
        rvAccessory.setLayoutManager(new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        // Four columns with 8 dp spacing converted to pixels; the span count must match the four
        // columns of the layout manager above.
        rvAccessory.addItemDecoration(new GridSpacingItemDecoration(4, ScreenUtils.dip2px(this, 8), false));
        adapter = new GridImageAdapter(this, onAddPicClickListener, 1);
        // The limit of nine matches maxSelectNum(9) in chosePhoto, so the grid can show everything
        // the picker returns.
        adapter.setSelectMax(9);
        rvAccessory.setAdapter(adapter);
    }

    /**
     * 选择图片
     */
    private void chosePhoto(final GridImageAdapter adapter) {
        // 自定义相册UI风格
        PictureSelectorUIStyle selectorUIStyle = PictureSelectorUIStyle.ofDefaultStyle();
        // The picker result replaces the adapter's list rather than adding to it, so the grid
        // always shows the latest selection only.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .setPictureUIStyle(selectorUIStyle)
                .isWeChatStyle(true)// 是否开启微信图片选择风格
                .isUseCustomCamera(true)// 是否使用自定义相机样式
                .isWithVideoImage(true)// 图片和视频是否可以同选,只在selectionMode为多选模式生效
                .isMaxSelectEnabledMask(true)// 选择数到了最大阀值列表是否启用蒙层效果
                .maxSelectNum(9)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .isReturnEmpty(false)// 未选择数据时点击按钮是否可以返回
                .closeAndroidQChangeWH(true)//如果图片有旋转角度则对换宽高
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// 设置相册Activity方向
                .isOriginalImageControl(false)// 是否显示原图控制按钮，如果设置为true则用户可以自由选择是否使用原图，压缩、裁剪功能将会失效
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                .isSingleDirectReturn(false)// 单选模式下是否直接返回，PictureConfig.SINGLE模式下有效
                .isPreviewImage(true)// 是否可预览图片
                .isPreviewVideo(true)// 是否可预览视频
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .isEnableCrop(false)// 是否裁剪
                .isCompress(true)// 是否压缩
                .compressQuality(80)// 图片压缩后输出质量
                .synOrAsy(false)//同步true或异步false 压缩
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .isOpenClickSound(false)// 是否开启点击声音
                .cutOutQuality(90)// 裁剪输出质量
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(new MyResultCallback(adapter));//结果回调
    }

    /**
     * 筛选回调处理
     */
    private class MyResultCallback implements OnResultCallbackListener<LocalMedia> {
        /**
         * The weak reference keeps the callback from holding the adapter alive; if it has been
         * collected, onResult skips the grid refresh but still rebuilds the upload lists.
         */
        private WeakReference<GridImageAdapter> imgAdapterWeakReference;

        public MyResultCallback(GridImageAdapter adapter) {
            this.imgAdapterWeakReference = new WeakReference<>(adapter);
        }

        @Override
        public void onResult(List<LocalMedia> result) {
            if (imgAdapterWeakReference.get() != null) {
                imgAdapterWeakReference.get().setList(result);
                imgAdapterWeakReference.get().notifyDataSetChanged();
            }
            // Both lists are replaced, not appended, so a new selection discards earlier picks;
            // picking three images and then two leaves two entries, matching the grid.
            upLoadFileList = new ArrayList<>();
            imgPathList = new ArrayList<>();
            for (int i = 0; i < result.size(); i++) {
                UpLoadBean upLoadBean = new UpLoadBean();
                upLoadBean.setUrl(result.get(i).getCutPath());
                // A missing file name is stored as an empty string, so the attachment always
                // carries a non-null name.
                upLoadBean.getFileInfoChat().setFileName(TextUtils.isEmpty(result.get(i).getFileName()) ? "" : result.get(i).getFileName());
                upLoadBean.getFileInfoChat().setFileSize(result.get(i).getSize());
                //这里需要存到阿里云上的应该是压缩后的路径，默认为原图，所以从这里取出来进行判断，见getImagePath()
                upLoadBean.getFileInfoChat().setFilePath(getImagePath(result.get(i)));
                upLoadBean.getFileInfoChat().setFileSuffix("jpg");
                upLoadFileList.add(upLoadBean);
                // The same resolved path is queued for upload, keeping imgPathList and
                // upLoadFileList aligned by index.
                imgPathList.add(getImagePath(result.get(i)));
            }

        }

        /**
         * Cancelling leaves the earlier selection, the grid and the upload lists unchanged.
         */
        @Override
        public void onCancel() {

        }
    }

    /**
     * 图片选择完成的地址
     */
    private String getImagePath(LocalMedia media) {
        String path;
        // A compressed file always wins. Cut and uncompressed gives the cut path, any other
        // uncompressed item reaches the second branch and gives the original path, and cut plus
        // compressed falls to the compressed path.
        if (media.isCut() && !media.isCompressed()) {
            // 裁剪过
            path = media.getCutPath();
        } else if (!media.isCompressed() && (!media.isCut() || !media.isCompressed())) {
            // 未压缩 || 原图
            path = media.getPath();
        } else {
            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            path = media.getCompressPath();
        }
        return path;
    }

    /**
     * The click type is ignored; every add click opens the picker for the current adapter field.
     */
    private final GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick(int type) {
            chosePhoto(adapter);
        }
    };


    /**
     * 获取阿里云上传所需的TOKEN
     */
    private void getOSSKey() {
        // The loader stays visible across credential fetch, all uploads and submit, and each
        // failure path dismisses it.
        getMessageLoader("提交中...").show();
        IdeaApi.getApiService()
                .sts()
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<OSSSTSBean>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<OSSSTSBean> ossStsBeanBasicResponse) {
                        // The credential bean goes straight to uploadToOSS, which starts nothing
                        // when it is null.
                        uploadToOSS(ossStsBeanBasicResponse.getResult());
                    }

                    @Override
                    public void onFail(Throwable e) {
                        getMessageLoader().dismiss();
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    private void uploadToOSS(OSSSTSBean ossStsBean) {
        if (ossStsBean == null) {
            return;
        }
        // The OSS client is built from the temporary STS credentials just fetched, so each submit
        // attempt uses fresh credentials.
        OSS oss = MyOSSUtils.getOSS(CreateTaskActivity.this, ossStsBean);

        imgUrlList = new ArrayList<>();
        imgPathBackUpList = new ArrayList<>();
        imgPathBackUpList.addAll(imgPathList);
        // verify only reaches this point when upLoadFileList is non-empty, and onResult fills
        // imgPathList in the same loop, so the queue has a first element.
        upload(oss, ossStsBean.getBucketName(), imgPathBackUpList.get(0));
    }

    private void upload(final OSS oss, final String bucketName, String imgPath) {
        // A fresh object key is generated per image before the request, so the success callback
        // can build the URL from the same key.
        final String objectKey = MyOSSUtils.getApproveObjectKey();
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, imgPath);
        // Each success callback starts the next upload, so images go up strictly in sequence and
        // URLs are collected in picker order.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                String url = MyOSSUtils.getUrl(bucketName, objectKey);
                imgUrlList.add(url);
                // Dropping the finished head advances the queue; with three paths, p0 uploads, the
                // queue becomes p1 and p2, then p1 uploads, and so on until it is empty.
                imgPathBackUpList.remove(0);
                if (imgPathBackUpList.size() > 0) {
                    upload(oss, bucketName, imgPathBackUpList.get(0));
                } else {
                    fileInfoChats = new ArrayList<>();
                    // Pairs URL i with entry i; three images yield u0, u1 and u2, replacing the
                    // local paths in picker order before the entries are gathered for submit.
                    for (int i = 0; i < upLoadFileList.size(); i++) {
                        upLoadFileList.get(i).getFileInfoChat().setFilePath(imgUrlList.get(i));
                        fileInfoChats.add(upLoadFileList.get(i).getFileInfoChat());
                    }
                    // Reached once per run, only after the last image has uploaded.
                    submit();
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                runOnUiThread(() -> getMessageLoader().dismiss());
                ToastUtils.toast("图片上传失败");
            }
        });
    }

    /**
     * 验证检查参数
     */
    private void verify() {
        // A title is required; a title of only spaces passes, because isEmpty checks length only.
        if (TextUtils.isEmpty(etTitle.getText().toString())) {
            ToastUtils.toast("请输入任务标题");
            return;
        }
        // Images force the credential and upload path, which ends in submit; without images the
        // request goes out directly.
        if (upLoadFileList != null && upLoadFileList.size() > 0) {
            getOSSKey();
        } else {
            submit();
        }
    }

    private void submit() {
        // Only filled fields are sent, and optional keys are absent rather than null or empty.
        Map<String, Object> params = new HashMap<>();
        params.put("title", etTitle.getText().toString());
        if (executorUserId != 0) {
            params.put("executorUserId", executorUserId);
        }
        if (participatorUserIds.size() > 0) {
            // The accumulated participant id list is sent as is, in the order the members were
            // selected.
            params.put("taskAddUserIds", participatorUserIds);
        }
        if (!TextUtils.isEmpty(tvDate.getText().toString())) {
            // The displayed date text is converted back to a long; it is produced by getStrTime2
            // in showTimePicker, so both formats must stay compatible.
            params.put("endTime", MyUtil.getLongTimeYYMMDDHHMM(tvDate.getText().toString()));
        }
        if (fileInfoChats != null && fileInfoChats.size() > 0) {
            params.put("enclosure", fileInfoChats);
        }
        if (!TextUtils.isEmpty(etRemark.getText().toString())) {
            params.put("describe", etRemark.getText().toString());
        }

        IdeaApi.getApiService()
                .createTask(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(false) {
                    @Override
                    public void onSuccess(BasicResponse registerBasicResponse) {
                        // On code 200 a MessageEvent with code 53 is posted on the default
                        // EventBus before the screen closes; any other code only dismisses the
                        // loader.
                        if (registerBasicResponse.getCode() == 200) {
                            ToastUtils.toast("任务创建成功");
                            EventBus.getDefault().post(new MessageEvent(53, null));
                            finish();
                        } else {
                            getMessageLoader().dismiss();
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        getMessageLoader().dismiss();
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    /**
     * 展示时间选择器
     */
    private void showTimePicker() {
        // The picker is built lazily once and reused, so reopening it keeps the same instance and
        // callback.
        if (timePicker == null) {
            timePicker = new TimePickerBuilder(this, (Date date, View v) -> {
                String time = MyUtil.getStrTime2(date.getTime());
                tvDate.setText(time);
            }).setType(true, true, true, true, true, false)
                    .setTitleText("请选择截止时间")
                    .build();
        }
        timePicker.show();
    }

    @Subscribe
    public void onMemberSelectedFinishEvent(MemberSelectedEvent event) {
        List<DeptBean.UserVO> members = event.getMembers();
        // An empty selection is ignored, so the current executor and participants stay as they
        // were.
        if (members == null || members.size() == 0) {
            return;
        }
        // 4: 执行人, 5: 参与人
        if (event.getType() == 4) {
            // Only the first member becomes executor, and each new executor selection replaces the
            // previous photo and id.
            DeptBean.UserVO executor = members.get(0);
            Glide.with(this)
                    .load(executor.getIcon())
                    .into(ivExecutorPhoto);
            executorUserId = executor.getUserId();
        } else if (event.getType() == 5) {
            // The displayed list and the IDs sent to the server both accumulate across selections.
            participators.addAll(members);
            participatorAdapter.notifyDataSetChanged();
            for (DeptBean.UserVO participator : members) {
                participatorUserIds.add(participator.getUserId());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The type values 4 and 5 passed to SelectMemberFragment must match the values checked in
        // onMemberSelectedFinishEvent.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_create_task_executor:
                openNewPage(SelectMemberFragment.class, "type", 4);
                break;
            case R.id.rl_create_task_participator:
                openNewPage(SelectMemberFragment.class, "type", 5);
                break;
            case R.id.rl_create_task_end_date:
                showTimePicker();
                break;
            case R.id.tv_create_task_create:
                verify();
                break;
        }
    }
}
