/*
 * Collects a payment request form, optionally prefilled from a JSON resubmitData argument, and
 * posts it through IdeaApi.initiation. Picked images live in two parallel lists, upLoadFileList
 * and imgPathList, which the picker callback rebuilds and the grid's delete handler trims at the
 * same index. On submit, submitData checks the fields in a fixed order. It then either posts at
 * once with the existing attachments or runs getOSSKey, uploadToOSS, upload (one file at a time)
 * and initiation, which swaps local paths for remote URLs before posting. Payment type, project
 * and fee type share state: choosing a type resets the project and fee ids and reloads the
 * matching lists, while a sticky event supplies the receiving account.
 */
package com.torleto.pt.fragment;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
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
import com.beardedhen.androidbootstrap.BootstrapEditText;
import com.google.gson.Gson;
import com.torleto.pt.R;
import com.torleto.pt.activity.chat.bean.ChatMessage;
import com.torleto.pt.activity.chat.bean.FileInfoChat;
import com.torleto.pt.allbean.bean.FeeTypeListSelectBean;
import com.torleto.pt.allbean.bean.OSSSTSBean;
import com.torleto.pt.allbean.bean.ProjectListSelectBean;
import com.torleto.pt.base.BaseString;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.fragment.bean.AccountBean;
import com.torleto.pt.fragment.bean.AddFuKuanBean;
import com.torleto.pt.fragment.bean.AddHuanKuanBean;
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
import com.torleto.pt.utils.MoneyInputFilter;
import com.torleto.pt.utils.MyOSSUtils;
import com.torleto.pt.utils.MyUtil;
import com.torleto.pt.utils.XToastUtils;
import com.luck.picture.lib.PictureSelectionModel;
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
import com.xuexiang.xutil.tip.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered as an xpage page; its view comes from the fukuan_fragment layout returned by
 * getLayoutId, and the annotated fields below are ButterKnife bindings into that layout.
 */
@Page(name = "付款")
public class AddFuKuanFragment extends BaseFragment {

    /**
     * Sent unchanged as moduleId at the top level of every submit payload built in this class.
     */
    public static final int moduleId = 20;
    @BindView(R.id.allTv)
    TextView allTv;
    @BindView(R.id.base_ed1)
    MultiLineEditText base_ed1;
    @BindView(R.id.base_tv1)
    TextView base_tv1;
    @BindView(R.id.moneyEd)
    BootstrapEditText moneyEd;
    @BindView(R.id.recycleriewImg)
    RecyclerView recycleriewImg;
    @BindView(R.id.submitBtn)
    RoundButton submitBtn;
    @BindView(R.id.userEd)
    BootstrapEditText userEd;
    @BindView(R.id.shoukuanInfoTv)
    SuperTextView shoukuanInfoTv;
    @BindView(R.id.stvBm)
    SuperTextView stvBm;
    @BindView(R.id.typeTv)
    SuperTextView typeTv;
    GridImageAdapter mAdapter;
    /**
     * Holds the raw amount only briefly: each edit overwrites it with the MyUtil.digitUppercase
     * form of the amount, and that converted string is what goes out as amountInWords. It starts
     * as "0" so initViews can parse it.
     */
    String amountInWords = "0";
    /**
     * Attachments sent as enclosure: filled from resubmit data in initData, and rebuilt from
     * uploaded files in initiation and upLoadFileScuessNext.
     */
    List<FileInfoChat> fileInfoChats;
    /**
     * Upload paths from getImagePath, one per upLoadFileList entry at the same index; replaced
     * wholesale by each picker result.
     */
    private List<String> imgPathList;
    /**
     * Working queue copied from imgPathList when an upload starts; upload consumes its head, so
     * imgPathList itself is left intact for a retry.
     */
    private List<String> imgPathBackUpList;
    /**
     * Remote URLs appended in upload order, so entry i belongs to upLoadFileList entry i.
     */
    private List<String> imgUrlList;
    /**
     * Receiving account; null until event tag 13 arrives or resubmit data restores it, and
     * submitData refuses to continue while it is null.
     */
    AccountBean accountBean;
    /**
     * One-based index into BaseString.dataset8 (1, 2 or 3); 0 means no type chosen yet, which
     * submitData rejects.
     */
    int paymentType;

