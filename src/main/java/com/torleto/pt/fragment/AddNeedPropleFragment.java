/*
 * Runs a personnel-demand form: the user enters post, headcount, reason, category, arrival date,
 * salary range, requirements, duties, address and department, may pick images, and submits.
 * initViews sets up the image grid and calls initData, which loads departments and, when a
 * "resubmitData" JSON argument is present, refills every field and the attachment list from it.
 * submitData checks the fields in order. If images were picked, it gets an STS credential, uploads
 * the images one by one to OSS, swaps each file path for its URL in initiation, and then calls
 * sendData; otherwise it calls sendData directly. sendData builds a nested map, posts it, and
 * returns to the previous page on success.
 */
package com.torleto.pt.fragment;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.torleto.pt.R;
import com.torleto.pt.activity.chat.bean.ChatMessage;
import com.torleto.pt.activity.chat.bean.FileInfoChat;
import com.torleto.pt.allbean.bean.OSSSTSBean;
import com.torleto.pt.base.BaseString;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.fragment.bean.AddXuQiuBean;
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
import com.xuexiang.xui.widget.picker.widget.TimePickerView;
import com.xuexiang.xui.widget.picker.widget.builder.TimePickerBuilder;
import com.xuexiang.xui.widget.picker.widget.listener.OnTimeSelectListener;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.common.StringUtils;
import com.xuexiang.xutil.data.DateUtils;
import com.xuexiang.xutil.resource.ResUtils;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * @Description: 人员需求
 */
@Page(name = "人员需求")
public class AddNeedPropleFragment extends BaseFragment {
    /**
     * Built lazily in showDateSelector and set back to null once a date is chosen, so the next tap
     * builds a fresh picker bound to that call's view and title.
     */
    public TimePickerView mDatePicker;
    @BindView(R.id.stv1)
    SuperTextView stv1;
    @BindView(R.id.stv2)
    SuperTextView stv2;
    @BindView(R.id.stv3)
    SuperTextView stv3;
    @BindView(R.id.needReasonTv)
    SuperTextView needReasonTv;
    @BindView(R.id.needTime)
    SuperTextView needTime;
    @BindView(R.id.needType)
    SuperTextView needType;
    @BindView(R.id.recycleriew)
    RecyclerView recycleriew;
    @BindView(R.id.money1)
    SuperTextView money1;
    @BindView(R.id.money2)
    SuperTextView money2;
    @BindView(R.id.stvSyq)
    SuperTextView stvSyq;
    @BindView(R.id.requestEd)
    MultiLineEditText requestEd;
    @BindView(R.id.dutyEd)
    MultiLineEditText dutyEd;
    @BindView(R.id.submitBtn)
    RoundButton submitBtn;
    @BindView(R.id.edAddress)
    MultiLineEditText edAddress;
    @BindView(R.id.stvBm)
    SuperTextView stvBm;
    /**
     * Sent unchanged as the top-level "moduleId" of every submission.
     */
    public static final int moduleId = 16;
    /**
     * Stored 1-based: a dialog pick at index which stores which + 1, and the resubmit path
     * subtracts 1 to index BaseString.dataset3 again.
     */
    int demandReasons;//需求原因
    /**
     * Also 1-based, with the same round trip against BaseString.dataset4.
     */
    int personnelCategory;//人员类型
    /**
     * Set in sendData only when the probation field is non-empty; otherwise it keeps its earlier
     * value, which starts at 0.
     */
    int probation;//试用期
    private GridImageAdapter mAdapter;
    /**
     * Local paths of the latest gallery result, parallel by index with upLoadFileList; both are
     * replaced together on each pick and trimmed together on delete.
     */
    private List<String> imgPathList;

    /**
     * A working queue copied from imgPathList; upload consumes it from the front, so imgPathList
     * itself is left untouched during the chain.
     */
    private List<String> imgPathBackUpList;
    /**
     * Filled in upload order, so index i here belongs to index i of upLoadFileList when initiation
     * pairs them.
     */
    private List<String> imgUrlList;
    /**
     * Attachment records sent as "enclosure". They hold resubmitted attachments until initiation
     * or upLoadFileScuessNext rebuilds the list from freshly uploaded files.
     */
    List<FileInfoChat> fileInfoChats;

