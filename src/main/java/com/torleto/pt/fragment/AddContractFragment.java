/*
 * Collects a contract application form (name, number, both parties, main content, sign date,
 * handling department, owning department and image attachments) and posts it to the server as an
 * approval initiation. initViews sets up a four-column image grid and then calls initData, which
 * requests the user's departments and, when a resubmitData JSON argument is present, refills every
 * field and the attachment list from it. The submit button runs verify. If fileInfoChats already
 * holds attachments, verify submits at once; otherwise it fetches temporary OSS credentials,
 * uploads the picked images one after another and then submits with their URLs. fileInfoChats,
 * upLoadFileList and imgPathList are shared state that is meant to stay index-aligned with the
 * image grid.
 */
package com.torleto.pt.fragment;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.text.TextUtils;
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
import com.torleto.pt.activity.chat.bean.FileInfoChat;
import com.torleto.pt.allbean.bean.OSSSTSBean;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.fragment.bean.ContractFlowDetailBean;
import com.torleto.pt.fragment.bean.UserCompanyDeptBean;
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
import com.xuexiang.xui.widget.dialog.DialogLoader;
import com.xuexiang.xui.widget.edittext.MultiLineEditText;
import com.xuexiang.xui.widget.picker.widget.TimePickerView;
import com.xuexiang.xui.widget.picker.widget.builder.TimePickerBuilder;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.data.DateUtils;
import com.xuexiang.xutil.resource.ResUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@Page(name = "合同")
public class AddContractFragment extends BaseFragment {
    /**
     * Sent with every submission as moduleId, next to deptId, at the top level of the request
     * body.
     */
    public static final int moduleId=27;

    @BindView(R.id.tv_contract_name)
    SuperTextView tvContractName;
    @BindView(R.id.tv_contract_num)
    SuperTextView tvContractNum;
    @BindView(R.id.tv_contract_a)
    SuperTextView tvContractA;
    @BindView(R.id.tv_contract_b)
    SuperTextView tvContractB;
    @BindView(R.id.et_contract_content)
    MultiLineEditText etContractContent;
    /**
     * Its right-hand text holds the chosen date, either as yyyyMMdd text from showDateSelector or
     * as MyUtil.getStrTime4 text on resubmit; submit turns that text back into a number with
     * MyUtil.getLongTime.
     */
    @BindView(R.id.tv_sign_date)
    SuperTextView tvSignDate;
    @BindView(R.id.tv_contract_handle_department)
    SuperTextView tvHandleDepartment;
    @BindView(R.id.rv_contract)
    RecyclerView rv;
    /**
     * Shows the chosen owning department; the matching id is kept in deptId, which verify requires
     * to be non-zero.
     */
    @BindView(R.id.tv_contract_direct_department)
    SuperTextView tvDirectDepartment;

    /**
     * Built lazily and set to null after each choice, so the next open after a choice builds a
     * fresh picker, while a picker dismissed without a choice is reused.
     */
    private TimePickerView mDatePicker;

    /**
     * Grid of picked or resubmitted images; its positions are the indexes the delete listener uses
     * on the three attachment lists.
     */
    private GridImageAdapter mAdapter;


    /**
     * Attachment metadata that is actually sent as enclosure; it is filled from resubmitted data,
     * or built after an upload from upLoadFileList with paths replaced by OSS URLs, and a new pick
     * clears it so that verify goes through the upload path.
     */
    private List<FileInfoChat> fileInfoChats;

    /**
     * Working queue of paths still to upload: a copy of imgPathList whose head upload removes
     * after each successful put.
     */
    private List<String> imgPathBackUpList;

    /**
     * OSS URLs in upload order, so index i lines up with upLoadFileList index i when the final
     * URLs are merged.
     */
    private List<String> imgUrlList;
    /**
     * Local file paths from the latest pick, in the same order as upLoadFileList and the grid;
     * these are the files that get uploaded.
     */
    private List<String> imgPathList;


