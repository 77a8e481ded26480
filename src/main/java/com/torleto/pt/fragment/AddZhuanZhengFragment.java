/*
 * Drives a form for one approval request: an entry date, a regularization date, a department, a
 * work report text and up to a grid of pictures, sent with module id 12. initViews builds the
 * picture grid and calls initData, which requests the user's departments (answered in
 * getUserCompanyDeptSuccess) and, when a "resubmitData" JSON argument is present, prefills every
 * field and the enclosure list. On submit, onClick validates the fields and shows a loader. If
 * pictures were picked, the chain getOSSKey, uploadToOSS, upload (once per file, in order) and
 * initiation runs before submitData; otherwise submitData runs at once. upLoadFileList,
 * imgPathList and imgUrlList are shared by that chain and must stay index-aligned.
 */
package com.torleto.pt.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import com.google.gson.Gson;
import com.torleto.pt.R;
import com.torleto.pt.activity.chat.bean.FileInfoChat;
import com.torleto.pt.allbean.bean.OSSSTSBean;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.fragment.bean.AddZhuanZhengBean;
import com.torleto.pt.fragment.bean.UserCompanyDeptBean;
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
import com.torleto.pt.utils.MyUtil;
import com.torleto.pt.utils.XToastUtils;
import com.luck.picture.lib.PictureSelector;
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
import com.xuexiang.xui.widget.picker.widget.TimePickerView;
import com.xuexiang.xui.widget.picker.widget.builder.TimePickerBuilder;
import com.xuexiang.xui.widget.picker.widget.listener.OnTimeSelectListener;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.data.DateUtils;
import com.xuexiang.xutil.resource.ResUtils;

import io.reactivex.Observable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@Page(name = "转正")
public class AddZhuanZhengFragment extends BaseFragment {
    /**
     * These view fields are assigned by AddZhuanZhengFragment_ViewBinding when the layout is bound
     * and set back to null on unbind, so they are only valid between those two points.
     */
    @BindView(R.id.startTimeTv)
    SuperTextView startTimeTv;
    @BindView(R.id.stvBm)
    SuperTextView stvBm;
    @BindView(R.id.endTimeTv)
    SuperTextView endTimeTv;
    @BindView(R.id.base_tv1)
    TextView base_tv1;
    @BindView(R.id.base_ed1)
    MultiLineEditText base_ed1;
    @BindView(R.id.recycleriewImg)
    RecyclerView recycleriewImg;
    @BindView(R.id.submitBtn)
    RoundButton submitBtn;

    /**
     * One picker shared by both date fields. It is set to null after each selection so the next
     * tap builds a fresh one.
     */
    public TimePickerView mDatePicker;
    /**
     * Remembers which date field mDatePicker was built for, so tapping the other field rebuilds
     * the picker with that field's title and target.
     */
    private SuperTextView mDatePickerField;

    private GridImageAdapter mAdapter;//照片列表适配器

    public List<Observable<UpLoadResultBean>> observableList;
    public List<UpLoadResultBean> upLoadResultList;
    /**
     * One entry per picture from the latest pick, in pick order. A non-empty list is what makes
     * submit upload pictures before posting. It is replaced whole on every pick.
     */
    public List<UpLoadBean> upLoadFileList = new ArrayList<>();//待上传的图片集合

    /**
     * Tapping the grid's add tile opens the gallery for mAdapter; the type argument is not used.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick(int type) {
            chosePhoto(mAdapter);
        }
    };
    /**
     * The enclosure list that submitData sends. It holds resubmitted enclosures until an upload
     * finishes, at which point initiation rebuilds it from the uploaded URLs.
     */
    private List<FileInfoChat> fileInfoChats;
    /**
     * Local file paths at the same indexes as upLoadFileList; uploadToOSS copies it to choose the
     * files to send.
     */
    private List<String> imgPathList;
    /**
     * OSS URLs in upload order, so entry i belongs to upLoadFileList entry i when initiation pairs
     * them.
     */
    private List<String> imgUrlList;
    /**
     * Queue of paths still waiting to upload; its head is removed after each successful upload.
     */
    private List<String> imgPathBackUpList;
    /**
     * Sent as "moduleId" with every submission from this screen.
     */
    public static final int moduleId = 12;