    /**
     * Tapping the add tile opens the gallery for the shared grid adapter; the type argument is not
     * used.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick(int type) {
            chosePhoto(mAdapter);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.apply_need_people_layout;
    }

    @Override
    protected TitleBar initTitle() {
        // A white, non-dark status bar plus an immersive title bar keep the header white edge to
        // edge.
        StatusBarUtils.initStatusBarStyle(getActivity(), false, Color.WHITE);
        TitleBar titleBar = super.initTitle().setImmersive(true);
        titleBar.setHeight(120);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setTitle("人员需求");
        titleBar.setTitleColor(getResources().getColor(R.color.home_gray));
        titleBar.setLeftImageDrawable(null);
        // The default left icon is replaced by the back vector drawable.
        titleBar.setLeftImageDrawable(ResUtils.getVectorDrawable(getContext(), R.drawable.ic_action_back_f2));
        titleBar.setLeftTextColor(getResources().getColor(R.color.home_gray));
        titleBar.setActionTextColor(ThemeUtils.resolveColor(Objects.requireNonNull(getActivity()), R.attr.colorAccent));
        // The close action finishes the whole host activity rather than just popping this page.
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
        stvBm.setRightString("请选择部门");
        // Four columns, with 8 dp spacing added by the decoration on the next line.
        recycleriew.setLayoutManager(new FullyGridLayoutManager(this.getContext(), 4, GridLayoutManager.VERTICAL, false));
        recycleriew.addItemDecoration(new GridSpacingItemDecoration(4, ScreenUtils.dip2px(this.getContext(), 8), false));
        mAdapter = new GridImageAdapter(this.getContext(), onAddPicClickListener, 1);
        mAdapter.setOnItemDeleteListener(new GridImageAdapter.OnItemDeleteListener() {
            @Override
            public void onItemDelete(int position) {
                // Deletion keeps the pending upload lists, or else fileInfoChats, in step with the
                // grid by position; when neither holds the position the tap only changes the grid.
                if (upLoadFileList != null && imgPathList != null && position >= 0
                        && position < upLoadFileList.size() && position < imgPathList.size()) {
                    upLoadFileList.remove(position);
                    imgPathList.remove(position);
                } else if (fileInfoChats != null && position >= 0 && position < fileInfoChats.size()) {
                    fileInfoChats.remove(position);
                }

            }
        });
        // The grid shows at most 8 items.
        mAdapter.setSelectMax(8);
        recycleriew.setAdapter(mAdapter);
        // Must run after mAdapter exists, because the resubmit branch of initData fills the
        // adapter.
        initData();
    }

    private void initData() {
        // A fresh list on each call, so refilled attachments never stack on earlier ones.
        fileInfoChats = new ArrayList<>();
        // The department request starts before the arguments are checked, so it runs even when the
        // page opens with no arguments.
        getUserCompanyDept();
        if (getArguments() == null) {
            return;
        }
        String resubmitData = getArguments().getString("resubmitData");
        // Only a non-empty "resubmitData" string refills the form; otherwise the form starts blank
        // apart from the department text.
        if (!TextUtils.isEmpty(resubmitData)) {
            Gson gson = new Gson();
            AddXuQiuBean addXuQiuBean = gson.fromJson(resubmitData, AddXuQiuBean.class);
            stv1.setCenterEditString(addXuQiuBean.getDemandPost());
            stv2.setCenterEditString(addXuQiuBean.getNeedNum() + "");
            stv3.setCenterEditString(addXuQiuBean.getNowNum() + "");
            demandReasons = addXuQiuBean.getDemandReasons();
            // The stored code is 1-based, so demandReasons 2 shows dataset3[1].
            needReasonTv.setRightString(BaseString.dataset3[demandReasons - 1]);
            personnelCategory = addXuQiuBean.getPersonnelCategory();
            needType.setRightString(BaseString.dataset4[personnelCategory - 1]);
            edAddress.setContentText(addXuQiuBean.getWorkAddress());
            // The stored arrival date is turned back into display text; sendData later converts
            // that text again with MyUtil.getLongTime.
            needTime.setRightString(MyUtil.getStrTime4(addXuQiuBean.getArrivalDate()));
            stvSyq.setCenterEditString(addXuQiuBean.getProbation() + "");
            String salary = addXuQiuBean.getSalary();
            // Salary is kept as "min-max", the same form sendData writes: "3000-5000" fills the
            // fields with "3000" and "5000". With no dash, both salary fields stay empty.
            if (salary.contains("-")) {
                String[] s = salary.split("-");
                money1.setCenterEditString(s[0]);
                money2.setCenterEditString(s[1]);
            }
            requestEd.setContentText(addXuQiuBean.getPositionRequirement());
            dutyEd.setContentText(addXuQiuBean.getPositionDuty());
            stvBm.setRightString(addXuQiuBean.getDeptName());
            // Restoring deptId lets the department check in submitData pass without choosing
            // again.
            deptId = addXuQiuBean.getDeptId();
            List<FileInfoChat> listEnclosure = addXuQiuBean.getListEnclosure();
            // Each attachment goes into fileInfoChats, to be sent as is, and into the grid as a
            // LocalMedia with the same path, so the grid and the list match by position for
            // deletion.
            if (listEnclosure != null && listEnclosure.size() > 0) {
                List<LocalMedia> selectList = new ArrayList<>();
                for (FileInfoChat fileInfoChat : listEnclosure) {
                    fileInfoChats.add(fileInfoChat);
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(fileInfoChat.getFilePath());
                    selectList.add(localMedia);
                }
                mAdapter.setList(selectList);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void getUserCompanyDeptSuccess(List<UserCompanyDeptBean> userCompanyDeptBeanList) {
        super.getUserCompanyDeptSuccess(userCompanyDeptBeanList);
        // Cached for the department dialog in onClick.
        this.userCompanyDeptBeanList = userCompanyDeptBeanList;
        if (userCompanyDeptBeanList != null && userCompanyDeptBeanList.size() > 0) {
            // 只有一个部门时直接选中
            if (userCompanyDeptBeanList.size() == 1) {
                stvBm.setRightString(userCompanyDeptBeanList.get(0).getDeptName());
                deptId = userCompanyDeptBeanList.get(0).getId();
            }
        } else {
            // A null or empty list only shows this toast; submitData still refuses to send until
            // deptId is positive.
            XToastUtils.toast("当前账号没有部门,不能操作");
        }
    }

    @OnClick({R.id.stvBm, R.id.needReasonTv, R.id.needType, R.id.needTime, R.id.submitBtn})
    public void onClick(View v) {
        // Each bound view opens its own chooser; the submit button runs validation.
        switch (v.getId()) {
            case R.id.stvBm:
                if (userCompanyDeptBeanList != null) {
                    // The dialog opens only for more than one department. A single department is
                    // already chosen, and with no list the tap does nothing.
                    if (userCompanyDeptBeanList.size() > 1) {
                        String[] dataset = new String[userCompanyDeptBeanList.size()];
                        for (int i = 0; i < userCompanyDeptBeanList.size(); i++) {
                            dataset[i] = userCompanyDeptBeanList.get(i).getDeptName();
                        }
                        // Index 0 is pre-marked in the dialog, but deptId changes only when an
                        // item is actually clicked.
                        DialogLoader.getInstance().showSingleChoiceDialog(getContext(), "请选择部门", dataset, 0,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // dataset was built in list order, so the same which gives
                                        // both the name and the id.
                                        stvBm.setRightString(dataset[which]);
                                        deptId = userCompanyDeptBeanList.get(which).getId();
                                    }
                                }, getString(R.string.lab_yes), getString(R.string.lab_no));
                    }
                }
                break;
            case R.id.needReasonTv:
                DialogLoader.getInstance().showSingleChoiceDialog(getContext(), "选择需求原因",
                        BaseString.dataset3, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                needReasonTv.setRightString(BaseString.dataset3[which]);
                                demandReasons = which + 1;
                            }
                        }, getString(R.string.lab_yes), getString(R.string.lab_no));
                break;
            case R.id.needType:
                DialogLoader.getInstance().showSingleChoiceDialog(getContext(), "选择人员类型",
                        BaseString.dataset4, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                needType.setRightString(BaseString.dataset4[which]);
                                personnelCategory = which + 1;
                            }
                        }, getString(R.string.lab_yes), getString(R.string.lab_no));
                break;
            case R.id.needTime:
                // 日期选择器
                showDateSelector(needTime, "到岗时间");
                break;
            case R.id.submitBtn:
                submitData();
                break;
            default:
                break;
        }
    }

    /**
     * The listener captures tv and title from the call that built the picker. A picker dismissed
     * without a choice is kept and reused as is.
     */
    private void showDateSelector(SuperTextView tv, String title) {
        if (mDatePicker == null) {
            mDatePicker = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
                @Override
                public void onTimeSelected(Date date, View v) {
                    // The chosen date is formatted with DateUtils' year-month-day pattern into the
                    // inherited data field, shown in tv, and passed to timeNext.
                    data = DateUtils.date2String(date, DateUtils.yyyyMMdd.get());
                    if (tv != null) {
                        tv.setRightString(data);
                        timeNext(tv.getRightString());
                    }
                    mDatePicker = null;
                }
            }).setTimeSelectChangeListener(date -> Log.i("pvTime", "onTimeSelectChanged"))
                    .setType(true, true, true, false, false, false)
                    .setTitleText(title)
                    .build();
        }
        mDatePicker.show();
    }

    /**
     * Checks run in screen order, and the first failure shows a toast and stops. Most messages
     * join the field's left label with "不能为空".
     */
    private void submitData() {
        Map<String, Object> requestmap = new HashMap<>();
        Map<String, Object> applyPersonnelDemand = new HashMap<>();
        if (StringUtils.isEmpty(stv1.getCenterEditValue())) {
            XToastUtils.toast(stv1.getLeftString() + "不能为空");
            return;
        }
        if (StringUtils.isEmpty(stv2.getCenterEditValue())) {
            XToastUtils.toast(stv2.getLeftString() + "不能为空");
            return;
        }
        if (StringUtils.isEmpty(needReasonTv.getRightString())) {
            XToastUtils.toast(needReasonTv.getLeftString() + "不能为空");
            return;
        }
        if (StringUtils.isEmpty(needType.getRightString())) {
            XToastUtils.toast(needType.getLeftString() + "不能为空");
            return;
        }
        if (StringUtils.isEmpty(needTime.getRightString())) {
            XToastUtils.toast(needTime.getLeftString() + "不能为空");
            return;
        }
        String leastSalary = money1.getCenterEditValue();
        String maxSalary = money2.getCenterEditValue();
        if (StringUtils.isEmpty(leastSalary)) {
            XToastUtils.toast(money1.getLeftString() + "不能为空");
            return;
        }
        if (StringUtils.isEmpty(maxSalary)) {
            XToastUtils.toast(money2.getLeftString() + "不能为空");
            return;
        }
        // Salaries are compared as BigDecimal so decimals compare exactly; text that is not a
        // number is refused with a toast.
        BigDecimal d1;
        BigDecimal d2;
        try {
            d1 = new BigDecimal(leastSalary);
            d2 = new BigDecimal(maxSalary);
        } catch (NumberFormatException e) {
            XToastUtils.toast("请输入正确的薪资");
            return;
        }
        // compareTo ignores scale: "5000" and "5000.00" count as equal and pass, while 6000
        // against 5000 is refused.
        int k = d1.compareTo(d2);
        if (k > 0) {
            XToastUtils.toast("最低薪资不能大于最高薪资");
            return;
        }
        if (StringUtils.isEmpty(requestEd.getContentText())) {
            XToastUtils.toast("任职要求不能为空");
            return;
        }
        if (StringUtils.isEmpty(dutyEd.getContentText())) {
            XToastUtils.toast("岗位职责不能为空");
            return;
        }
        // A positive deptId is required; it comes from auto-selection, the dialog, or the resubmit
        // data.
        if (deptId <= 0) {
            XToastUtils.toast("请选择部门");
            return;
        }
        // With pending images, sending is deferred along getOSSKey, uploadToOSS, the upload chain,
        // initiation and sendData, and the two maps built here go unused.
        if (upLoadFileList.size() > 0) {
            getOSSKey();
            return;
        }
        // Without new images, fileInfoChats goes out as it stands: empty, or holding the refilled
        // attachments minus any deleted ones.
        sendData(requestmap, applyPersonnelDemand);
    }

    /**
     * Opens a multi-select image gallery with the camera on and cropping off. Images are
     * compressed at quality 80, except those under 100 KB, and the result goes to
     * MyResultCallback.
     */
    private void chosePhoto(GridImageAdapter mAdapter) {
        // 进入相册
        PictureSelectorUIStyle selectorStyle = PictureSelectorUIStyle.ofDefaultStyle();
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .setPictureUIStyle(selectorStyle)
                .isWeChatStyle(true)// 是否开启微信图片选择风格
                .isUseCustomCamera(true)// 是否使用自定义相机
                .isWithVideoImage(true)// 图片和视频是否可以同选,只在ofAll模式下有效
                .isMaxSelectEnabledMask(true)// 选择数到了最大阈值列表是否启用蒙层效果
                .maxSelectNum(9)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .isReturnEmpty(false)// 未选择数据时点击按钮是否可以返回
                .closeAndroidQChangeWH(true)//如果图片有旋转角度则对换宽高
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// 设置相册Activity方向
                .isOriginalImageControl(false)// 是否显示原图按钮
                .selectionMode(PictureConfig.MULTIPLE)// 多选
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
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽 true或false
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .isOpenClickSound(false)// 是否开启点击声音
                .cutOutQuality(90)// 裁剪输出质量
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(new MyResultCallback(mAdapter));
    }

    /**
     * 返回结果回调
     */
    private class MyResultCallback implements OnResultCallbackListener<LocalMedia> {

        /**
         * The adapter is held weakly so a pending gallery result does not keep it alive; if it has
         * been collected, the grid update is skipped.
         */
        private WeakReference<GridImageAdapter> mAdapterWeakReference;

        public MyResultCallback(GridImageAdapter adapter) {
            super();
            this.mAdapterWeakReference = new WeakReference<>(adapter);
        }

        @Override
        public void onResult(List<LocalMedia> result) {
            if (mAdapterWeakReference.get() != null) {
                mAdapterWeakReference.get().setList(result);
                mAdapterWeakReference.get().notifyDataSetChanged();
            }

            // Each result replaces earlier picks completely, matching setList on the grid; the
            // upload lists are rebuilt even when the adapter is gone.
            upLoadFileList = new ArrayList<>();
            imgPathList = new ArrayList<>();
            for (int i = 0; i < result.size(); i++) {
                UpLoadBean upLoadBean = new UpLoadBean();
                upLoadBean.setUrl(result.get(i).getCutPath());
                upLoadBean.getFileInfoChat().setFileName(TextUtils.isEmpty(result.get(i).getFileName()) ? "" : result.get(i).getFileName());
                upLoadBean.getFileInfoChat().setFileSize(result.get(i).getSize());
                // Each record's path comes from getImagePath, and the same path is also stored in
                // imgPathList at the same index.
                String imagePath = getImagePath(result.get(i));
                upLoadBean.getFileInfoChat().setFilePath(imagePath);
                // Every file is labelled "jpg" whatever its actual format.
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
     * Picks the file that matches what was done to the image: the cropped copy if it was only
     * cropped, the compressed copy whenever compression ran, and otherwise the original path.
     */
    private String getImagePath(LocalMedia media) {
        String path = "";

        //裁剪
        if (media.isCut() && !media.isCompressed()) {
            // 裁剪过
            path = media.getCutPath();
        } else if ((media.isCompressed() || (media.isCut() && media.isCompressed()))) {
            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            path = media.getCompressPath();
        } else {
            // 原图
            path = media.getPath();
        }
        // For example, a media item with isCut false and isCompressed true returns
        // getCompressPath().
        return path;
    }


    /**
     * Asks the API for an STS credential. On success the upload chain starts; on failure the
     * message is shown and nothing is uploaded or submitted.
     */
    private void getOSSKey() {
        IdeaApi.getApiService().sts().compose(RxUtils.<BasicResponse<OSSSTSBean>>applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<OSSSTSBean>>(true) {
                    @Override
                    public void onSuccess(BasicResponse<OSSSTSBean> response) {
                        OSSSTSBean result = response.getResult();
                        uploadToOSS(result);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });

    }

    private void uploadToOSS(OSSSTSBean response) {
        // A missing credential ends the flow without any message.
        if (response == null) return;
        OSS oss = MyOSSUtils.getOSS(getContext(), response);
        // The URL list is reset here so a retried submit does not keep URLs from an earlier run.
        imgUrlList = new ArrayList<>();
        imgPathBackUpList = new ArrayList<>();
        imgPathBackUpList.addAll(imgPathList);

        // Starts with the first queued path, which relies on imgPathList holding one path per
        // pending upload.
        upload(oss, response.getBucketName(), imgPathBackUpList.get(0)
        );
    }

    private void upload(OSS oss, String bucketName, String imgPath) {
        // Each file gets its own new object key, and that key together with the bucket gives the
        // URL recorded on success.
        String objectKey = MyOSSUtils.getApproveObjectKey();
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, imgPath);
        // Uploads run one at a time, with the next started only from this success callback, so
        // imgUrlList keeps the order of imgPathList. For example, three images make the queue go
        // 3, 2, 1, 0 before initiation runs.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                String url = MyOSSUtils.getUrl(bucketName, objectKey);
                imgUrlList.add(url);
                imgPathBackUpList.remove(0);
                if (imgPathBackUpList.size() > 0) {
                    upload(oss, bucketName, imgPathBackUpList.get(0));
                } else {
                    initiation();
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException,
                                  ServiceException serviceException) {
                // On failure the chain stops: no later file is sent and initiation() is never
                // reached, so nothing is submitted; the user is told the upload failed.
                if (serviceException != null) {
                    String errorCode = serviceException.getErrorCode();
                }
                // The OSS callback does not run on the main thread, so the toast is posted to the
                // view's queue.
                recycleriew.post(() -> XToastUtils.toast("图片上传失败,请重试"));
            }
        });
    }


    /**
     * Rebuilds fileInfoChats from the uploaded files only, so refilled attachments are dropped
     * whenever new images are uploaded.
     */
    private void initiation() {
        Map<String, Object> requestmap = new HashMap<>();
        Map<String, Object> applyPersonnelDemand = new HashMap<>();
        fileInfoChats = new ArrayList<>();

        for (int i = 0; i < upLoadFileList.size(); i++) {
            // Index i of imgUrlList is the upload of upLoadFileList index i, given the sequential
            // order in upload.
            upLoadFileList.get(i).getFileInfoChat().setFilePath(imgUrlList.get(i));
            fileInfoChats.add(upLoadFileList.get(i).getFileInfoChat());
        }
        sendData(requestmap, applyPersonnelDemand);
    }

    @Override
    public void upLoadFileScuessNext(List<UpLoadResultBean> fileNameUrlList, ChatMessage chatMessage) {
        super.upLoadFileScuessNext(fileNameUrlList, chatMessage);
        Map<String, Object> requestmap = new HashMap<>();
        Map<String, Object> applyPersonnelDemand = new HashMap<>();
        fileInfoChats = new ArrayList<>();

        for (int i = 0; i < upLoadFileList.size(); i++) {
            upLoadFileList.get(i).getFileInfoChat().setFilePath(imgUrlList.get(i));
            fileInfoChats.add(upLoadFileList.get(i).getFileInfoChat());
        }
        sendData(requestmap, applyPersonnelDemand);
    }

    /**
     * The two maps come in empty from every caller and are filled here. The top level holds
     * deptId, moduleId and the nested applyPersonnelDemand.
     */
    private void sendData(Map<String, Object> requestmap, Map<String, Object> applyPersonnelDemand) {
        // An empty probation field leaves probation at its previous value.
        if (!StringUtils.isEmpty(stvSyq .getCenterEditValue())) {
            probation = Integer.parseInt(stvSyq .getCenterEditValue());
        }
        // The displayed arrival date text is converted back to a long time value for the request.
        applyPersonnelDemand.put("arrivalDate", MyUtil.getLongTime(needTime.getRightString()));
        applyPersonnelDemand.put("demandPost", stv1.getCenterEditValue());
        applyPersonnelDemand.put("demandReasons", demandReasons);
        applyPersonnelDemand.put("enclosure", fileInfoChats);
        // needNum is present, since submitData refused an empty value; nowNum, on the next lines,
        // is sent only when filled in.
        applyPersonnelDemand.put("needNum", Integer.parseInt(stv2.getCenterEditValue()));
        if (!TextUtils.isEmpty(stv3.getCenterEditValue())) {
            applyPersonnelDemand.put("nowNum", Integer.parseInt(stv3.getCenterEditValue()));
        }
        applyPersonnelDemand.put("personnelCategory", personnelCategory);
        applyPersonnelDemand.put("positionDuty", dutyEd.getContentText());
        applyPersonnelDemand.put("positionRequirement", requestEd.getContentText());
        applyPersonnelDemand.put("probation", probation);
        // Joined as "min-max", the same form initData splits on "-" when refilling.
        applyPersonnelDemand.put("salary", money1.getCenterEditValue() + "-" + money2.getCenterEditValue());
        applyPersonnelDemand.put("workAddress", edAddress.getContentText());
        requestmap.put("deptId", deptId);
        requestmap.put("moduleId", moduleId);
        requestmap.put("applyPersonnelDemand", applyPersonnelDemand);
        IdeaApi.getApiService().initiation(requestmap).compose(RxUtils.<BasicResponse>applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(false) {
                    @Override
                    public void onSuccess(BasicResponse response) {
                        // On success the page returns to the previous one before the toast. On
                        // failure the form stays filled, so the user can submit again.
                        popToBack();
                        XToastUtils.toast("提交成功");
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }
}
