/*
 * Collects a loan application (purpose, amount, receiving account, loan date, expected repayment
 * date, department, remark and up to eight images) and submits it as an approval with moduleId 18.
 * The typed amount is echoed in allTv through MyUtil.digitUppercase. On submit, the fields are
 * checked, then one of two paths runs. If images were picked, getOSSKey fetches temporary storage
 * credentials and upload sends the images one at a time before initiation posts the form;
 * otherwise the form is posted at once. Resubmit arguments prefill every field, and the receiving
 * account arrives as a sticky EventBus event. The picker callback fills upLoadFileList and
 * imgPathList in the same order, and the upload chain relies on that to pair each file with its
 * URL.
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
import com.torleto.pt.fragment.bean.AddJieKuanBean;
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

@Page(name = "借款")
public class AddJieKuanFragment extends BaseFragment {

    //业务板块id
    public static final int moduleId = 18;
    @BindView(R.id.backTimeTv)
    SuperTextView backTimeTv;
    @BindView(R.id.stvBm)
    SuperTextView stvBm;
    @BindView(R.id.startTimeTv)
    SuperTextView startTimeTv;
    @BindView(R.id.ed1)
    BootstrapEditText ed1;
    @BindView(R.id.ed2)
    BootstrapEditText ed2;
    @BindView(R.id.base_ed1)
    MultiLineEditText base_ed1;
    /**
     * Starts as "0" so the parse in initViews succeeds. After that it holds MyUtil.digitUppercase
     * output, which is shown in allTv and sent as amountInWords.
     */
    String amountInWords = "0";
    @BindView(R.id.allTv)
    TextView allTv;
    @BindView(R.id.submitBtn)
    RoundButton submitBtn;
    @BindView(R.id.shoukuanInfoTv)
    SuperTextView shoukuanInfoTv;
    @BindView(R.id.recycleriewImg)
    RecyclerView recycleriewImg;
    GridImageAdapter mAdapter;
    List<FileInfoChat> fileInfoChats;
    AccountBean accountBean;
    int paymentType;
    @BindView(R.id.base_tv1)
    TextView base_tv1;

    /**
     * Local file paths of the picked images, in the same order as upLoadFileList; the upload queue
     * is copied from this list.
     */
    private List<String> imgPathList;
    /**
     * Working queue for the upload chain: the head is uploaded and removed until the queue is
     * empty.
     */
    private List<String> imgPathBackUpList;
    /**
     * Storage URLs in upload order, so index i belongs to upLoadFileList entry i.
     */
    private List<String> imgUrlList;

    @Override
    protected int getLayoutId() {
        return R.layout.jiekuan_fragment;
    }

    @Override
    protected TitleBar initTitle() {
        // Gives the status bar a white background with dark icons to match the white immersive
        // title bar built below.
        StatusBarUtils.initStatusBarStyle(getActivity(),false,Color.WHITE);
        TitleBar titleBar = super.initTitle().setImmersive(true);
        titleBar.setHeight(120);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setTitle("借款");
        titleBar.setTitleColor(getResources().getColor(R.color.home_gray));
        titleBar.setLeftImageDrawable(null);
        titleBar.setLeftImageDrawable(ResUtils.getVectorDrawable(getContext(), R.drawable.ic_action_back_f2));
        titleBar.setLeftTextColor(getResources().getColor(R.color.home_gray));
        titleBar.setActionTextColor(ThemeUtils.resolveColor(Objects.requireNonNull(getActivity()),
                R.attr.colorAccent));
        // The close action finishes the whole host activity, whereas the back icon leaves only
        // this page.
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
        ed1.setBackground(null);
        ed2.setBackground(null);
        // Shows picked images in a four-column grid with 8dp spacing.
        recycleriewImg.setLayoutManager(new FullyGridLayoutManager(getContext(), 4,
                GridLayoutManager.VERTICAL, false));
        recycleriewImg.addItemDecoration(new GridSpacingItemDecoration(4, ScreenUtils.dip2px(getContext(), 8), false));

        // Tapping the add cell calls onAddPicClickListener, which opens the picker bound to this
        // adapter.
        mAdapter = new GridImageAdapter(getContext(), onAddPicClickListener, 1);
        //删除
        mAdapter.setOnItemDeleteListener(position -> {
            // Deleting an image in the grid removes the same position from fileInfoChats and the
            // pending upload lists, so they must stay in the grid's order.
            if (fileInfoChats != null && position < fileInfoChats.size()) {
                fileInfoChats.remove(position);
            }
            if (upLoadFileList != null && position < upLoadFileList.size()) {
                upLoadFileList.remove(position);
            }
            if (imgPathList != null && position < imgPathList.size()) {
                imgPathList.remove(position);
            }
        });

        // The grid accepts at most eight images.
        int selectMax = 8;
        mAdapter.setSelectMax(selectMax);
        recycleriewImg.setAdapter(mAdapter);

        // Runs on the initial "0" so allTv shows a value before anything is typed.
        amountInWords = MyUtil.digitUppercase(MyUtil.fix(Double.parseDouble(amountInWords)));
        allTv.setText(amountInWords);

        ed2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is replaced by "0" so that parseDouble never sees an empty string;
                // clearing the field therefore shows the words for zero.
                if(!StringUtil.isEmpty(s.toString())){
                    amountInWords = s.toString();
                }else{
                    amountInWords = "0";
                }

                amountInWords = MyUtil.digitUppercase(Double.parseDouble(amountInWords));
                allTv.setText(amountInWords);
            }
        });

        // Limits ed2 to at most 999999999.0 with two decimals, so the watcher above only sees
        // amounts in that range.
        MoneyInputFilter doubleInputFilter = new MoneyInputFilter();
        //设置最大金额
        doubleInputFilter.setMaxValue(999999999.0);
        //设置小数后保留几位
        doubleInputFilter.setDecimalLength(2);
        //设置过滤器
        InputFilter[] inputFilters = {doubleInputFilter};
        ed2.setFilters(inputFilters);
        base_tv1.setText("备注");
        stvBm.setRightString("请选择部门");
        // Must come after the adapter is set, because resubmitted images are loaded into mAdapter
        // there.
        initData();
    }

    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick(int type) {
            chosePhoto(mAdapter);
        }
    };

    /**
     * Receives the picker result. It holds the adapter through a WeakReference so a pending
     * callback does not keep the grid alive.
     */
    private class MyResultCallback implements OnResultCallbackListener<LocalMedia> {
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

            // Both lists are rebuilt from scratch, since the result is the whole current selection
            // rather than an addition to it. Building them in one loop keeps index i of each list
            // on the same image.
            upLoadFileList = new ArrayList<>();
            imgPathList = new ArrayList<>();
            for (int i = 0; i < result.size(); i++) {
                UpLoadBean upLoadBean = new UpLoadBean();
                upLoadBean.setUrl(result.get(i).getCutPath());
                upLoadBean.getFileInfoChat().setFileName(TextUtils.isEmpty(result.get(i).getFileName()) ? "" : result.get(i).getFileName());
                upLoadBean.getFileInfoChat().setFileSize(result.get(i).getSize());
                upLoadBean.getFileInfoChat().setFilePath(getImagePath(result.get(i)));
                // Every attachment is described as a jpg regardless of the picked file.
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
     * Creates fileInfoChats before the early return, so a submission without attachments always
     * sends a list, empty when nothing was resubmitted. The department request is started first
     * whether or not resubmit data exists.
     */
    private void initData() {
        fileInfoChats = new ArrayList<>();
        getUserCompanyDept();
        if(getArguments()==null){
            return;
        }
        final String resubmitData = getArguments().getString("resubmitData");
        if (!TextUtils.isEmpty(resubmitData)) {
            Gson gson = new Gson();
            AddJieKuanBean resubmitBean = gson.fromJson(resubmitData, AddJieKuanBean.class);
            ed1.setText(resubmitBean.getLoanUse());
            // Setting the amount fires the TextWatcher, which overwrites amountInWords. The stored
            // value is therefore assigned after this line so the resubmitted text wins.
            ed2.setText(resubmitBean.getLoanAmount().toString());
            amountInWords = resubmitBean.getAmountInWords();
            allTv.setText(amountInWords);
            AddJieKuanBean.ListIndividualAccountBean listIndividualAccountBean = resubmitBean.getListIndividualAccount();
            // Rebuilds the receiving account from the resubmitted copy, so submitData's account
            // check passes without reopening the account list.
            accountBean = new AccountBean();
            accountBean.setAccountId(listIndividualAccountBean.getAccountId());
            accountBean.setBank(listIndividualAccountBean.getBank());
            accountBean.setBankBranch(listIndividualAccountBean.getBankBranch());
            accountBean.setName(listIndividualAccountBean.getName());
            accountBean.setType(listIndividualAccountBean.getType());
            accountBean.setNumber(listIndividualAccountBean.getNumber());

            shoukuanInfoTv.setLeftTopString(accountBean.getName());
            shoukuanInfoTv.setLeftString(accountBean.getType()+"    "+accountBean.getNumber());

            startTimeTv.setRightString(MyUtil.getStrTime2(resubmitBean.getLoanDate()));
            backTimeTv.setRightString(MyUtil.getStrTime2(resubmitBean.getExpectedRepaymentDate()));
            base_ed1.setContentText(resubmitBean.getRemark());
            stvBm.setRightString(resubmitBean.getDeptName());
            deptId = resubmitBean.getDeptId();
            // Earlier attachments already carry storage paths. They go straight into fileInfoChats
            // and are shown in the grid through LocalMedia paths; they are not added to
            // upLoadFileList, so they are never uploaded again.
            List<FileInfoChat> fileInfoChatList = resubmitBean.getListEnclosure();

            if(fileInfoChatList!=null&&fileInfoChatList.size()>0){
                List<LocalMedia> localMediaList = new ArrayList<>();
                //图片
                for(FileInfoChat fileInfoChat:fileInfoChatList){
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


    /**
     * Opens the gallery for images only, with compression at quality 80 and cropping disabled, and
     * hands the selection to MyResultCallback for this adapter.
     */
    private void chosePhoto(GridImageAdapter adapter) {
        PictureSelectorUIStyle selectorStyle = PictureSelectorUIStyle.ofDefaultStyle();
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .setPictureUIStyle(selectorStyle)
                .isWeChatStyle(true)
                .isUseCustomCamera(true)
                .isWithVideoImage(true)
                .isMaxSelectEnabledMask(true)
                .maxSelectNum(9)
                .minSelectNum(1)
                .imageSpanCount(4)
                .isReturnEmpty(false)
                .closeAndroidQChangeWH(true)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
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
                .forResult(new MyResultCallback(adapter));
    }

    /**
     * Picks the file that reflects the processing applied. Cropped but not compressed gives the
     * cut path; compressed, with or without cropping, gives the compressed path, since the second
     * condition reduces to isCompressed; anything else gives the original path.
     */
    private String getImagePath(LocalMedia localMedia) {
        String path;
        if (localMedia.isCut() && !localMedia.isCompressed()) {
            // 裁剪过
            path = localMedia.getCutPath();
        } else if (localMedia.isCompressed() || (localMedia.isCut() && localMedia.isCompressed())) {
            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            path = localMedia.getCompressPath();

        } else {
            // 原图
            path = localMedia.getPath();
        }
        return path;
    }

    //获取图片上传凭证
    private void getOSSKey() {
        // The credentials returned by the sts call feed uploadToOSS. On failure the loader opened
        // in submitData is closed and the error message is toasted.
        IdeaApi.getApiService()
                .sts()
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<OSSSTSBean>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<OSSSTSBean> bean) {
                        uploadToOSS(bean.getResult());
                    }

                    @Override
                    public void onFail(Throwable e) {
                        getMessageLoader().dismiss();
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    //上传文件
    private void uploadToOSS(OSSSTSBean bean) {
        // A null result stops the chain here, so neither upload nor initiation runs.
        if (bean == null)
            return;
        final OSS oss = MyOSSUtils.getOSS(getContext(), bean);

        // Both lists are reset on every submit, so a retry starts from the first image. The copy
        // lets the queue be consumed while imgPathList stays intact.
        imgUrlList = new ArrayList<>();
        imgPathBackUpList = new ArrayList<>();
        imgPathBackUpList.addAll(imgPathList);
        // Requires a non-empty imgPathList. submitData only reaches this point when upLoadFileList
        // has entries, and both lists are filled together in MyResultCallback.
        upload(oss, bean.getBucketName(), imgPathBackUpList.get(0));
    }

    private void upload(final OSS oss, final String bucketName, String img) {
        // Each image gets a fresh object key, and its public URL is built from the bucket and that
        // key once the put succeeds.
        final String objectKey = MyOSSUtils.getApproveObjectKey();
        PutObjectRequest put = new PutObjectRequest(bucketName,
                objectKey, img);
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                String url = MyOSSUtils.getUrl(bucketName, objectKey);
                imgUrlList.add(url);
                // Uploads run strictly one after another. For paths [a, b, c], a is sent, u1 is
                // recorded and the queue becomes [b, c]; after c the queue is empty and initiation
                // runs with imgUrlList [u1, u2, u3].
                imgPathBackUpList.remove(0);
                if (imgPathBackUpList.size() > 0) {
                    upload(oss, bucketName, imgPathBackUpList.get(0));
                } else {
                    initiation();
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 客户端异常时服务端异常为空
                if (serviceException != null) {
                    serviceException.getErrorCode();
                }
                // A failed put ends the chain: the loader closes, the remaining images are not
                // sent and the form is not posted.
                getMessageLoader().dismiss();
            }
        });
    }


    //发起审批
    private void initiation() {
        // Replaces any resubmitted attachments with the freshly uploaded ones, pairing
        // upLoadFileList entry i with imgUrlList entry i.
        fileInfoChats = new ArrayList<>();
        for (int i = 0; i < upLoadFileList.size(); i++) {
            upLoadFileList.get(i).getFileInfoChat().setFilePath(imgUrlList.get(i));
            fileInfoChats.add(upLoadFileList.get(i).getFileInfoChat());
        }

        // The request nests the form fields under applyLoan next to deptId and moduleId. The two
        // dates are turned back into long values from the strings shown in the date rows.
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> values = new HashMap<>();

        values.put("amountInWords", amountInWords);
        values.put("enclosure", fileInfoChats);
        values.put("loanDate", MyUtil.getLongTimeYYMMDDHHMM(startTimeTv.getRightString()));
        values.put("expectedRepaymentDate", MyUtil.getLongTimeYYMMDDHHMM(backTimeTv.getRightString()));
        values.put("individualAccount", accountBean);

        values.put("loanAmount", ed2.getText().toString());
        values.put("loanUse", ed1.getText().toString());
        values.put("remark", base_ed1.getContentText());

        map.put("deptId", deptId);
        map.put("moduleId", moduleId);
        map.put("applyLoan", values);

        IdeaApi.getApiService()
                .initiation(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(false) {
                    @Override
                    public void onSuccess(BasicResponse bean) {
                        // On success the page is popped and the loader opened in submitData is
                        // closed; on failure only the loader closes and the error is shown.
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

    @Override
    public void upLoadFileScuessNext(List<UpLoadResultBean> resultBeanList, ChatMessage chatMessage) {
        super.upLoadFileScuessNext(resultBeanList, chatMessage);
        fileInfoChats = new ArrayList<>();
        for (int i = 0; i < upLoadFileList.size(); i++) {
            upLoadFileList.get(i).getFileInfoChat().setFilePath(resultBeanList.get(i).getResult().getUrl());
            fileInfoChats.add(upLoadFileList.get(i).getFileInfoChat());
        }
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> values = new HashMap<>();

        values.put("amountInWords", amountInWords);
        values.put("enclosure", fileInfoChats);
        values.put("loanDate", MyUtil.getLongTimeYYMMDDHHMM(startTimeTv.getRightString()));
        values.put("expectedRepaymentDate", MyUtil.getLongTimeYYMMDDHHMM(backTimeTv.getRightString()));
        values.put("individualAccount", accountBean);


        values.put("loanAmount", ed2.getText().toString());
        values.put("loanUse", ed1.getText().toString());
        values.put("remark", base_ed1.getContentText());

        map.put("deptId", deptId);
        map.put("moduleId", moduleId);
        map.put("applyLoan", values);

        IdeaApi.getApiService()
                .initiation(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse bean) {
                        popToBack();
                        XToastUtils.toast("提交成功");
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(MessageEvent messageEvent) {
        if (messageEvent == null)
            return;
        // Tag 13 carries the AccountBean picked in the account list. It becomes the account sent
        // as individualAccount and is shown as the name over "type    number".
        if (messageEvent.getTag() == 13) {
            accountBean = (AccountBean) messageEvent.getEventBean().getBaseBean();
            shoukuanInfoTv.setLeftTopString(accountBean.getName());
            shoukuanInfoTv.setLeftString(accountBean.getType()+"    "+accountBean.getNumber());
        }
    }

    @Override
    public void getUserCompanyDeptSuccess(List<UserCompanyDeptBean> bean) {
        super.getUserCompanyDeptSuccess(bean);
        // With exactly one department it is chosen automatically. With several, the user picks one
        // from stvBm. With none, a toast is shown and deptId is left unchanged, so submitData
        // blocks the submit unless deptId was already set, for example by resubmit data.
        this.userCompanyDeptBeanList = bean;
        if(userCompanyDeptBeanList!=null&&userCompanyDeptBeanList.size()>0){
            if(userCompanyDeptBeanList.size()==1){
                stvBm.setRightString(userCompanyDeptBeanList.get(0).getDeptName());
                deptId = userCompanyDeptBeanList.get(0).getId();
            }
        }else{
            XToastUtils.toast("当前账号没有部门,不能操作");
        }
    }

    @OnClick({R.id.startTimeTv, R.id.backTimeTv, R.id.submitBtn,R.id.shoukuanInfoTv,R.id.stvBm})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.stvBm:
                // The chooser opens only when there are at least two departments. Item 0 is
                // preselected in the dialog, but deptId changes only when an item is tapped; which
                // indexes the same list that filled dataset1.
                if(userCompanyDeptBeanList!=null&&userCompanyDeptBeanList.size()>1){
                    final String[] dataset1 = new String[userCompanyDeptBeanList.size()];
                    for(int i =0;i<userCompanyDeptBeanList.size();i++){
                        dataset1[i] = userCompanyDeptBeanList.get(i).getDeptName();
                    }
                    DialogLoader.getInstance().showSingleChoiceDialog(getContext(),
                            "请选择部门",
                            dataset1,
                            0,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    stvBm.setRightString(dataset1[which]);
                                    deptId = userCompanyDeptBeanList.get(which).getId();
                                }
                            },
                            getString(R.string.lab_yes),
                            getString(R.string.lab_no));
                }
                break;
            case R.id.submitBtn:
                submitData();
                break;
            case R.id.startTimeTv:
                showDatePicker(startTimeTv, "借款日期");
                break;
            case R.id.backTimeTv:
                showDatePicker(backTimeTv, "预计还款日期");
                break;
            case R.id.shoukuanInfoTv:
                // Opening the account list is how the tag 13 event handled in onEvent gets
                // produced.
                openNewPage(AccountListFragment.class);
                break;
            case R.id.kaipiaoInfoTv:
                openNewPage(BillingInformationListFragment.class);
                break;
        }
    }

    //提交数据
    private void submitData() {

        // Checks run in the order the toasts appear, and the first failing check stops the submit.
        if (StringUtil.isEmpty(ed1.getText().toString())) {
            XToastUtils.toast("借款用途不能为空");
            return;
        }
        if (StringUtil.isEmpty(ed2.getText().toString())) {
            XToastUtils.toast("借款金额不能为空");
            return;
        }
        if (accountBean==null) {
            XToastUtils.toast("请选择借款账户");
            return;
        }
        if (StringUtil.isEmpty(startTimeTv.getRightString())) {
            XToastUtils.toast("请选借款日期");
            return;
        }
        if (StringUtil.isEmpty(backTimeTv.getRightString())) {
            XToastUtils.toast("请选择预计还款日期");
            return;
        }

        // A deptId of zero or less is taken to mean no department has been chosen.
        if(deptId<=0){
            XToastUtils.toast("请选择部门");
            return;
        }

        // The loader opened here is closed by each path that ends the submit: the sts failure, an
        // upload failure, or either result of the posting request.
        getMessageLoader("提交中...").show();
        // Pending picked images go through the credential and upload chain first. Otherwise
        // fileInfoChats, holding only resubmitted attachments or nothing, is sent as it is.
        if (upLoadFileList.size() > 0) {
            getOSSKey();
        } else {
            Map<String, Object> map = new HashMap<>();
            Map<String, Object> values = new HashMap<>();

            values.put("amountInWords", amountInWords);
            values.put("enclosure", fileInfoChats);
            values.put("loanDate", MyUtil.getLongTimeYYMMDDHHMM(startTimeTv.getRightString()));
            values.put("expectedRepaymentDate", MyUtil.getLongTimeYYMMDDHHMM(backTimeTv.getRightString()));
            values.put("individualAccount", accountBean);

            values.put("loanAmount", ed2.getText().toString());
            values.put("loanUse", ed1.getText().toString());
            values.put("remark", base_ed1.getContentText());

            map.put("deptId", deptId);
            map.put("moduleId", moduleId);
            map.put("applyLoan", values);

            IdeaApi.getApiService()
                    .initiation(map)
                    .compose(RxUtils.applySchedulers())
                    .subscribe(new NewDefaultObserver<BasicResponse>(false) {
                        @Override
                        public void onSuccess(BasicResponse bean) {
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