    @Override
    protected TitleBar initTitle() {
        StatusBarUtils.initStatusBarStyle(getActivity(),false, Color.WHITE);
        TitleBar titleBar = super.initTitle().setImmersive(true);
        titleBar.setHeight(120);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setTitle("转正");
        titleBar.setTitleColor(getResources().getColor(R.color.home_gray));
        titleBar.setLeftImageDrawable(null);//去left_icon
        titleBar.setLeftImageDrawable(ResUtils.getVectorDrawable(getContext(), R.drawable.ic_action_back_f2));
        titleBar.setLeftTextColor(getResources().getColor(R.color.home_gray));
        titleBar.setActionTextColor(ThemeUtils.resolveColor(Objects.requireNonNull(getActivity()), R.attr.colorAccent));
        //添加右侧扩展按钮
        titleBar.addAction(new TitleBar.ImageAction(R.mipmap.ic_close) {
            @Override
            public void performAction(View view) {
                getActivity().finish();
            }
        });
        return titleBar;
    }

    @Override
    protected void initViews() {
        base_tv1.setText("述职报告");
        base_ed1.setHintText("请填写内容");

        stvBm.setRightString("请选择部门");

        // Four columns with 8dp gaps between items.
        recycleriewImg.setLayoutManager(new FullyGridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
        recycleriewImg.addItemDecoration(new GridSpacingItemDecoration(4, ScreenUtils.dip2px(getContext(), 8), false));
        this.mAdapter = new GridImageAdapter(getContext(), onAddPicClickListener, 1);
        //删除返回集合中删除的图片
        this.mAdapter.setOnItemDeleteListener(position -> {
            // Keeps the lists behind the grid in step with it by position. After a pick the grid
            // shows only the picked pictures, which match the upload lists. Before any pick it
            // shows the enclosures loaded from resubmit data.
            if (upLoadFileList.size() > 0) {
                upLoadFileList.remove(position);
                // Removing the same index from both lists keeps them aligned. For example,
                // deleting position 1 of three picked pictures leaves two entries in each list,
                // and those two files are the ones later uploaded.
                imgPathList.remove(position);
            } else if (fileInfoChats != null && fileInfoChats.size() > 0) {
                fileInfoChats.remove(position);
            }
        });
        this.mAdapter.setSelectMax(8);
        recycleriewImg.setAdapter(this.mAdapter);
        // Runs after the adapter is attached, because the resubmit prefill in initData writes into
        // mAdapter.
        initData();
    }

    private void initData() {
        //请求部门
        fileInfoChats = new ArrayList<>();
        getUserCompanyDept();

        // With no arguments the form starts blank.
        if (getArguments() == null) {
            return;
        }

        String reSubmitData = getArguments().getString("resubmitData");
        if (!TextUtils.isEmpty(reSubmitData)) {
            Gson gson = new Gson();
            // The resubmit payload is a JSON AddZhuanZhengBean; the stored times are turned back
            // into display strings for the two date fields.
            AddZhuanZhengBean addZhuanZhengBean = gson.fromJson(reSubmitData, AddZhuanZhengBean.class);
            startTimeTv.setRightString(MyUtil.getStrTime4(addZhuanZhengBean.getEntryTime()));
            endTimeTv.setRightString(MyUtil.getStrTime4(addZhuanZhengBean.getRegularTime()));
            base_ed1.setContentText(addZhuanZhengBean.getWorkReport());
            stvBm.setRightString(addZhuanZhengBean.getDeptName());
            // Prefilling deptId lets the deptId <= 0 check on submit pass without the user
            // choosing a department again.
            deptId = addZhuanZhengBean.getDeptId();

            // Enclosures are kept in fileInfoChats so that a resubmit with no new pictures sends
            // them unchanged. The grid shows them by their stored file path.
            List<FileInfoChat> fileInfoChatList = addZhuanZhengBean.getListEnclosure();
            if (fileInfoChatList != null && fileInfoChatList.size() > 0) {
                List<LocalMedia> localMediaList = new ArrayList<>();
                for (FileInfoChat fileInfoChat : fileInfoChatList) {
                    fileInfoChats.add(fileInfoChat);
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(fileInfoChat.getFilePath());
                    localMediaList.add(localMedia);
                }
                mAdapter.setList(localMediaList);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void getUserCompanyDeptSuccess(List<UserCompanyDeptBean> list) {
        super.getUserCompanyDeptSuccess(list);
        userCompanyDeptBeanList = list;
        if (list != null && list.size() > 0) {
            if (list.size() == 1) {
                stvBm.setRightString(list.get(0).getDeptName());
                deptId = list.get(0).getId();
            }
        } else {
            XToastUtils.toast("当前账号没有部门,不能操作");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.apply_zhuanzheng_layout;
    }

    @OnClick({R.id.startTimeTv, R.id.stvBm, R.id.endTimeTv, R.id.submitBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.startTimeTv:
                showDateSelector(startTimeTv, "入职时间");
                break;
            case R.id.endTimeTv:
                showDateSelector(endTimeTv, "转正时间");
                break;
            case R.id.stvBm:
                // The dialog opens only when there are two or more departments. With one, it was
                // already chosen in getUserCompanyDeptSuccess; with none or before the list
                // arrives, the tap does nothing. Index 0 is pre-checked, but deptId changes only
                // when an item is clicked.
                if(userCompanyDeptBeanList!=null&&userCompanyDeptBeanList.size()>1){
                    final String[] dataset1 = new String[userCompanyDeptBeanList.size()];
                    for (int i = 0; i < userCompanyDeptBeanList.size(); i++) {
                        dataset1[i] = userCompanyDeptBeanList.get(i).getDeptName();
                    }
                    DialogLoader.getInstance().showSingleChoiceDialog(getContext(), "请选择部门", dataset1, 0, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    stvBm.setRightString(dataset1[which]);
                                    // dataset1 was filled in list order, so which indexes both the
                                    // label array and the department list.
                                    deptId = userCompanyDeptBeanList.get(which).getId();
                                }
                            }
                            , getString(R.string.lab_yes), getString(R.string.lab_no));
                }
                break;
            case R.id.submitBtn:
                // Checks run in this order. The first one that fails shows a toast and returns
                // before the loader is shown.
                if (StringUtil.isEmpty(startTimeTv.getRightString())) {
                    XToastUtils.toast("请选择入职时间");
                    return;
                }
                if (StringUtil.isEmpty(endTimeTv.getRightString())) {
                    XToastUtils.toast("请选择转正时间");
                    return;
                }
                if (StringUtil.isEmpty(base_ed1.getContentText())) {
                    XToastUtils.toast("请填写述职报告");
                    return;
                }
                // Any id that is not above zero counts as no department selected.
                if (deptId <= 0) {
                    XToastUtils.toast("请选择部门");
                    return;
                }
                // The loader is shown here. It is dismissed on the OSS key or upload failure paths
                // and when the submission fails.
                getMessageLoader("提交中...").show();
                // New pictures are uploaded first. Otherwise fileInfoChats, which holds either the
                // resubmitted enclosures or the empty list from initData, is sent as it is.
                if (upLoadFileList.size() > 0) {
                    //有附件需要上传附件
                    getOSSKey();
                } else {
                    submitData();
                }
                break;
        }
    }

    private void showDateSelector(SuperTextView tv, String title) {
        // One picker is shared by both date fields. It is built with the tapped field and title,
        // and built again after a selection or when the other field is tapped.
        if (mDatePicker == null || mDatePickerField != tv) {
            mDatePickerField = tv;
            mDatePicker = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
                @Override
                public void onTimeSelected(Date date, View v) {
                    // The chosen date is formatted with DateUtils' yyyyMMdd pattern into the
                    // inherited data field, shown in the field, and passed to the inherited
                    // timeNext.
                    data = DateUtils.date2String(date, DateUtils.yyyyMMdd.get());
                    if (tv != null) {
                        tv.setRightString(data);
                        timeNext(tv.getRightString());
                    }
                    // Clearing the picker forces the next tap to build a new one instead of
                    // reusing this one.
                    mDatePicker = null;
                }
            }).setTimeSelectChangeListener(date -> Log.i("pvTime", "onTimeSelectChanged"))
                    .setType(true, true, true, false, false, false)
                    .setTitleText(title).build();
        }
        mDatePicker.show();
    }

    /**
     * Builds a nested map: deptId and moduleId at the top level, and under "applyRegularWorker"
     * the enclosure list, the report text and both dates. The dates are converted from their
     * display strings to long values by MyUtil.getLongTime. On success the page pops back; on
     * failure the loader is dismissed and the error message is shown.
     */
    private void submitData() {
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> applyRegularWorker = new HashMap<>();
        applyRegularWorker.put("enclosure", fileInfoChats);
        applyRegularWorker.put("workReport", base_ed1.getContentText());
        applyRegularWorker.put("entryTime", MyUtil.getLongTime(startTimeTv.getRightString()));
        applyRegularWorker.put("regularTime", MyUtil.getLongTime(endTimeTv.getRightString()));

        params.put("deptId", deptId);
        params.put("moduleId", moduleId);
        params.put("applyRegularWorker", applyRegularWorker);

        IdeaApi.getApiService().initiation(params).compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(false) {
                    @Override
                    public void onSuccess(BasicResponse response) {
                        popToBack();
                        XToastUtils.toast("提交成功");
                    }

                    @Override
                    public void onFail(Throwable t) {
                        getMessageLoader().dismiss();
                        XToastUtils.toast(t.getMessage());
                    }
                });
    }