    /**
     * Makes the title bar immersive and white with a grey title and back icon, and adds a close
     * action that finishes the whole hosting activity.
     */
    @Override
    protected TitleBar initTitle() {
        StatusBarUtils.initStatusBarStyle(getActivity(), false, -1);
        TitleBar titleBar = super.initTitle().setImmersive(true);
        titleBar.setHeight(120);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setTitle("合同");
        titleBar.setTitleColor(getResources().getColor(R.color.home_gray));
        titleBar.setLeftImageDrawable(null);
        titleBar.setLeftImageDrawable(ResUtils.getVectorDrawable(getContext(), R.drawable.ic_action_back_f2));
        titleBar.setLeftTextColor(getResources().getColor(R.color.home_gray));
        titleBar.setActionTextColor(ThemeUtils.resolveColor(Objects.requireNonNull(getActivity()), R.attr.colorAccent));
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
        tvDirectDepartment.setRightString("请选择部门");
        // Four columns here match the four-column spacing decoration on the next line, whose 8dp
        // gap is converted to pixels.
        rv.setLayoutManager(new FullyGridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
        rv.addItemDecoration(new GridSpacingItemDecoration(4, ScreenUtils.dip2px(getContext(), 8), false));
        // The add tile calls onAddPicClickListener, which opens the image picker for this same
        // adapter.
        mAdapter = new GridImageAdapter(getContext(), onAddPicClickListener, 1);
        // Keeps fileInfoChats and the picked-file lists in step with the grid when a row is deleted.
        // This only holds while each list has the same order and length as the grid.
        mAdapter.setOnItemDeleteListener(position -> {
            if (fileInfoChats != null && fileInfoChats.size() > 0) {
                fileInfoChats.remove(position);
            }
            if (upLoadFileList != null && position < upLoadFileList.size()) {
                upLoadFileList.remove(position);
            }
            if (imgPathList != null && position < imgPathList.size()) {
                imgPathList.remove(position);
            }
        });
        mAdapter.setSelectMax(8);
        rv.setAdapter(mAdapter);
        // Must run after the adapter is set, because initData may fill the adapter with
        // resubmitted attachments.
        initData();
    }


    private void initData() {
        // The department request starts before the argument check, so deptId can still be filled
        // by getUserCompanyDeptSuccess when no arguments are passed.
        getUserCompanyDept();
        if (getArguments() == null) {
            return;
        }
        // resubmitData is a JSON-encoded ContractFlowDetailBean; when it is present, every field
        // is refilled so the user can edit the form and send it again.
        String resubmitData = getArguments().getString("resubmitData");
        if (!TextUtils.isEmpty(resubmitData)) {
            ContractFlowDetailBean bean = new Gson().fromJson(resubmitData, ContractFlowDetailBean.class);
            tvContractName.setCenterEditString(bean.getContractName());
            tvContractNum.setCenterEditString(bean.getContractNo());
            tvContractA.setCenterEditString(bean.getPartyA());
            tvContractB.setCenterEditString(bean.getPartyB());
            etContractContent.setContentText(bean.getContractMain());
            tvSignDate.setRightString(MyUtil.getStrTime4(bean.getSignDate()));
            tvHandleDepartment.setCenterEditString(bean.getHandleDept());
            tvDirectDepartment.setRightString(bean.getDeptName());
            deptId = bean.getDeptId();
            // fileInfoChats becomes an empty list even when the bean has no enclosures, so verify
            // then finds it empty and goes to the upload path.
            fileInfoChats = new ArrayList<>();
            List<FileInfoChat> fileInfoChatList = bean.getListEnclosure();
            if (fileInfoChatList != null && fileInfoChatList.size() > 0) {
                List<LocalMedia> mediaList = new ArrayList<>();
                // Each existing attachment is kept unchanged in fileInfoChats and shown in the
                // grid through a LocalMedia that carries only its path, so a plain submit reuses
                // these entries without any upload.
                for (FileInfoChat infoChat : fileInfoChatList) {
                    fileInfoChats.add(infoChat);
                    LocalMedia media = new LocalMedia();
                    media.setPath(infoChat.getFilePath());
                    mediaList.add(media);
                }
                mAdapter.setList(mediaList);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Checks the fields in form order and stops at the first empty one with a toast, so each press
     * shows at most one message.
     */
    private void verify() {
        if (TextUtils.isEmpty(tvContractName.getCenterEditValue())) {
            ToastUtils.toast("请填写合同名称");
            return;
        }
        if (TextUtils.isEmpty(tvContractNum.getCenterEditValue())) {
            ToastUtils.toast("请填写合同编号");
            return;
        }
        if (TextUtils.isEmpty(tvContractA.getCenterEditValue())) {
            ToastUtils.toast("请填写合同主体甲方");
            return;
        }
        if (TextUtils.isEmpty(tvContractB.getCenterEditValue())) {
            ToastUtils.toast("请填写合同主体乙方");
            return;
        }
        if (TextUtils.isEmpty(etContractContent.getContentText())) {
            ToastUtils.toast("请填写合同主要内容");
            return;
        }
        if (TextUtils.isEmpty(tvSignDate.getRightString())) {
            ToastUtils.toast("请选择签订日期");
            return;
        }
        if (TextUtils.isEmpty(tvHandleDepartment.getCenterEditValue())) {
            ToastUtils.toast("请填写经办部门");
            return;
        }
        // deptId stays 0 until a department is picked, auto-selected from a single-department
        // list, or restored from resubmit data.
        if (deptId == 0) {
            ToastUtils.toast("请选择所属部门");
            return;
        }
        // Existing attachments are sent as they are. For example, after a resubmit with two
        // enclosures and no new pick, submit runs directly; after a new pick, the upload chain
        // starts with an STS token request.
        if (fileInfoChats != null && fileInfoChats.size() > 0) {
            submit();
        } else {
            if (upLoadFileList.size() > 0) {
                getOSSKey();
            } else {
                ToastUtils.toast("请选择图片");
            }
        }
    }

    /**
     * Builds a nested body: deptId and moduleId at the top level and the form under applyContract.
     */
    private void submit() {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> applyContract = new HashMap<>();
        applyContract.put("contractName", tvContractName.getCenterEditValue());
        applyContract.put("contractNo", tvContractNum.getCenterEditValue());
        applyContract.put("partyA", tvContractA.getCenterEditValue());
        applyContract.put("partyB", tvContractB.getCenterEditValue());
        applyContract.put("contractMain", etContractContent.getContentText());
        applyContract.put("signDate", MyUtil.getLongTime(tvSignDate.getRightString()));
        applyContract.put("handleDept", tvHandleDepartment.getCenterEditValue());
        // Sends the FileInfoChat objects themselves, so their file paths must already be remote
        // URLs by this point.
        applyContract.put("enclosure", fileInfoChats);
        map.put("deptId", deptId);
        map.put("moduleId", moduleId);
        map.put("applyContract", applyContract);
        // Both outcomes dismiss the message loader that getOSSKey shows on the upload path; on
        // success the fragment also pops back.
        IdeaApi.getApiService().initiation(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(false) {
                    @Override
                    public void onSuccess(BasicResponse response) {
                        getMessageLoader().dismiss();
                        popToBack();
                        XToastUtils.toast("提交成功");
                    }

                    @Override
                    public void onFail(final Throwable e) {
                        getMessageLoader().dismiss();
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }




    /***
     *    图片选择器
     */
    private void chosePhoto(GridImageAdapter adapter) {
        // Opens a multi-select image gallery with compression and no cropping; the picks go to
        // MyResultCallback, which replaces the grid content and the upload lists.
        PictureSelectorUIStyle simpleStyle = PictureSelectorUIStyle.ofDefaultStyle();
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .setPictureUIStyle(simpleStyle)
                .isWeChatStyle(true)// 是否使用微信图片选择风格
                .isUseCustomCamera(true)// 是否使用自定义相机
                .isWithVideoImage(true)//图片和视频是否可以同选,只在选择模式为图片样式时有效
                .isMaxSelectEnabledMask(true) // 选择数到了最大阈值列表是否启用蒙层效果
                .maxSelectNum(9)
                .minSelectNum(1)
                .imageSpanCount(4)
                .isReturnEmpty(false)
                .closeAndroidQChangeWH(true)//如果图片有旋转角度则对换
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//优先使用LocalMedia里面的宽高
                .isOriginalImageControl(false)//是否显示原图控制按钮，如果设置为true则用户可以自由选择是否使用原图
                .selectionMode(PictureConfig.MULTIPLE)//单选 or 多选
                .isSingleDirectReturn(false)//单选模式下是否直接返回，PictureConfig.SINGLE模式下有效
                .isPreviewImage(true)//是否可预览图片
                .isPreviewVideo(true)//是否可预览视频
                .isCamera(true)//是否显示拍照按钮
                .isZoomAnim(true)//图片列表点击 缩放效果 默认true
                .isEnableCrop(false)// 是否裁剪
                .isCompress(true)// 是否压缩
                .compressQuality(80)// 图片压缩后输出质量 0~ 100
                .synOrAsy(false)//同步true或异步false 压缩 默认同步
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .isOpenClickSound(false)// 是否开启点击声音
                .cutOutQuality(90)// 裁剪输出质量 默认100
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(new MyResultCallback(adapter));
    }

    /**
     * 图片回调方法
     */
    private class MyResultCallback implements OnResultCallbackListener<LocalMedia> {
        /**
         * Held weakly so that a pending picker result does not keep the adapter alive on its own.
         */
        private WeakReference<GridImageAdapter> mAdapterWeakReference;

        public MyResultCallback(GridImageAdapter adapter) {
            super();
            this.mAdapterWeakReference = new WeakReference<>(adapter);
        }

        /**
         * A pick replaces the earlier picks rather than adding to them: the grid gets exactly the
         * new result, fileInfoChats is cleared, and upLoadFileList and imgPathList are rebuilt in
         * the same order. Picking 3 images after resubmitting 2 attachments leaves 3 grid items,
         * an empty fileInfoChats and 3 files to upload.
         */
        @Override
        public void onResult(List<LocalMedia> result) {
            if (mAdapterWeakReference.get() != null) {
                mAdapterWeakReference.get().setList(result);
                mAdapterWeakReference.get().notifyDataSetChanged();
            }
            if (fileInfoChats != null && fileInfoChats.size() > 0) {
                fileInfoChats.clear();
            }
            upLoadFileList = new ArrayList<>();
            imgPathList = new ArrayList<>();
            for (int i = 0; i < result.size(); i++) {
                UpLoadBean upLoadBean = new UpLoadBean();
                // The url field takes the cut path, while the file path and imgPathList take
                // getImagePath, which uses the compressed file when there is one.
                upLoadBean.setUrl(result.get(i).getCutPath());
                upLoadBean.getFileInfoChat().setFileName(TextUtils.isEmpty(result.get(i).getFileName()) ? "" : result.get(i).getFileName());
                upLoadBean.getFileInfoChat().setFileSize(result.get(i).getSize());
                upLoadBean.getFileInfoChat().setFilePath(getImagePath(result.get(i)));
                upLoadBean.getFileInfoChat().setFileSuffix("jpg");
                upLoadFileList.add(upLoadBean);
                imgPathList.add(getImagePath(result.get(i)));
            }
        }

        @Override
        public void onCancel() {
            // 取消
        }
    }

    /**
     * Returns the cut path only when the image was cut and not compressed, the compress path
     * whenever it was compressed, and the original path otherwise.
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


    /**
     * Any tap on the add tile opens the picker; the type argument is ignored.
     */
    private final GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick(int type) {
            chosePhoto(mAdapter);
        }
    };


    /**
     * 获取OSS 的key
     */
    private void getOSSKey() {
        // This loader stays up through the whole upload chain and is dismissed by submit's
        // outcome, an STS failure or an upload failure.
        getMessageLoader("提交中").show();
        IdeaApi.getApiService().sts()
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<OSSSTSBean>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<OSSSTSBean> response) {
                        // uploadToOSS returns without uploading when the result is null.
                        uploadToOSS(response.getResult());
                    }

                    @Override
                    public void onFail(final Throwable e) {
                        getMessageLoader().dismiss();
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }


    /**
     * Builds an OSS client from the STS credentials, resets the URL list, copies imgPathList into
     * the working queue and starts the chain with the first path; verify reaches this point only
     * when upLoadFileList is non-empty.
     */
    private void uploadToOSS(OSSSTSBean ossstsBean) {
        if (ossstsBean == null) {
            return;
        }
        OSS oss = MyOSSUtils.getOSS(getContext(), ossstsBean);
        imgUrlList = new ArrayList<>();
        imgPathBackUpList = new ArrayList<>();
        imgPathBackUpList.addAll(imgPathList);
        String bucketName = ossstsBean.getBucketName();
        String imgPath = imgPathBackUpList.get(0);
        upload(oss, bucketName, imgPath);
    }

    /**
     * 上传到oss
     *
     * @param oss
     * @param bucketName
     * @param imgPath
     */
    private void upload(OSS oss, String bucketName, String imgPath) {
        // Each file gets a new object key, and that same key builds its public URL after the put
        // succeeds.
        String static_object_key = MyOSSUtils.getApproveObjectKey();
        PutObjectRequest put = new PutObjectRequest(bucketName, static_object_key, imgPath);
        // Uploads run one at a time: each success removes the finished head and recurses on the
        // next path, so imgUrlList keeps the order of imgPathList. With three paths, three puts
        // run in sequence, and after the third the queue is empty and the merge branch runs.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                String url = MyOSSUtils.getUrl(bucketName, static_object_key);
                imgUrlList.add(url);
                imgPathBackUpList.remove(0);
                if (imgPathBackUpList.size() > 0) {
                    upload(oss, bucketName, imgPathBackUpList.get(0));
                } else {
                    // Replaces each picked file's local path with its uploaded URL by index and
                    // then submits; this relies on upLoadFileList and imgUrlList having the same
                    // length and order.
                    fileInfoChats = new ArrayList<>();
                    for (int i = 0; i < upLoadFileList.size(); i++) {
                        upLoadFileList.get(i).getFileInfoChat().setFilePath(imgUrlList.get(i));
                        fileInfoChats.add(upLoadFileList.get(i).getFileInfoChat());
                    }
                    submit();
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // serviceException is null when the failure happened on the client side
                if (serviceException != null) {
                    serviceException.getErrorCode();
                }
                // A failed put ends the chain: the loader closes, the remaining paths are not
                // uploaded and nothing is submitted.
                getMessageLoader().dismiss();
            }
        });
    }


    /**
     * 展示时间选择器
     *
     * @param tvTime
     * @param desc
     */
    private void showDateSelector(SuperTextView tvTime, String desc) {
        // A picker that was dismissed without a choice is reused; after a choice the callback
        // clears it.
        if (mDatePicker == null) {
            mDatePicker = new TimePickerBuilder(getContext(), (date, v) -> {
                //更新UI
                data = DateUtils.date2String(date, DateUtils.yyyyMMdd.get());
                if (tvTime != null) {
                    tvTime.setRightString(data);
                   timeNext(tvTime.getRightString());
                }
                mDatePicker = null;
            })
                    .setType(true, true, true, false, false, false)
                    .setTitleText(desc)
                    .build();
        }
        mDatePicker.show();
    }
    /**
     * 展示部门选择器
     */
    private void showDepartmentSelector() {
        // The dialog opens only when there are two or more departments; with exactly one,
        // getUserCompanyDeptSuccess has already chosen it, and with none a tap does nothing.
        if (userCompanyDeptBeanList != null && userCompanyDeptBeanList.size() > 1) {
            String[] items = new String[userCompanyDeptBeanList.size()];
            for (int i = 0; i < userCompanyDeptBeanList.size(); i++) {
                items[i] = userCompanyDeptBeanList.get(i).getDeptName();
            }
            DialogLoader.getInstance().showSingleChoiceDialog(
                    getContext(),
                    "请选择部门",
                    items,
                    0,
                    (dialog, which) -> {
                        // which indexes both items and userCompanyDeptBeanList, because items was
                        // built from that list in the same order.
                        tvDirectDepartment.setRightString(items[which]);
                        deptId = userCompanyDeptBeanList.get(which).getId();
                    },
                    getString(R.string.lab_yes),
                    getString(R.string.lab_no)
            );
        }
    }

    /**
     * Keeps the list for showDepartmentSelector, fills the department when there is exactly one
     * and warns when there are none; with several, deptId is left for the user to pick. With
     * exactly one, it overwrites any deptId restored from resubmit data.
     */
    @Override
    public void getUserCompanyDeptSuccess(List<UserCompanyDeptBean> list) {
        super.getUserCompanyDeptSuccess(list);
        userCompanyDeptBeanList = list;
        if (userCompanyDeptBeanList != null && userCompanyDeptBeanList.size() > 0) {
            if (userCompanyDeptBeanList.size() == 1) {
                tvDirectDepartment.setRightString(userCompanyDeptBeanList.get(0).getDeptName());
                deptId = userCompanyDeptBeanList.get(0).getId();
            }
        } else {
            XToastUtils.toast("当前账号没有部门,不能操作");
        }
    }

    /**
     * The binding class routes the submit button, the department row and the date row here; submit
     * only runs verify, which chooses between a direct submit and the upload chain.
     */
    @OnClick({R.id.bt_contract_submit, R.id.tv_contract_direct_department, R.id.tv_sign_date})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_contract_submit:
                //提交
                verify();
                break;
            case R.id.tv_contract_direct_department:
                //部门
                showDepartmentSelector();
                break;
            case R.id.tv_sign_date:
                //选择时间
                showDateSelector(tvSignDate,"请选择签订日期");
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_contract;
    }

}
