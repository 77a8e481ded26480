/*
 * Runs a repayment application form: it loads the amount owed, lets the user fill in date, amount,
 * receiving account, department, remark and image attachments, then submits everything in one
 * request. The typed amount is mirrored as uppercase Chinese words in allTv, and that text is what
 * goes out as amountInWords. On submit with newly picked images, STS credentials are fetched, the
 * images are uploaded to OSS one at a time, and initiation() sends the request with their URLs.
 * With no new picks, submitData sends fileInfoChats directly; initData fills that list from a
 * resubmitted application's attachments. The receiving account arrives through a sticky event, and
 * the department list arrives through getUserCompanyDeptSuccess.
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
import com.torleto.pt.allbean.bean.OSSSTSBean;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.fragment.bean.AccountBean;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 增加还款
 */

@Page(name = "还款")

public class AddHuanKuanFragment extends BaseFragment {

    @BindView(R.id.base_tv1)
    TextView base_tv1;
    @BindView(R.id.submitBtn)
    RoundButton submitBtn;
    @BindView(R.id.startTimeTv)
    SuperTextView startTimeTv;
    @BindView(R.id.stvBm)
    SuperTextView stvBm;
    /**
     * Shows the chosen account's name, plus its type and number separated by four spaces; tapping
     * it opens AccountListFragment, and onEvent or initData fills it.
     */
    @BindView(R.id.shoukuanInfoTv)
    SuperTextView shoukuanInfoTv;
    @BindView(R.id.recycleriewImg)
    RecyclerView recycleriewImg;
    @BindView(R.id.base_ed1)
    MultiLineEditText base_ed1;
    /**
     * Amount input, limited by a MoneyInputFilter set in initViews; every edit recomputes
     * amountInWords and the uppercase text in allTv.
     */
    @BindView(R.id.ed1)
    BootstrapEditText ed1;
    /**
     * Shows the amount in uppercase words on its right side and the amount still owed, from
     * getData, on its right bottom.
     */
    @BindView(R.id.allTv)
    SuperTextView allTv;


    /**
     * Stays null until an account arrives through onEvent tag 13 or resubmit data; submitData
     * refuses to send while it is null, and it is posted as "individualAccount".
     */
    AccountBean accountBean;


    /**
     * Sent as "moduleId" in the outer map of every initiation request.
     */
    public static final int moduleId = 19;  // 申请还款
    /**
     * Attachment list posted as "enclosure": restored server entries on resubmit, or rebuilt with
     * uploaded URLs in initiation and upLoadFileScuessNext.
     */
    List<FileInfoChat> fileInfoChats;
    GridImageAdapter mAdapter;


    @Override
    protected int getLayoutId() {
        return R.layout.huankuan_fragment;
    }

    /**
     * Set only from the repaymentAmount response and used only for display.
     */
    double money;

    /**
     * Requests the outstanding repayment amount with an empty parameter map and writes it under
     * allTv; a failure only shows the error message.
     */
    private void getData() {

        Map<String, Object> map = new HashMap<>();

        IdeaApi.getApiService().repaymentAmount(map).compose(RxUtils.applySchedulers()).subscribe(new NewDefaultObserver<BasicResponse>(true) {
            @Override
            public void onSuccess(BasicResponse basicResponse) {

                //需还款金额
                money = (double) basicResponse.getData();
                allTv.setRightBottomString("需还款金额: " + money);
            }

            @Override
            public void onFail(Throwable t) {
                XToastUtils.toast(t.getMessage());

            }
        });
    }