    /**
     * 选择图片
     *
     * @param adapter
     */
    private void chosePhoto(GridImageAdapter adapter) {
        PictureSelectorUIStyle uiStyle = PictureSelectorUIStyle.ofDefaultStyle();
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .setPictureUIStyle(uiStyle)
                .isWeChatStyle(true)
                .isUseCustomCamera(true)
                .isWithVideoImage(true)
                .isMaxSelectEnabledMask(true)
                .maxSelectNum(9)
                .minSelectNum(1)
                .imageSpanCount(4)
                .isReturnEmpty(false)
                .closeAndroidQChangeWH(true)
                .setRequestedOrientation(-1)
                .isOriginalImageControl(false)
                .selectionMode(2)
                .isSingleDirectReturn(false)
                .isPreviewImage(true)
                .isPreviewVideo(true)
                .isCamera(true)
                .isZoomAnim(true)
                .isEnableCrop(false)
                .isCompress(true)
                .compressQuality(80)
                .synOrAsy(false)
                .isGif(false)
                .freeStyleCropEnabled(false)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(true)
                .isOpenClickSound(false)
                .cutOutQuality(90)
                .minimumCompressSize(100)
                .forResult(new AddZhuanZhengFragment.MyResultCallback(adapter));
    }

    /**
     * Replaces the grid's contents and rebuilds upLoadFileList and imgPathList from scratch, so
     * each pick replaces earlier picks rather than adding to them.
     */
    private class MyResultCallback implements OnResultCallbackListener<LocalMedia> {
        private WeakReference<GridImageAdapter> mAdapterWeakReference;