    @BindView(R.id.tv_pay_project)
    SuperTextView tvProject;
    @BindView(R.id.tv_pay_fee_type)
    SuperTextView tvFeeType;
    @BindView(R.id.et_pay_fee_type)
    BootstrapEditText etFeeType;
    @BindView(R.id.ll_et_pay_fee_type)
    LinearLayout llFeeType;

    /**
     * Kept in the same order as projectList, so one dialog index selects both the shown name and
     * the id.
     */
    private List<String> projectNames;
    private List<ProjectListSelectBean> projectList;
    /**
     * 0 means no project; a non-zero value is required only when paymentType is 2.
     */
    private int projectId;
    /**
     * Parallel to feeTypeList with the same indexing rule as the project lists.
     */
    private List<String> feeTypeNames;
    private List<FeeTypeListSelectBean> feeTypeList;
    /**
     * 0 means none selected; a non-zero value is required for payment types 2 and 3.
     */
    private int feeTypeId;

    /**
     * Builds a white, immersive, 120-high title bar with a grey back icon; the added close action
     * finishes the whole host activity rather than popping only this page.
     */
    @Override
    protected TitleBar initTitle() {
        StatusBarUtils.initStatusBarStyle(getActivity(), false, Color.WHITE);
        TitleBar titleBar = super.initTitle().setImmersive(true);
        titleBar.setHeight(120);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setTitle("付款");
        titleBar.setTitleColor(getResources().getColor(R.color.home_gray));
        // Clears the default left image before the custom vector back icon is set.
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

    /**
     * Sets up inputs, the image grid and the amount watcher, then calls initData last, because
     * resubmitted attachments are pushed into mAdapter, which must already exist.
     */
    @Override
    protected void initViews() {
        moneyEd.setBackground(null);
        userEd.setBackground(null);
        etFeeType.setBackground(null);
        projectList = new ArrayList<>();
        projectNames = new ArrayList<>();
        feeTypeList = new ArrayList<>();
        feeTypeNames = new ArrayList<>();
        // Four columns with 8dp spacing, matching the picker's imageSpanCount of 4.
        recycleriewImg.setLayoutManager(new FullyGridLayoutManager(getContext(),
                4, GridLayoutManager.VERTICAL, false));
        int spacingInPixels = ScreenUtils.dip2px(getContext(), 8);
        recycleriewImg.addItemDecoration(new GridSpacingItemDecoration(4,
                spacingInPixels, false));
        mAdapter = new GridImageAdapter(getContext(), onAddPicClickListener, 1);
        // Deletes from the grid are mirrored into the lists the grid currently shows: the picked
        // upload queue (upLoadFileList and imgPathList) after a pick, otherwise fileInfoChats.
        mAdapter.setOnItemDeleteListener(position -> {
            // The size check skips positions past the end of the list; removing from both lists
            // together keeps each upload bean and its path at the same index, which initiation
            // relies on.
            if (upLoadFileList != null && upLoadFileList.size() > position) {
                upLoadFileList.remove(position);
                imgPathList.remove(position);
            } else if (fileInfoChats != null && fileInfoChats.size() > position) {
                fileInfoChats.remove(position);
            }

        });
        mAdapter.setSelectMax(8);
        recycleriewImg.setAdapter(mAdapter);
        // Renders the initial "0" so the amount-in-words label is filled before the first edit.
        amountInWords = MyUtil.digitUppercase(MyUtil.fix(Double.parseDouble(amountInWords)));
        allTv.setText(amountInWords);
        moneyEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs after every edit: empty text counts as "0", otherwise the text is parsed as a
            // double; for example "12.5" becomes 12.5 before digitUppercase. The converted result
            // replaces both amountInWords and the label.
            @Override
            public void afterTextChanged(Editable s) {
                if (!StringUtil.isEmpty(s.toString())) {
                    amountInWords = s.toString();
                } else {
                    amountInWords = "0";
                }
                amountInWords = MyUtil.digitUppercase(Double.parseDouble(amountInWords));
                allTv.setText(amountInWords);
            }
        });
        // Configures the amount field for a maximum of 999999999 with at most two decimal places.
        MoneyInputFilter moneyInputFilter = new MoneyInputFilter();
        moneyInputFilter.setMaxValue(999999999);
        moneyInputFilter.setDecimalLength(2);
        InputFilter[] filters = {moneyInputFilter};
        moneyEd.setFilters(filters);
        base_tv1.setText("付款事由");
        // Placeholder text until a department is chosen or filled in automatically.
        stvBm.setRightString("请选择部门");
        initData();

    }

    /**
     * Resets the attachment list and starts the department lookup first, then restores every form
     * field only when a non-empty resubmitData JSON argument is present.
     */
    private void initData() {
        fileInfoChats = new ArrayList<>();
        getUserCompanyDept();
        if (getArguments() == null) return;
        String resubmitData = getArguments().getString("resubmitData");
        if (!TextUtils.isEmpty(resubmitData)) {
            AddFuKuanBean addFuKuanBean = new Gson().fromJson(resubmitData, AddFuKuanBean.class);
            paymentType = addFuKuanBean.getPaymentType();
            // The stored type is one-based, so type 2 shows dataset8[1].
            typeTv.setRightString(BaseString.dataset8[paymentType - 1]);
            // Uses the same visibility per type as the type dialog: 1 shows the free-text fee
            // field, 2 shows the project and fee pickers, and 3 shows the fee picker only.
            switch (paymentType) {
                case 1:
                    tvProject.setVisibility(View.GONE);
                    tvFeeType.setVisibility(View.GONE);
                    llFeeType.setVisibility(View.VISIBLE);
                    etFeeType.setText(addFuKuanBean.getCostTypeName());
                    break;
                case 2:
                    tvProject.setVisibility(View.VISIBLE);
                    llFeeType.setVisibility(View.GONE);
                    tvFeeType.setVisibility(View.VISIBLE);
                    tvFeeType.setRightString(addFuKuanBean.getCostTypeName());
                    tvProject.setRightString(addFuKuanBean.getProjectName());
                    projectId = addFuKuanBean.getProjectId();
                    break;
                case 3:
                    tvProject.setVisibility(View.GONE);
                    llFeeType.setVisibility(View.GONE);
                    tvFeeType.setVisibility(View.VISIBLE);
                    tvFeeType.setRightString(addFuKuanBean.getCostTypeName());
                    break;
            }
            // Restored for every type, so a type-1 resubmit also keeps the stored cost type id.
            feeTypeId = addFuKuanBean.getCostType();
            moneyEd.setText(addFuKuanBean.getPaymentAmount().toString());
            // Replaces the value the amount watcher produced when moneyEd.setText ran just above,
            // so the stored wording is shown as saved.
            amountInWords = addFuKuanBean.getAmountInWords();
            allTv.setText(amountInWords);
            userEd.setText(addFuKuanBean.getPaymentTo());
            // Copies the nested account into an AccountBean, the same type that event tag 13
            // delivers, so submit code handles both sources alike.
            AddHuanKuanBean.ListIndividualAccountBean listIndividualAccount = addFuKuanBean.getListIndividualAccount();
            accountBean = new AccountBean();
            accountBean.setAccountId(listIndividualAccount.getAccountId());
            accountBean.setBank(listIndividualAccount.getBank());
            accountBean.setBankBranch(listIndividualAccount.getBankBranch());
            accountBean.setName(listIndividualAccount.getName());
            accountBean.setType(listIndividualAccount.getType());
            accountBean.setNumber(listIndividualAccount.getNumber());
            shoukuanInfoTv.setLeftTopString(accountBean.getName());
            shoukuanInfoTv.setLeftString(accountBean.getType() + "    " + accountBean.getNumber());
            base_ed1.setContentText(addFuKuanBean.getPaymentReason());
            //部门
            stvBm.setRightString(addFuKuanBean.getDeptName());
            // getUserCompanyDeptSuccess overwrites this id whenever the lookup returns exactly one
            // department.
            deptId = addFuKuanBean.getDeptId();
            // Restored attachments keep their stored paths in fileInfoChats and are shown by path;
            // they are posted as they are if no new images are picked before submit.
            List<FileInfoChat> listEnclosure = addFuKuanBean.getListEnclosure();
            if (listEnclosure != null && listEnclosure.size() > 0) {
                List<LocalMedia> data = new ArrayList<>();
                for (FileInfoChat fileInfoChat : listEnclosure) {
                    fileInfoChats.add(fileInfoChat);
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(fileInfoChat.getFilePath());
                    data.add(localMedia);
                }
                mAdapter.setList(data);
                mAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * The grid's add tile opens the picker; the tapped position is not used.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick(int position) {
            chosePhoto(mAdapter);
        }
    };

    /**
     * Opens the gallery for images only, with multi-select from 1 to 9, camera, preview and no
     * cropping; the selection is delivered to MyResultCallback.
     */
    private void chosePhoto(GridImageAdapter mAdapter) {
        PictureSelectorUIStyle selectorStyle = PictureSelectorUIStyle.ofDefaultStyle();
        PictureSelectionModel selectionModel = PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .setPictureUIStyle(selectorStyle)
                .isWeChatStyle(true)// 是否开启微信图片选择风格
                .isUseCustomCamera(true)// 是否使用自定义相机
                .isWithVideoImage(true)// 图片和视频是否可以同选,只在ofAll模式下有效
                .isMaxSelectEnabledMask(true)
                .maxSelectNum(9)
                .minSelectNum(1)
                .imageSpanCount(4)// 每行显示个数
                .isReturnEmpty(false)// 未选择数据时点击按钮是否可以返回
                .closeAndroidQChangeWH(true)//如果图片有旋转角度则对换宽高
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//相册或预览是否方向不一致
                .isOriginalImageControl(false);
        // Compression is on at quality 80 and cropping is off, so getImagePath will usually
        // resolve to the compressed file.
        selectionModel.selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                .isSingleDirectReturn(false)//单选模式下是否直接返回，PictureConfig.SINGLE模式下有效
                .isPreviewImage(true)// 是否可预览图片
                .isPreviewVideo(true)// 是否可预览视频
                .isCamera(true)
                .isZoomAnim(true)// 图片列表点击缩放效果 默认true
                .isEnableCrop(false)// 是否裁剪
                .isCompress(true)// 是否压缩
                .compressQuality(80)//压缩图片保存的质量
                .synOrAsy(false)//同步true或异步false 压缩 默认同步
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽PictureConfig.SINGLE
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .showCropGrid(true)//是否显示裁剪矩形网格
                .isOpenClickSound(false)
                .cutOutQuality(90)
                .minimumCompressSize(100)
                .forResult(new MyResultCallback(mAdapter));

    }

    /**
     * 返回结果回调
     */
    private class MyResultCallback implements OnResultCallbackListener<LocalMedia> {
        /**
         * Held weakly so a pending picker result does not keep the adapter alive; if it has been
         * collected, the grid is not refreshed but the upload lists are still rebuilt.
         */
        private WeakReference<GridImageAdapter> mAdapterWeakReference;

        public MyResultCallback(GridImageAdapter adapter) {
            //使用弱引用持有适配器实例
            mAdapterWeakReference = new WeakReference<>(adapter);
        }

        /**
         * Replaces rather than appends: the grid and both upload lists are rebuilt from the full
         * result, so a second pick discards the first pick and hides any restored attachments.
         */
        @Override
        public void onResult(List<LocalMedia> result) {
            if (mAdapterWeakReference.get() != null) {
                mAdapterWeakReference.get().setList(result);
                mAdapterWeakReference.get().notifyDataSetChanged();
            }

            upLoadFileList = new ArrayList<>();
            imgPathList = new ArrayList<>();
            for (int i = 0; i < result.size(); i++) {
                UpLoadBean upLoadBean = new UpLoadBean();
                // The bean's url gets the cut path, while its file path and the matching
                // imgPathList entry use getImagePath, which is what is actually uploaded.
                upLoadBean.setUrl(result.get(i).getCutPath());
                upLoadBean.getFileInfoChat().
                        setFileName(TextUtils.isEmpty(result.get(i).getFileName()) ? "" : result.get(i).getFileName());
                upLoadBean.getFileInfoChat().setFileSize(result.get(i).getSize());
                upLoadBean.getFileInfoChat().setFilePath(getImagePath(result.get(i)));
                // Every picked file is labelled with the suffix jpg, whatever its real format.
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
     * Chooses the file to upload: cut-only images use the cut path, any compressed image uses the
     * compressed path, and everything else uses the original path. For example, a compressed image
     * that was not cut returns getCompressPath.
     */
    private String getImagePath(LocalMedia localMedia) {
        if (localMedia.isCut() && !localMedia.isCompressed()) {
            //裁剪过
            return localMedia.getCutPath();
        } else if (localMedia.isCompressed() || (localMedia.isCut() && localMedia.isCompressed())) {
            //压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            return localMedia.getCompressPath();
        } else {
            //原图
            return localMedia.getPath();
        }

    }


    @Override
    protected int getLayoutId() {
        return R.layout.fukuan_fragment;
    }

    /**
     * Fetches temporary OSS credentials; success hands them to uploadToOSS, and failure dismisses
     * the loader shown by submitData and toasts the error message.
     */
    private void getOSSKey() {
        IdeaApi.getApiService().sts().compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<OSSSTSBean>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<OSSSTSBean> result) {
                        uploadToOSS(result.getResult());
                    }

                    @Override
                    public void onFail(Throwable e) {
                        getMessageLoader().dismiss();
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }


    /**
     * Builds an OSS client from the credentials and starts the sequential upload with the first
     * queued path; its only caller runs when upLoadFileList is non-empty.
     */
    private void uploadToOSS(OSSSTSBean sts) {
        if (sts==null)return;
        OSS oss = MyOSSUtils.getOSS(getContext(), sts);
        // Fresh lists on each attempt, so URLs from an earlier try cannot shift the indexes that
        // initiation pairs up.
        imgUrlList = new ArrayList<>();
        imgPathBackUpList = new ArrayList<>();
        imgPathBackUpList.addAll(imgPathList);
        upload(oss, sts.getBucketName(), imgPathBackUpList.get(0));
    }

    /**
     * Uploads one file under a new key from MyOSSUtils.getApproveObjectKey and, on success,
     * recurses on the next queued path. With paths A, B and C, it uploads A, then B, then C,
     * leaving imgUrlList as [url A, url B, url C] before calling initiation.
     */
    private void upload(OSS oss, String bucketName, String imgPath) {
        String key = MyOSSUtils.getApproveObjectKey();
        PutObjectRequest put = new PutObjectRequest(bucketName, key,
                imgPath);
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The URL is built from the same bucket and key used for the put, so it points at
                // the file just stored.
                String url = MyOSSUtils.getUrl(bucketName, key);
                imgUrlList.add(url);
                // The head is removed only after its upload succeeds, so the next call always
                // starts from the new head and the order is kept.
                imgPathBackUpList.remove(0);
                if (imgPathBackUpList.size() > 0) {
                    upload(oss, bucketName, imgPathBackUpList.get(0));
                } else {
                    initiation();
                }
            }

            // Any failed file stops the chain: the remaining paths are not uploaded, initiation is
            // not called, and the loader is dismissed without a message.
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion,
                                  ServiceException serviceException) {
                // 请求异常。
                if (serviceException != null) {
                    // 服务异常。
                    serviceException.getErrorCode();
                }
                getMessageLoader().dismiss();
            }

        });
    }

    /**
     * Replaces each picked file's local path with its uploaded URL by index, rebuilds
     * fileInfoChats from those beans, and posts the form with its fields nested under applyPayment
     * beside deptId and moduleId.
     */
    private void initiation() {
        fileInfoChats = new ArrayList<>();
        // Index i of imgUrlList matches upLoadFileList entry i because the uploads ran in list
        // order.
        for (int i = 0; i < upLoadFileList.size(); i++) {
            upLoadFileList.get(i).getFileInfoChat().setFilePath(imgUrlList.get(i));
            fileInfoChats.add(upLoadFileList.get(i).getFileInfoChat());
        }
        Map<String, Object> apply = new HashMap<>();
        Map<String, Object> parm = new HashMap<>();
        parm.put("amountInWords", amountInWords);
        parm.put("enclosure", fileInfoChats);
        parm.put("individualAccount", accountBean);
        parm.put("paymentAmount", moneyEd.getText().toString());
        parm.put("paymentReason", base_ed1.getContentText());
        parm.put("paymentTo", userEd.getText().toString());
        parm.put("paymentType", paymentType);
        parm.put("projectId", projectId);
        parm.put("costType", feeTypeId);
        // Taken from the free-text fee field for every type; choosing a type clears it, so for
        // types 2 and 3 it is usually empty.
        parm.put("costTypeName", etFeeType.getText().toString());
        apply.put("deptId", deptId);
        apply.put("moduleId", moduleId);
        apply.put("applyPayment", parm);
        IdeaApi.getApiService().initiation(apply).compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(false) {
                    @Override
                    public void onSuccess(BasicResponse result) {
                        // Leaves the page first, then dismisses the loader and shows the success
                        // toast.
                        popToBack();
                        getMessageLoader().dismiss();
                        XToastUtils.toast("提交成功");

                    }

                    @Override
                    public void onFail(Throwable e) {
                        getMessageLoader().dismiss();
                        XToastUtils.toast(e.getMessage());

                    }
                });
    }

    /**
     * Overrides the base upload callback: it maps each result URL onto upLoadFileList by index and
     * posts the form under applyInvoice, without projectId, costType or costTypeName, using an
     * observer built with true that dismisses no loader.
     */
    @Override
    public void upLoadFileScuessNext(List<UpLoadResultBean> upLoadResultBeans, ChatMessage chatMessage1) {
        super.upLoadFileScuessNext(upLoadResultBeans, chatMessage1);
        fileInfoChats = new ArrayList<>();
        for (int i = 0; i < upLoadFileList.size(); i++) {
            upLoadFileList.get(i).getFileInfoChat().setFilePath(upLoadResultBeans.get(i).getResult().getUrl());
            fileInfoChats.add(upLoadFileList.get(i).getFileInfoChat());
        }


        Map<String, Object> apply = new HashMap<>();
        Map<String, Object> parm = new HashMap<>();
        parm.put("amountInWords", amountInWords);
        parm.put("enclosure", fileInfoChats);
        parm.put("individualAccount", accountBean);
        parm.put("paymentAmount", moneyEd.getText().toString());
        parm.put("paymentReason", base_ed1.getContentText());
        parm.put("paymentTo", userEd.getText().toString());
        parm.put("paymentType", paymentType);
        apply.put("deptId", deptId);
        apply.put("moduleId", moduleId);
        apply.put("applyInvoice", parm);
        IdeaApi.getApiService().initiation(apply).compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse result) {
                        popToBack();
                        XToastUtils.toast("提交成功");

                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());

                    }
                });
    }

    /**
     * Sticky and delivered on the main thread, so an account posted before this page subscribes
     * still arrives, and the views can be updated directly; only tag 13 is handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    @Override
    public void onEvent(MessageEvent eventMessage) {
        if (eventMessage != null) {
            switch (eventMessage.getTag()) {
                case 13:
                    // The cast assumes a tag-13 event always carries an AccountBean.
                    accountBean = (AccountBean) eventMessage.getEventBean().getBaseBean();
                    shoukuanInfoTv.setLeftTopString(accountBean.getName());
                    shoukuanInfoTv.setLeftString(accountBean.getType() + "    " + accountBean.getNumber());

                    break;

            }

        }
    }

    /**
     * Exactly one department is selected automatically, several leave the choice to the stvBm
     * dialog, and an empty or null result only shows a toast, so deptId keeps any value from
     * resubmit data.
     */
    @Override
    public void getUserCompanyDeptSuccess(List<UserCompanyDeptBean> result) {
        super.getUserCompanyDeptSuccess(result);
        userCompanyDeptBeanList = result;
        if (userCompanyDeptBeanList != null && userCompanyDeptBeanList.size() > 0) {
            if (userCompanyDeptBeanList.size() == 1) {
                stvBm.setRightString(userCompanyDeptBeanList.get(0).getDeptName());
                deptId = userCompanyDeptBeanList.get(0).getId();
            }
        } else {
            XToastUtils.toast("当前账号没有部门,不能操作");
        }

    }

    /**
     * Routes taps from the bound views; the type dialog resets the project and fee state and loads
     * the lists that the chosen type needs.
     */
    @OnClick({R.id.typeTv, R.id.stvBm, R.id.shoukuanInfoTv, R.id.submitBtn,
            R.id.tv_pay_project, R.id.tv_pay_fee_type})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.typeTv://付款类型
                DialogLoader.getInstance().showSingleChoiceDialog(getContext(), "请选择付款类型", BaseString.dataset8, 0,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                typeTv.setRightString(BaseString.dataset8[which]);
                                // The dialog index is zero-based and paymentType is one-based:
                                // which 1 gives type 2.
                                paymentType = which + 1;
                                tvProject.setRightString("");
                                tvFeeType.setRightString("");
                                etFeeType.setText("");
                                // Zero ids mean unselected, so a project or fee type picked under
                                // an earlier type cannot carry over into the new one.
                                projectId = 0;
                                feeTypeId = 0;
                                switch (which) {
                                    case 0:
                                        tvProject.setVisibility(View.GONE);
                                        tvFeeType.setVisibility(View.GONE);
                                        llFeeType.setVisibility(View.VISIBLE);
                                        break;
                                    case 1:
                                        llFeeType.setVisibility(View.GONE);
                                        tvFeeType.setVisibility(View.VISIBLE);
                                        tvProject.setVisibility(View.VISIBLE);
                                        getProjectList();
                                        // The fee list request sends typeId equal to the payment
                                        // type: 2 here, 3 in the next case.
                                        getFeeTypeList(2);
                                        break;
                                    case 2:
                                        tvProject.setVisibility(View.GONE);
                                        llFeeType.setVisibility(View.GONE);
                                        tvFeeType.setVisibility(View.VISIBLE);
                                        getFeeTypeList(3);
                                        break;
                                }
                            }
                        }, getString(R.string.lab_yes), getString(R.string.lab_no));
                break;
            case R.id.shoukuanInfoTv://收款账户信息
                openNewPage(AccountListFragment.class);
                break;
            case R.id.kaipiaoInfoTv://开票信息
                openNewPage(BillingInformationListFragment.class);
                break;
            case R.id.stvBm://部门
                // The dialog opens only for more than one department; with one department,
                // getUserCompanyDeptSuccess has already selected it.
                if (userCompanyDeptBeanList != null && userCompanyDeptBeanList.size() > 1) {
                    String[] dataset1 = new String[userCompanyDeptBeanList.size()];
                    for (int i = 0; i < userCompanyDeptBeanList.size(); i++) {
                        dataset1[i] = userCompanyDeptBeanList.get(i).getDeptName();
                    }
                    DialogLoader.getInstance().showSingleChoiceDialog(getContext(), "请选择部门", dataset1, 0,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    stvBm.setRightString(dataset1[which]);
                                    deptId = userCompanyDeptBeanList.get(which).getId();
                                }
                            }, getString(R.string.lab_yes), getString(R.string.lab_no));
                }
                break;
            case R.id.submitBtn://提交
                submitData();
                break;
            case R.id.tv_pay_project:
                // The name array is a snapshot taken at tap time; if the project fetch has not
                // returned yet, the dialog reports that there is no data.
                showDictionaryListDialog(projectNames.toArray(new String[0]));
                break;
            case R.id.tv_pay_fee_type:
                showFeeTypeSelector(feeTypeNames.toArray(new String[0]));
                break;
        }
    }

    /**
     * Shows nothing but a toast for an empty list; otherwise the chosen index reads both
     * projectNames and projectList, which were filled together.
     */
    private void showDictionaryListDialog(String[] data) {
        if (data.length == 0) {
            ToastUtils.toast("暂无数据");
            return;
        }
        DialogLoader.getInstance()
                .showSingleChoiceDialog(getContext(), "请选择项目", data, 0,
                        (dialog, which) -> {
                            tvProject.setRightString(projectNames.get(which));
                            projectId = projectList.get(which).getId();
                        }, getString(R.string.lab_yes), getString(R.string.lab_no));
    }

    /**
     * The chosen index reads both feeTypeNames and feeTypeList, which getFeeTypeList fills in the
     * same order.
     */
    private void showFeeTypeSelector(String[] data) {
        DialogLoader.getInstance()
                .showSingleChoiceDialog(getContext(), "请选择费用类型", data, 0,
                        (dialog, which) -> {
                            tvFeeType.setRightString(feeTypeNames.get(which));
                            feeTypeId = feeTypeList.get(which).getId();
                        }, getString(R.string.lab_yes), getString(R.string.lab_no));
    }

    /**
     * Replaces the lists before the request so entries from an earlier load disappear; items are
     * appended in server order, keeping names and beans aligned.
     */
    private void getProjectList() {
        projectList = new ArrayList<>();
        projectNames = new ArrayList<>();
        HashMap<String, Object> map = new HashMap<>();
        IdeaApi.getApiService().getProjectList(map).compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<List<ProjectListSelectBean>>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<List<ProjectListSelectBean>> result) {
                        List<ProjectListSelectBean> list = result.getResult();
                        for (ProjectListSelectBean item : list) {
                            projectList.add(item);
                            projectNames.add(item.getProjectName());
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    /**
     * Replaces the fee lists, then reloads them for the given typeId, keeping names aligned with
     * beans in server order.
     */
    private void getFeeTypeList(int type) {
        feeTypeList = new ArrayList<>();
        feeTypeNames = new ArrayList<>();
        Map<String,Object> map = new HashMap<>();
        map.put("typeId", type);
        IdeaApi.getApiService().getFeeTypeList(map).compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<List<FeeTypeListSelectBean>>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<List<FeeTypeListSelectBean>> result) {
                        List<FeeTypeListSelectBean> list = result.getResult();
                        for (FeeTypeListSelectBean item : list) {
                            feeTypeList.add(item);
                            feeTypeNames.add(item.getExpenseName());
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    /**
     * Checks fields in a fixed order and stops at the first failure with a toast: type, project
     * for type 2, fee id for types 2 and 3, fee text for type 1, amount, payee, account, reason,
     * then department.
     */
    private void submitData() {
        if (paymentType <= 0) {
            XToastUtils.toast("请选择付款类型");
            return;
        }
        if (paymentType == 2 && projectId == 0) {
            XToastUtils.toast("请选择关联项目");
            return;
        }
        if (paymentType > 1 && feeTypeId == 0) {
            XToastUtils.toast("请选择费用类型");
            return;
        }if (paymentType == 1 && TextUtils.isEmpty(etFeeType.getText().toString())) {
            XToastUtils.toast("请填写费用类型");
            return;
        }
        if (StringUtil.isEmpty(moneyEd.getText().toString())) {
            XToastUtils.toast("请填写付款金额");
            return;
        }
        if (StringUtil.isEmpty(userEd.getText().toString())) {
            XToastUtils.toast("请填写付款单位");
            return;
        }
        if (accountBean == null) {
            XToastUtils.toast("请选择收款账户");
            return;
        }
        if (StringUtil.isEmpty(base_ed1.getContentText())) {
            XToastUtils.toast("请填写付款事由");
            return;
        }
        if (deptId <= 0) {
            XToastUtils.toast("请选择部门");
            return;
        }
        // The loader shown here is dismissed by the upload and post callbacks further down the
        // chain.
        getMessageLoader("提交中...").show();
        // Newly picked images go through the OSS upload and initiation; otherwise the form is
        // posted directly with fileInfoChats, which holds the restored attachments or is empty.
        if (upLoadFileList.size() > 0) {
            getOSSKey();
        } else {
            Map<String, Object> apply = new HashMap<>();
            Map<String, Object> parm = new HashMap<>();
            parm.put("amountInWords", amountInWords);
            parm.put("enclosure", fileInfoChats);
            parm.put("individualAccount", accountBean);
            parm.put("paymentAmount", moneyEd.getText().toString());
            parm.put("paymentReason", base_ed1.getContentText());
            parm.put("paymentTo", userEd.getText().toString());
            parm.put("paymentType", paymentType);
            parm.put("projectId", projectId);
            parm.put("costType", feeTypeId);
            parm.put("costTypeName", etFeeType.getText().toString());
            apply.put("deptId", deptId);
            apply.put("moduleId", moduleId);
            apply.put("applyPayment", parm);
            // Same payload and key layout as initiation, but sends the attachment list without any
            // upload step.
            IdeaApi.getApiService().initiation(apply).compose(RxUtils.applySchedulers())
                    .subscribe(new NewDefaultObserver<BasicResponse>(false) {
                        @Override
                        public void onSuccess(BasicResponse result) {
                            popToBack();
                            getMessageLoader().dismiss();
                            XToastUtils.toast("提交成功");

                        }

                        @Override
                        public void onFail(Throwable e) {
                            getMessageLoader().dismiss();
                            XToastUtils.toast(e.getMessage());

                        }
                    });
        }
    }
}