    /**
     * Builds a white immersive title bar with a gray back icon and a close action that pops this
     * page, the same as going back.
     */
    @Override
    protected TitleBar initTitle() {

        StatusBarUtils.initStatusBarStyle(getActivity(), false, Color.WHITE);
        TitleBar titleBar = super.initTitle().setImmersive(true);
        titleBar.setHeight(120);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setTitle("还款");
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
        ed1.setBackground(null);
        getData();
        // Four-column attachment grid with 8dp spacing between cells.
        recycleriewImg.setLayoutManager(new FullyGridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
        recycleriewImg.addItemDecoration(new GridSpacingItemDecoration(4, ScreenUtils.dip2px(getContext(), 8), false));
        mAdapter = new GridImageAdapter(getContext(), onAddPicClickListener, 1);
        // Grid deletions come here so that the lists used on submit drop the same item the user
        // removed.
        mAdapter.setOnItemDeleteListener(item -> {
            // This keeps the upload lists, which the grid shows after a pick, or else
            // fileInfoChats in step with grid deletions.
            if (upLoadFileList != null && upLoadFileList.size() > 0) {
                upLoadFileList.remove(item);
                imgPathList.remove(item);
            } else if (fileInfoChats != null && fileInfoChats.size() > 0)
                fileInfoChats.remove(item);
        });

        // The grid holds at most 8 images.
        mAdapter.setSelectMax(8);
        recycleriewImg.setAdapter(mAdapter);
        // amountInWords starts as "0", so the first render parses 0.0, passes it through
        // MyUtil.fix, and shows its uppercase form before the user types anything.
        amountInWords = MyUtil.digitUppercase(MyUtil.fix(Double.parseDouble(amountInWords)));  //转成大写
        allTv.setRightString(amountInWords);
        ed1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // An empty field is treated as "0", because Double.parseDouble("") would throw a
                // NumberFormatException.
                if (!StringUtil.isEmpty(s.toString())) {
                    amountInWords = s.toString();
                } else {
                    amountInWords = "0";
                }

                // From here on amountInWords holds words, not digits; for example, typing "12.5"
                // stores the uppercase rendering of 12.5, which is then sent as amountInWords.
                amountInWords = MyUtil.digitUppercase(Double.parseDouble(amountInWords));  //转成大写
                allTv.setRightString(amountInWords);
            }
        });


        // The filter is set to a maximum of 999999999 and two decimal places for the amount field.
        MoneyInputFilter moneyInputFilter = new MoneyInputFilter();
        moneyInputFilter.setMaxValue(999999999); // 最大允许输入金额999999999
        moneyInputFilter.setDecimalLength(2); // 小数位限制2位
        InputFilter[] filters = {moneyInputFilter};
        ed1.setFilters(filters);
        base_tv1.setText("备注");
        stvBm.setRightString("请选择部门");
        // Must run after mAdapter is created, because resubmit data loads old attachments into the
        // adapter.
        initData();
    }

    /*
     * 再次提交数据回显***/

    private void initData() {
        // A fresh empty list, so a first-time submit without picks sends an empty "enclosure"
        // instead of null.
        fileInfoChats = new ArrayList<>();
        // The department list comes back later in getUserCompanyDeptSuccess, which may auto-select
        // the only department.
        getUserCompanyDept();


        // No arguments means a fresh form; the rest restores a previously submitted application
        // from its JSON.
        if (getArguments() == null) return;
        String resubmitData = getArguments().getString("resubmitData");

        if (!TextUtils.isEmpty(resubmitData)) {
            Gson gson = new Gson();
            AddHuanKuanBean addHuanKuanBean = gson.fromJson(resubmitData, AddHuanKuanBean.class);
            startTimeTv.setRightString(MyUtil.getStrTime2(addHuanKuanBean.getRepaymentDate()));
            // setText fires the TextWatcher, which recomputes amountInWords; the next line then
            // replaces it with the stored words, so this order matters.
            ed1.setText(addHuanKuanBean.getRepaymentAmount().toString());
            amountInWords = addHuanKuanBean.getAmountInWords();
            allTv.setRightString(amountInWords);
            AddHuanKuanBean.ListIndividualAccountBean listIndividualAccount = addHuanKuanBean.getListIndividualAccount();
            // Copies the saved account into an AccountBean, the same type onEvent delivers, so
            // submission serializes it the same way either way.
            accountBean = new AccountBean();
            accountBean.setAccountId(listIndividualAccount.getAccountId());
            accountBean.setBank(listIndividualAccount.getBank());
            accountBean.setBankBranch(listIndividualAccount.getBankBranch());
            accountBean.setName(listIndividualAccount.getName());
            accountBean.setType(listIndividualAccount.getType());
            accountBean.setNumber(listIndividualAccount.getNumber());
            shoukuanInfoTv.setLeftTopString(accountBean.getName());
            shoukuanInfoTv.setLeftString(accountBean.getType() + "    " + accountBean.getNumber());
            base_ed1.setContentText(addHuanKuanBean.getRemark());
            stvBm.setRightString(addHuanKuanBean.getDeptName());
            // Restoring deptId lets submitData's deptId > 0 check pass without picking the
            // department again.
            deptId = addHuanKuanBean.getDeptId();
            List<FileInfoChat> listEnclosure = addHuanKuanBean.getListEnclosure();

            // Old attachments keep their server paths; they go into fileInfoChats unchanged and
            // are shown by wrapping each path in a LocalMedia, so a resubmit without new picks
            // sends them as they were.
            if (listEnclosure != null && listEnclosure.size() > 0) {
                List<LocalMedia> medias = new ArrayList<>();
                for (FileInfoChat fileInfoChat : listEnclosure
                ) {
                    fileInfoChats.add(fileInfoChat);
                    LocalMedia media = new LocalMedia();
                    media.setPath(fileInfoChat.getFilePath());
                    medias.add(media);
                }
                mAdapter.setList(medias);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /*
     * 选择文件
     * */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick(int position) {
            chosePhoto(mAdapter);
        }
    };

    /**
     * Opens a multi-select gallery of images only, with camera, preview and compression at quality
     * 80 (minimum size 100) and no crop, returning up to 9 items to MyResultCallback.
     */
    private void chosePhoto(GridImageAdapter mAdapter) {
        PictureSelectorUIStyle mAlbumWhiteStyle = PictureSelectorUIStyle.ofDefaultStyle();
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .setPictureUIStyle(mAlbumWhiteStyle)
                .isWeChatStyle(true)// 是否开启微信图片选择风格
                .isUseCustomCamera(true)  // 是否开始自定义相机
                .isWithVideoImage(true)// 是否显示视频和图片
                .isMaxSelectEnabledMask(true)// 选择数到了最大阀值列表是否启用蒙层效果
                .maxSelectNum(9)
                .minSelectNum(1)
                .imageSpanCount(4)
                .isReturnEmpty(false)
                .closeAndroidQChangeWH(true)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .isOriginalImageControl(false)
                .selectionMode(PictureConfig.MULTIPLE)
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
                .forResult(new MyResultCallback(mAdapter));
    }
    /**
     * Holds the adapter weakly; each pick replaces the grid contents and rebuilds the upload lists
     * that submitData checks.
     */
    private class MyResultCallback implements OnResultCallbackListener<LocalMedia> {
        private WeakReference<GridImageAdapter> mAdapterWeakReference;

        public MyResultCallback(GridImageAdapter adapter) {
            super();
            this.mAdapterWeakReference = new WeakReference<>(adapter);
        }

        @Override
        public void onResult(List<LocalMedia> result) {
            // If the adapter has been collected, the grid is not refreshed, but the upload lists
            // below are still rebuilt.
            if (mAdapterWeakReference.get() != null) {
                mAdapterWeakReference.get().setList(result);
                mAdapterWeakReference.get().notifyDataSetChanged();
            }

            /*
             * 生成文件上传OSS等操作*/
            upLoadFileList = new ArrayList<>();
            imgPathList = new ArrayList<>();

            for (int i = 0; i < result.size(); i++) {
                UpLoadBean upLoadBean = new UpLoadBean();
                upLoadBean.setUrl(result.get(i).getCutPath());
                upLoadBean.getFileInfoChat().setFileName(TextUtils.isEmpty(result.get(i).getFileName()) ? "" : result.get(i).getFileName());
                upLoadBean.getFileInfoChat().setFileSize(result.get(i).getSize());
                upLoadBean.getFileInfoChat().setFilePath(getImagePath(result.get(i)));
                // Every attachment is tagged with the suffix "jpg", whatever the file's real type.
                upLoadBean.getFileInfoChat().setFileSuffix("jpg");
                upLoadFileList.add(upLoadBean);
                // imgPathList stays index-aligned with upLoadFileList; uploadToOSS uploads these
                // paths and initiation pairs the resulting URLs back by index.
                imgPathList.add(getImagePath(result.get(i)));
            }
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * Prefers the compressed file whenever one exists, then the cropped file, then the original;
     * for example, a cut and compressed item returns getCompressPath.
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
     * Fetches temporary OSS credentials and starts the upload chain; on failure it dismisses the
     * loader submitData showed and reports the error.
     */
    private void getOSSKey() {
        IdeaApi.getApiService().sts().compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<OSSSTSBean>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<OSSSTSBean> stringBasicResponse) {

                        OSSSTSBean ossstsBean = stringBasicResponse.getResult();

                        //oss
                        uploadToOSS(ossstsBean);
                    }

                    @Override
                    public void onFail(Throwable t) {
                        getMessageLoader().dismiss();
                        XToastUtils.toast(t.getMessage());

                    }
                });

    }

    /**
     * Local file paths of the current pick, kept in step with grid deletions.
     */
    private List<String> imgPathList;//路径集合
    /**
     * Working queue that upload() consumes from the front, so imgPathList itself is left
     * untouched.
     */
    private List<String> imgPathBackUpList;//备份一个路径集合
    /**
     * Uploaded URLs, appended in upload order.
     */
    private List<String> imgUrlList;//url集合

    private void uploadToOSS(OSSSTSBean ossstsBean) {

        if (ossstsBean == null) return;
        OSS oss = MyOSSUtils.getOSS(getContext(), ossstsBean);
        imgUrlList = new ArrayList<>();
        imgPathBackUpList = new ArrayList<>();
        imgPathBackUpList.addAll(imgPathList);


        // Starts with the first path; submitData calls this only when upLoadFileList is non-empty.
        upload(oss, ossstsBean.getBucketName(), imgPathBackUpList.get(0));
    }

    /**
     * Uploads one file; each success records its URL, drops the queue head and recurses, so files
     * go strictly in order. For example, 3 paths give 3 uploads, URLs at indexes 0 to 2, then one
     * initiation() call.
     */
    private void upload(OSS oss, String bucketName, String filePath) {

        // Each file gets its own object key, and the URL is built from that same key.
        String objectKey = MyOSSUtils.getApproveObjectKey();

        PutObjectRequest putObjectRequest = new PutObjectRequest(bucketName, objectKey, filePath);
        oss.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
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

            // A failure dismisses the loader and ends the chain, so initiation() is never reached
            // and nothing is submitted.
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                //请求异常
                if (serviceException != null) {
                    serviceException.getErrorCode();
                }
                getMessageLoader().dismiss();
            }
        });
    }

    /**
     * Holds digits only until the first edit or initViews converts it to uppercase words.
     */
    String amountInWords = "0";

    /*
     * 发起
     * */
    private void initiation() {
        // Replaces each upload entry's local path with the URL at the same index, relying on
        // imgUrlList matching upLoadFileList in order and length.
        fileInfoChats = new ArrayList<>();
        for (int i = 0; i < upLoadFileList.size(); i++) {
            upLoadFileList.get(i).getFileInfoChat().setFilePath(imgUrlList.get(i));
            fileInfoChats.add(upLoadFileList.get(i).getFileInfoChat());
        }

        // Payload shape: the outer map carries deptId, moduleId and an "applyRepayment" map with
        // the form fields; the displayed date string is converted to a long timestamp.
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> map1 = new HashMap<>();
        map1.put("amountInWords", amountInWords);
        map1.put("enclosure", fileInfoChats);
        map1.put("individualAccount", accountBean);
        map1.put("remark", base_ed1.getContentText());
        map1.put("repaymentAmount", ed1.getText().toString());
        map1.put("repaymentDate", MyUtil.getLongTimeYYMMDDHHMM(startTimeTv.getRightString()));

        map.put("deptId", deptId);
        map.put("moduleId", moduleId);
        map.put("applyRepayment", map1);

        IdeaApi.getApiService().initiation(map).compose(RxUtils.applySchedulers()).subscribe(new NewDefaultObserver<BasicResponse>(false) {
            @Override
            public void onSuccess(BasicResponse basicResponse) {
                // On success the page closes first, then the loader opened by submitData is
                // dismissed.
                popToBack();
                getMessageLoader().dismiss();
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
     * A base-class upload completion path; listfiles is read index by index alongside
     * upLoadFileList to swap in result URLs before sending the same payload as initiation().
     */
    @Override
    public void upLoadFileScuessNext(List<UpLoadResultBean> listfiles, ChatMessage msg) {
        super.upLoadFileScuessNext(listfiles, msg);
        fileInfoChats = new ArrayList<>();
        for (int i = 0; i < upLoadFileList.size(); i++) {
            upLoadFileList.get(i).getFileInfoChat().setFilePath(listfiles.get(i).getResult().getUrl());
            fileInfoChats.add(upLoadFileList.get(i).getFileInfoChat());
        }

        Map<String, Object> map = new HashMap<>();
        Map<String, Object> map1 = new HashMap<>();
        map1.put("amountInWords", amountInWords);
        map1.put("enclosure", fileInfoChats);
        map1.put("individualAccount", accountBean);
        map1.put("remark", base_ed1.getContentText());
        map1.put("repaymentAmount", ed1.getText().toString());
        map1.put("repaymentDate", MyUtil.getLongTimeYYMMDDHHMM(startTimeTv.getRightString()));

        map.put("deptId", deptId);
        map.put("moduleId", moduleId);
        map.put("applyRepayment", map1);

        IdeaApi.getApiService().initiation(map).compose(RxUtils.applySchedulers()).subscribe(new NewDefaultObserver<BasicResponse>(true) {
            @Override
            public void onSuccess(BasicResponse basicResponse) {
                popToBack();
                XToastUtils.toast("提交成功");
            }

            @Override
            public void onFail(Throwable t) {
                XToastUtils.toast(t.getMessage());
            }
        });
    }


    /**
     * Sticky, so an account posted by the account list page before this fragment registered is
     * still delivered here on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(MessageEvent event) {
        if (event == null) {
            return;
        }
        // Tag 13 carries the selected AccountBean, which replaces any earlier choice.
        if (event.getTag() == 13) {
            //账户信息
            accountBean = (AccountBean) event.getEventBean().getBaseBean();
            shoukuanInfoTv.setLeftTopString(accountBean.getName());
            shoukuanInfoTv.setLeftString(accountBean.getType() + "    " + accountBean.getNumber());
        }
    }

    /**
     * Stores the departments for the stvBm dialog; a single department is selected automatically,
     * several wait for the user, and none only shows a toast.
     */
    @Override
    public void getUserCompanyDeptSuccess(List<UserCompanyDeptBean> userCompanyDeptBeans) {
        super.getUserCompanyDeptSuccess(userCompanyDeptBeans);
        this.userCompanyDeptBeanList = userCompanyDeptBeans;
        if (userCompanyDeptBeans != null && userCompanyDeptBeans.size() > 0) {
            if (userCompanyDeptBeans.size() == 1) {
                stvBm.setRightString(userCompanyDeptBeans.get(0).getDeptName());
                deptId = userCompanyDeptBeans.get(0).getId();
            }
        } else {
            XToastUtils.toast("当前账号没有部门,不能操作");
        }
    }


    @OnClick({R.id.startTimeTv, R.id.shoukuanInfoTv, R.id.stvBm, R.id.submitBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.startTimeTv:
                showDatePicker(startTimeTv, "还款日期");
                break;
            case R.id.kaipiaoInfoTv:

                openNewPage(BillingInformationListFragment.class);
                break;
            case R.id.shoukuanInfoTv:
                openNewPage(AccountListFragment.class);

                break;
            case R.id.stvBm:
                //选择部门
                if (userCompanyDeptBeanList != null && userCompanyDeptBeanList.size() > 1) {
                    String[] data = new String[userCompanyDeptBeanList.size()];
                    for (int i = 0; i < userCompanyDeptBeanList.size(); i++) {
                        data[i] = userCompanyDeptBeanList.get(i).getDeptName();
                    }
                    /**
                     * @param dataset 数据
                     * @param defalutIndex 默认选中目标
                     */
                    DialogLoader.getInstance().showSingleChoiceDialog(
                            getContext(),
                            "请选择部门",
                            data,
                            0,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    stvBm.setRightString(data[which]);
                                    // which indexes data and userCompanyDeptBeanList the same way,
                                    // since data was built from that list in order.
                                    deptId = userCompanyDeptBeanList.get(which).getId();
                                }
                            }, getString(R.string.lab_yes), getString(R.string.lab_no));
                }

                break;
            case R.id.submitBtn:
                submitData();
                break;
        }
    }

    /**
     * Validates date, amount, account and department, then shows the loader and either runs the
     * OSS upload chain or submits at once.
     */
    private void submitData() {
        if (StringUtil.isEmpty(startTimeTv.getRightString())) {
            XToastUtils.toast("请选还款日期");
            return;
        }
        if (StringUtil.isEmpty(startTimeTv.getRightString())) {
            XToastUtils.toast("请选还款日期");
            return;
        }
        if (StringUtil.isEmpty(ed1.getText().toString())) {
            XToastUtils.toast("还款金额不能为空");
            return;
        }
        if (accountBean == null) {
            XToastUtils.toast("请选择还款账户");
            return;
        }

        // deptId above zero means a department was chosen, either auto-selected, picked in the
        // dialog, or restored.
        if (deptId <= 0) {
            XToastUtils.toast("请选择部门");
            return;
        }
        getMessageLoader("提交中...").show();
        // A non-empty list means images were picked since the page opened, so they must be
        // uploaded before submitting.
        if (upLoadFileList.size() > 0) {
            getOSSKey();
        } else {

            Map<String, Object> map = new HashMap<>();
            Map<String, Object> map1 = new HashMap<>();
            map1.put("amountInWords", amountInWords);
            // Without new picks, the enclosure is fileInfoChats as-is: the restored attachments,
            // or an empty list.
            map1.put("enclosure", fileInfoChats);
            map1.put("individualAccount", accountBean);
            map1.put("remark", base_ed1.getContentText());
            map1.put("repaymentAmount", ed1.getText().toString());
            map1.put("repaymentDate", MyUtil.getLongTimeYYMMDDHHMM(startTimeTv.getRightString()));

            map.put("deptId", deptId);
            map.put("moduleId", moduleId);
            map.put("applyRepayment", map1);

            IdeaApi.getApiService().initiation(map).compose(RxUtils.applySchedulers()).subscribe(new NewDefaultObserver<BasicResponse>(false) {
                @Override
                public void onSuccess(BasicResponse basicResponse) {
                    popToBack();
                    getMessageLoader().dismiss();
                    XToastUtils.toast("提交成功");
                }

                @Override
                public void onFail(Throwable t) {
                    getMessageLoader().dismiss();
                    XToastUtils.toast(t.getMessage());
                }
            });
        }
    }

}