        public MyResultCallback(GridImageAdapter adapter) {
            super();
            // A weak reference, so a pending result does not keep the adapter alive; the grid is
            // updated only if the adapter still exists.
            this.mAdapterWeakReference = new WeakReference<>(adapter);
        }

        @Override
        public void onResult(List<LocalMedia> list) {
            if (mAdapterWeakReference.get() != null) {
                mAdapterWeakReference.get().setList(list);
                mAdapterWeakReference.get().notifyDataSetChanged();
            }
            upLoadFileList = new ArrayList<>();
            imgPathList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                UpLoadBean CurrentData = new UpLoadBean();
                // The suffix is always "jpg". filePath starts as the local image path and is
                // replaced by the uploaded URL in initiation.
                CurrentData.setUrl(list.get(i).getCutPath());
                CurrentData.getFileInfoChat().setFileName(list.get(i).getRealPath());
                CurrentData.getFileInfoChat().setFileSize(list.get(i).getSize());
                CurrentData.getFileInfoChat().setFilePath(getImagePath(list.get(i)));
                CurrentData.getFileInfoChat().setFileSuffix("jpg");
                upLoadFileList.add(CurrentData);
                // Added at the same index as the UpLoadBean, which keeps the two lists aligned.
                imgPathList.add(getImagePath(list.get(i)));
            }
        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * Chooses the file that will actually be uploaded. A cropped picture that is not compressed
     * gives its crop path; any compressed picture, cropped or not, gives its compressed path;
     * otherwise the original path is used.
     */
    private String getImagePath(LocalMedia localMedia) {
        if (localMedia.isCut() && !localMedia.isCompressed()) {
            return localMedia.getCutPath();
        }

        if (localMedia.isCompressed() || localMedia.isCut() && localMedia.isCompressed()) {
            return localMedia.getCompressPath();
        }
        return localMedia.getPath();
    }

    /**
     * Fetches STS credentials; the request is bound to the activity lifecycle. Success continues
     * to uploadToOSS; failure dismisses the loader and shows the error message.
     */
    private void getOSSKey() {
        IdeaApi.getApiService().sts().compose(RxUtils.applySchedulers()).compose(RxUtils.bindToLifecycle(getActivity()))
                .subscribe(new NewDefaultObserver<BasicResponse<OSSSTSBean>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<OSSSTSBean> basicResponse) {
                        //获取key成功
                        uploadToOSS(basicResponse.getResult());
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        //获取key失败
                        getMessageLoader().dismiss();
                        XToastUtils.toast(throwable.getMessage());
                    }
                });
    }

    /**
     * 上传文件到oss
     *
     * @param bean
     */
    private void uploadToOSS(OSSSTSBean bean) {
        if (bean == null) {
            return;
        }
        OSS oss = MyOSSUtils.getOSS(getContext(), bean);
        // Fresh lists for each submit, so URLs from an earlier attempt are not reused. The queue
        // is a copy, so consuming it leaves imgPathList intact. get(0) is safe because this path
        // runs only when upLoadFileList, and with it imgPathList, is non-empty.
        imgUrlList = new ArrayList<>();
        imgPathBackUpList = new ArrayList<>();
        imgPathBackUpList.addAll(imgPathList);
        upload(oss, bean.getBucketName(), imgPathBackUpList.get(0));
    }

    // 异步上传
    private void upload(OSS oss, String BucketName, String Path) {
        // A new object key is generated for each file.
        String ObjectKey = MyOSSUtils.getApproveObjectKey();
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(BucketName, ObjectKey, Path);
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                //上传成功的回调
                String Url = MyOSSUtils.getUrl(BucketName, ObjectKey);
                imgUrlList.add(Url);
                imgPathBackUpList.remove(0);
                if (imgPathBackUpList.size() > 0) {
                    upload(oss, BucketName, imgPathBackUpList.get(0));
                } else {
                    initiation();
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                //上传失败的回调
                String message = serviceException != null ? serviceException.getErrorCode() : null;
                getMessageLoader().dismiss();
            }
        });
    }

    /**
     * Pairs URL i with upLoadFileList entry i, replacing the local path with the URL.
     * fileInfoChats is rebuilt so it holds only the newly uploaded pictures, and then the request
     * is posted.
     */
    private void initiation() {
        fileInfoChats = new ArrayList<>();
        for (int i = 0; i < upLoadFileList.size(); i++) {
            upLoadFileList.get(i).getFileInfoChat().setFilePath(imgUrlList.get(i));
            fileInfoChats.add(upLoadFileList.get(i).getFileInfoChat());
        }
        submitData();
    }

}
