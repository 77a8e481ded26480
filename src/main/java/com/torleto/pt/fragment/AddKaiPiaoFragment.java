/*
 * Screen for filing an invoice request. The user picks an invoice type, enters an amount that is
 * mirrored as an amount in words, writes the invoice content, chooses billing information and a
 * department, and may attach images. initViews builds the image grid and the amount watcher, then
 * initData loads the departments and, when a resubmitData argument is present, refills the form
 * from its JSON. On submit, the validated fields either go straight to the initiation API or, when
 * new images were picked, the screen first fetches STS credentials, uploads the images one at a
 * time to OSS, and then sends the request with the uploaded URLs as attachments. Billing
 * information comes back from the list page through a sticky EventBus event.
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
import com.google.gson.Gson;
import com.torleto.pt.R;
import com.torleto.pt.activity.chat.bean.ChatMessage;
import com.torleto.pt.activity.chat.bean.FileInfoChat;
import com.torleto.pt.allbean.bean.OSSSTSBean;
import com.torleto.pt.base.BaseString;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.fragment.bean.AddKaiPiaoBean;
import com.torleto.pt.fragment.bean.BillingBean;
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
 * Dialogs, events, pick results and network callbacks all write the fields invoiceType, deptId,
 * billingBean and the attachment lists, and the request body is built from whatever they hold when
 * it is sent.
 */
@Page(name = "开票")
public class AddKaiPiaoFragment extends BaseFragment {


    @BindView(R.id.recycleriewImg)
    RecyclerView recycleriewImg;
    /**
     * Shows either the attachments loaded from resubmit data or the latest picker result, never
     * both at once, because each call to setList replaces the whole grid.
     */
    GridImageAdapter mAdapter;

    @BindView(R.id.kaipiaoInfoTv)
    SuperTextView kaipiaoInfoTv;
    @BindView(R.id.base_ed1)
    MultiLineEditText base_ed1;
    @BindView(R.id.base_tv1)
    TextView base_tv1;
    @BindView(R.id.allTv)
    TextView allTv;

    /**
     * Sent as "moduleId" in every initiation request this screen makes.
     */
    public static final int moduleId = 21;

    /**
     * Holds the text shown in allTv and sent as "amountInWords". It starts as "0" so the
     * Double.parseDouble call in initViews succeeds before anything has been typed.
     */
    String amountInWords = "0";
    /**
     * Attachments sent as "enclosure". They come from resubmit data or are rebuilt from uploaded
     * files in initiation and upLoadFileScuessNext.
     */
    List<FileInfoChat> fileInfoChats;
    @BindView(R.id.stvBm)
    SuperTextView stvBm;

    @Override
    protected TitleBar initTitle() {
            // The status bar is styled white to match the white title bar configured below.
            StatusBarUtils.initStatusBarStyle(getActivity(),false,Color.WHITE);
         TitleBar titleBar = super.initTitle().setImmersive(true);
        titleBar.setHeight(120);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setTitle("开票");
        titleBar.setTitleColor(getResources().getColor(R.color.home_gray));
        titleBar.setLeftImageDrawable(null);
        titleBar.setLeftImageDrawable(ResUtils.getVectorDrawable(getContext(), R.drawable.ic_action_back_f2));
        titleBar.setLeftTextColor(getResources().getColor(R.color.home_gray));
        titleBar.setActionTextColor(ThemeUtils.resolveColor(Objects.requireNonNull(getActivity()), R.attr.colorAccent));
        // The close action finishes the whole host activity, unlike the back arrow.
        titleBar.addAction(new TitleBar.ImageAction(R.mipmap.ic_close) {
            @Override
            public void performAction(View view) {
                getActivity().finish();
            }
        });
        return titleBar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kaipiao_fragment;
    }
    /**
     * Tapping the add tile in the grid always opens the picker, whatever type value the adapter
     * reports.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick(int type) {
            chosePhoto(mAdapter);
        }
    };


    @Override
    protected void initViews() {
        // Four columns with 8dp spacing, matching imageSpanCount(4) in the picker.
        recycleriewImg.setLayoutManager(new FullyGridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
        recycleriewImg.addItemDecoration(new GridSpacingItemDecoration(4
                , ScreenUtils.dip2px(getContext(), 8), false));
        mAdapter = new GridImageAdapter(getContext(), onAddPicClickListener,1);
        // Deletions must keep the backing lists aligned with the grid positions; otherwise a
        // different file than the one shown would be uploaded or submitted.
        mAdapter.setOnItemDeleteListener(position -> {
            // After a pick the grid shows only the new picks, which live in upLoadFileList and
            // imgPathList. Otherwise it shows the attachments loaded in initData() for a resubmit,
            // which are aligned with fileInfoChats.
            if (upLoadFileList!=null&&upLoadFileList.size()>0){
                upLoadFileList.remove(position);
                imgPathList.remove(position);
            }else if (fileInfoChats!=null&&fileInfoChats.size()>0){
                fileInfoChats.remove(position);
            }

        });
        // The grid caps itself at 8 images, separately from the picker's own maxSelectNum.
        mAdapter.setSelectMax(8);
        recycleriewImg.setAdapter(mAdapter);
        // The initial "0" is passed through MyUtil.fix and digitUppercase, so allTv shows the
        // words form of zero from the start.
        amountInWords= MyUtil.digitUppercase(MyUtil.fix(Double.parseDouble(amountInWords)));
        allTv.setText(amountInWords);
        // Every edit recomputes amountInWords, so the words in allTv follow the typed amount.
        moneyTv.getCenterEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
               // An empty field falls back to "0" so parseDouble does not throw. For example,
               // clearing "12.5" shows the words for zero.
               if (!StringUtil.isEmpty(s.toString())){
                   amountInWords=s.toString();
               }else {
                   amountInWords="0";
               }
                amountInWords= MyUtil.digitUppercase(Double.parseDouble(amountInWords));
                allTv.setText(amountInWords);
            }
        });
        // Limits input to at most 999999999.00 with two decimal places, keeping the text in the
        // numeric form that parseDouble here and in the request builders expects.
        MoneyInputFilter moneyInputFilter = new MoneyInputFilter();
        moneyInputFilter.setMaxValue(999999999.00);
        moneyInputFilter.setDecimalLength(2);
        InputFilter[] filters = {moneyInputFilter};
        moneyTv.getCenterEditText().setFilters(filters);
        base_tv1.setText("开票内容");
        base_ed1.setHintText("请填写");
        // Placeholder shown until a department is chosen, auto-filled for a single department, or
        // restored from resubmit data.
        stvBm.setRightString("请选择部门");

        // initData runs last because it pushes resubmit attachments into mAdapter, which must
        // already exist.
        initData();
    }

    private void initData() {
        // A fresh list means the direct submit path always has a non-null enclosure, even when
        // nothing is resubmitted.
        fileInfoChats = new ArrayList<>();
        // The department list is handled in getUserCompanyDeptSuccess below, which may auto-select
        // the only department.
        getUserCompanyDept();

        if (getArguments()==null){
            return;
        }
        // resubmitData is the JSON of an AddKaiPiaoBean. When the argument is absent or empty, the
        // form stays blank.
        String resubmitData = getArguments().getString("resubmitData");
        if (!TextUtils.isEmpty(resubmitData)){
            AddKaiPiaoBean kaiPiaoBean = new Gson().fromJson(resubmitData, AddKaiPiaoBean.class);
            // invoiceType is 1-based. A stored type of 2 shows dataset6[1], the same index the
            // type dialog maps back with which+1.
            invoiceType=kaiPiaoBean.getInvoiceType();
            String[] dataset1 = BaseString.dataset6;
            typeTv.setRightString(dataset1[invoiceType-1]);
            moneyTv.setCenterEditString(kaiPiaoBean.getInvoiceAmount().toString());
            amountInWords = kaiPiaoBean.getAmountInWords();
            allTv.setText(amountInWords);
            base_ed1.setContentText(kaiPiaoBean.getInvoiceContent());
            billingBean=kaiPiaoBean.getListInvoiceInformation();
            kaipiaoInfoTv.setLeftTopString(billingBean.getUnitName());
            kaipiaoInfoTv.setLeftString(billingBean.getTaxId());
            stvBm.setRightString(kaiPiaoBean.getDeptName());
            deptId = kaiPiaoBean.getDeptId();
            // This local list shadows the field, so each item is copied into this.fileInfoChats,
            // keeping the enclosure aligned with the grid items built below.
            List<FileInfoChat> fileInfoChats = kaiPiaoBean.getListEnclosure();
            if (fileInfoChats!=null&&fileInfoChats.size()>0){
                List<LocalMedia> selectList = new ArrayList<>();
                for (FileInfoChat fileInfoChat : fileInfoChats) {
                    this.fileInfoChats.add(fileInfoChat);
                    LocalMedia localMedia = new LocalMedia();
                    // Only the path is set, so the grid displays the stored file paths of the
                    // previous attachments.
                    localMedia.setPath(fileInfoChat.getFilePath());
                    selectList.add(localMedia);
                }
                mAdapter.setList(selectList);
                mAdapter.notifyDataSetChanged();
            }
        }

    }
    /**
     * 选择相册
     *
     * @param adapter
     */
    private void chosePhoto(GridImageAdapter adapter) {
        // 进入相册
        //启动图片选择器,选择图片视频
        PictureSelectorUIStyle selectorStyle = PictureSelectorUIStyle.ofDefaultStyle();

        // Images only, multiple selection, compressed with quality 80 and cropping off. The result
        // is delivered to MyResultCallback, which also rebuilds the upload lists.
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofImage()) //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .imageEngine(GlideEngine.createGlideEngine())    //栗子框架加载引擎
                .setPictureUIStyle(selectorStyle)
                .isWeChatStyle(true)
                .isUseCustomCamera(true)//相机或视频支持自定义拍摄界面
                .isWithVideoImage(true) // 当单独选择图片或视频模式时，视频或图片是否可以同时选择,默认false
                .isMaxSelectEnabledMask(true)//达到最大选择数时启用遮罩层
                .maxSelectNum(9)    // int 可选择图片的数量：
                .minSelectNum(1)    // 最小选择数量 int
                .imageSpanCount(4)  // list/grid每行显示个数 int
                .isReturnEmpty(false)   //没有图片时确定按没有不可点击
                .closeAndroidQChangeWH(true)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)   //横竖屏切换
                .isOriginalImageControl(false)  //是否可以原图
                .selectionMode(PictureConfig.MULTIPLE)//多选 or 单选  PictureConfig.MULTIPLE
                .isSingleDirectReturn(false) // 单选模式下是否直接返回,PictureConfig.SINGLE模式下有效
                .isPreviewImage(true) //是否可预览图片
                .isPreviewVideo(true)
                .isCamera(true)//显示拍照按钮
                .isZoomAnim(true) //图片列表点击 缩放效果 默认true
                .isEnableCrop(false)
                .isCompress(true) //是否压缩
                .compressQuality(80) //图片压缩后输出质量 0~ 100
                .synOrAsy(false) //同步true或异步false 压缩 默认同步
                .isGif(false)//是否显示gif
                .freeStyleCropEnabled(false) //是否剪裁
                .circleDimmedLayer(false)
                .showCropFrame(true) //显示裁剪框
                .showCropGrid(true) //   显示裁剪网格
                .isOpenClickSound(false)
                .cutOutQuality(90) //裁剪后输出质量
                .minimumCompressSize(100)   //小于多少kb的图片不压缩
                .forResult(new MyResultCallback(adapter));
    }


    /**
     * 返回结果回调
     */
    private class MyResultCallback implements OnResultCallbackListener<LocalMedia> {
        /**
         * Held weakly so a pending picker callback does not keep the adapter reachable on its own;
         * if it has been collected, only the grid update is skipped.
         */
        private WeakReference<GridImageAdapter> mAdapterWeakReference;

        public MyResultCallback(GridImageAdapter adapter) {
            super();
            this.mAdapterWeakReference = new WeakReference<>(adapter);
        }

        /**
         * Each pick replaces earlier picks entirely. For example, picking 2 images after
         * resubmitting with 3 attachments shows only the 2 new ones. Because upLoadFileList is now
         * non-empty, submit uploads those 2, and initiation rebuilds fileInfoChats from them
         * alone.
         */
        @Override
        public void onResult(List<LocalMedia> result) {
            if (mAdapterWeakReference.get() != null) {


                mAdapterWeakReference.get().setList(result);
                mAdapterWeakReference.get().notifyDataSetChanged();
            }

            // New lists, index-aligned: entry i of both describes result i, which the delete
            // listener and initiation rely on.
            upLoadFileList = new ArrayList<>();
            imgPathList = new ArrayList<>();
            for (int i = 0; i < result.size(); i++) {
                UpLoadBean upLoadBean = new UpLoadBean();
                upLoadBean.setUrl(result.get(i).getCutPath());
                // A null or empty file name is stored as "".
                upLoadBean.getFileInfoChat().setFileName(TextUtils.isEmpty(result.get(i).getFileName()) ? "" : result.get(i).getFileName());
                upLoadBean.getFileInfoChat().setFileSize(result.get(i).getSize());
                // The stored path comes from getImagePath, the same path later uploaded through
                // imgPathList. The suffix is fixed to "jpg".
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
     * imgPathList holds the local files to upload, imgUrlList collects their OSS URLs in upload
     * order, and imgPathBackUpList is the working queue that the upload chain consumes.
     */
    private List<String> imgPathList;
    private List<String> imgUrlList;
    private List<String> imgPathBackUpList;


    /**
     * Picks the file that should be uploaded. Cropped but not compressed gives the cut path, any
     * compressed file gives the compressed path, and everything else gives the original path. For
     * example, isCut true and isCompressed true goes to the second branch and returns
     * getCompressPath().
     */
    private String getImagePath(LocalMedia file) {
        if (file.isCut() && !file.isCompressed()) {
            return file.getCutPath();
        } else if (file.isCompressed() || (file.isCut() && file.isCompressed())) {
            return file.getCompressPath();
        } else {
            return file.getPath();
        }
    }

    /**
     * First step of the upload path. The STS credentials are passed to uploadToOSS; on failure the
     * loader shown in submitData is dismissed and the error message is toasted.
     */
    private void getOSSKey() {
        IdeaApi.getApiService().sts()
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<OSSSTSBean>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<OSSSTSBean> resultBaseBean) {
                        uploadToOSS(resultBaseBean.getResult());
                    }

                    @Override
                    public void onFail(Throwable ex) {
                        getMessageLoader().dismiss();
                        XToastUtils.toast(ex.getMessage());
                    }
                });



    }

    private void uploadToOSS(OSSSTSBean baseBean) {

        // A null credential result stops the chain without uploading anything.
        if (baseBean == null){
            return;
        }


        OSS ossClient = MyOSSUtils.getOSS(getContext(), baseBean);


        // Uploads consume a copy so imgPathList stays aligned with the grid and with
        // upLoadFileList.
        imgUrlList = new ArrayList<>();
        imgPathBackUpList = new ArrayList<>();
        imgPathBackUpList.addAll(imgPathList);
        // Requires at least one path. submitData only takes this route when upLoadFileList is
        // non-empty, and the two lists are filled together.
        upload(ossClient, baseBean.getBucketName(), imgPathBackUpList.get(0));
    }

    /**
     * Uploads one file under a freshly generated object key. On success it records the URL, drops
     * the head of the queue and recurses for the next one, so the uploads run strictly one after
     * another and imgUrlList order matches imgPathList. For example, with 3 paths the third
     * success finds an empty queue and calls initiation.
     */
    private void upload(OSS ossClient, String bucket, String filePath) {
        String objectKey = MyOSSUtils.getApproveObjectKey();
        PutObjectRequest put = new PutObjectRequest(bucket, objectKey, filePath);


        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {

                // The public URL is built from the same bucket and key used for the put, so it
                // points at the object just written.
                String url = MyOSSUtils.getUrl(bucket, objectKey);
                imgUrlList.add(url);
                imgPathBackUpList.remove(0);


                if (imgPathBackUpList.size() > 0) {
                    upload(ossClient, bucket, imgPathBackUpList.get(0));
                } else {
                    initiation();
                }
            }

            // Any failure ends the chain at this file. The loader is dismissed and initiation is
            // not called, so no request is sent.
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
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
     * Final step of the upload path. Each upLoadFileList entry i receives imgUrlList.get(i) as its
     * file path; for example, the second picked image gets the second uploaded URL. The result
     * replaces fileInfoChats before the request is built.
     */
    private void initiation() {

        fileInfoChats = new ArrayList<>();
        for (int i = 0; i < upLoadFileList.size(); i++) {
            upLoadFileList.get(i).getFileInfoChat().setFilePath(imgUrlList.get(i));
            fileInfoChats.add(upLoadFileList.get(i).getFileInfoChat());
        }

        if (fileInfoChats.size()<=0){
            XToastUtils.toast("开票必须传附件");
        }

        // The request nests the invoice fields under "applyInvoice", beside "deptId" and
        // "moduleId". The same shape is built in upLoadFileScuessNext and submitData.
        Map<String, Object> param = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        body.put("amountInWords", amountInWords);
        body.put("enclosure", fileInfoChats);
        // The amount is re-read from the field and passed through MyUtil.fix rather than sent as
        // the raw text.
        body.put("invoiceAmount", MyUtil.fix(Double.parseDouble(moneyTv.getCenterEditValue())));
        body.put("invoiceContent", base_ed1.getContentText());
        body.put("invoiceInformation", billingBean);
        body.put("invoiceType", invoiceType);
        param.put("deptId", deptId);
        param.put("moduleId", moduleId);
        param.put("applyInvoice", body);


        IdeaApi.getApiService().initiation(param)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(false) {
                    @Override
                    public void onSuccess(BasicResponse basicResponse) {
                        // After a successful submit, the fragment pops back and then the loader is
                        // dismissed.
                        popToBack();
                        getMessageLoader().dismiss();
                        XToastUtils.toast("提交成功");

                    }
                    @Override
                    public void onFail(Throwable ex) {
                        getMessageLoader().dismiss();
                        XToastUtils.toast(ex.getMessage());
                    }
                });

    }
    /**
     * Zero means no type has been chosen, which submitData rejects. It is set 1-based by the type
     * dialog or from resubmit data.
     */
    int invoiceType;
    /**
     * Base-class upload hook. The URL of result i becomes the path of upLoadFileList entry i, and
     * the same request as in initiation is sent. Unlike the other paths, its observer is built
     * with true and does not dismiss the message loader.
     */
    @Override
    public void upLoadFileScuessNext(List<UpLoadResultBean> baseBean, ChatMessage chatMessage) {
        super.upLoadFileScuessNext(baseBean, chatMessage);

        fileInfoChats = new ArrayList<>();
        for (int i = 0; i < upLoadFileList.size(); i++) {
            upLoadFileList.get(i).getFileInfoChat().setFilePath(baseBean.get(i).getResult().getUrl());
            fileInfoChats.add(upLoadFileList.get(i).getFileInfoChat());
        }

        if (fileInfoChats.size()<=0){
            XToastUtils.toast("开票必须传附件");
        }

        Map<String, Object> param = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        body.put("amountInWords", amountInWords);
        body.put("enclosure", fileInfoChats);
        body.put("invoiceAmount", MyUtil.fix(Double.parseDouble(moneyTv.getCenterEditValue())));
        body.put("invoiceContent", base_ed1.getContentText());
        body.put("invoiceInformation", billingBean);
        body.put("invoiceType", invoiceType);
        param.put("deptId", deptId);
        param.put("moduleId", moduleId);
        param.put("applyInvoice", body);


        IdeaApi.getApiService().initiation(param)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse basicResponse) {
                        popToBack();
                        XToastUtils.toast("提交成功");

                    }
                    @Override
                    public void onFail(Throwable ex) {
                        XToastUtils.toast(ex.getMessage());
                    }
                });


    }

    @BindView(R.id.submitBtn)
    RoundButton submitBtn;
    @BindView(R.id.typeTv)
    SuperTextView typeTv;
    @BindView(R.id.moneyTv)
    SuperTextView moneyTv;

    /**
     * Stays null until the tag-12 event or resubmit data sets it. submitData refuses to send
     * without it.
     */
    BillingBean billingBean;
    /**
     * Sticky delivery on the main thread, so a BillingBean posted by the billing list before this
     * subscriber registers still arrives. Only tag 12 is handled; other events are ignored.
     */
    @Override
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if (event!=null&&event.getTag()==12){
            billingBean= (BillingBean) event.getEventBean().getBaseBean();

            kaipiaoInfoTv.setLeftTopString(billingBean.getUnitName());
            kaipiaoInfoTv.setLeftString(billingBean.getTaxId());
        }
    }

    /**
     * Exactly one department is auto-selected. Several leave the choice to the stvBm dialog, and
     * none shows a toast instead.
     */
    @Override
    public void getUserCompanyDeptSuccess(List<UserCompanyDeptBean> datas) {
        super.getUserCompanyDeptSuccess(datas);
        userCompanyDeptBeanList=datas;
        if (userCompanyDeptBeanList!=null&&userCompanyDeptBeanList.size()>0){
            if (userCompanyDeptBeanList.size()==1){
                stvBm.setRightString(userCompanyDeptBeanList.get(0).getDeptName());
                deptId = userCompanyDeptBeanList.get(0).getId();
            }
        }else {
            XToastUtils.toast("当前账号没有部门,不能操作");
        }

    }

    @OnClick({R.id.typeTv, R.id.submitBtn,R.id.stvBm,
            R.id.kaipiaoInfoTv
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.typeTv:
                // The dialog preselects index 0, but invoiceType changes only when an item is
                // clicked. Clicking index 2 sets invoiceType to 3.
                String[] dataset1 = BaseString.dataset6;
                DialogLoader.getInstance()
                        .showSingleChoiceDialog(
                                getContext(),
                                "选择开票类型",
                                dataset1,
                                0,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        typeTv.setRightString(dataset1[which]);
                                        invoiceType=which+1;
                                    }
                                },
                                getString(R.string.lab_yes),
                                getString(R.string.lab_no));

                break;
            case R.id.kaipiaoInfoTv:

                // The chosen billing information comes back through onEvent with tag 12.
                openNewPage(BillingInformationListFragment.class);
                break;
            case R.id.stvBm:
                // The dialog opens only for more than one department. A single one is already
                // filled in by getUserCompanyDeptSuccess.
                if (userCompanyDeptBeanList!=null&&userCompanyDeptBeanList.size()>1){
                    String[] dataset = new String[userCompanyDeptBeanList.size()];
                    for (int i = 0; i < userCompanyDeptBeanList.size(); i++) {
                        dataset[i] = userCompanyDeptBeanList.get(i).getDeptName();
                    }
                    DialogLoader.getInstance()
                            .showSingleChoiceDialog(
                                    getContext(),
                                    "请选择部门",
                                    dataset,
                                    0,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            stvBm.setRightString(dataset[which]);
                                            // Dialog index equals list index, because the dataset
                                            // was built in list order.
                                            deptId=userCompanyDeptBeanList.get(which).getId();
                                        }
                                    },
                                    getString(R.string.lab_yes),
                                    getString(R.string.lab_no));

                }                break;

            case R.id.submitBtn:
                submitData();
                break;
        }

    }

    /**
     * The checks run in order: type, amount, content, billing information, department. The first
     * one that fails toasts and returns before the loader is shown.
     */
    private void submitData() {
        if (invoiceType<=0){
         XToastUtils.toast("请选择开票类型");
         return;
        }

        if (StringUtil.isEmpty(moneyTv.getCenterEditValue())){
            XToastUtils.toast("开票金额不能为空");
            return;
        }

        if (StringUtil.isEmpty(base_ed1.getContentText())){
            XToastUtils.toast("开票内容不能为空");
            return;
        }

        if (billingBean==null){
            XToastUtils.toast("请选择开票资料");
            return;
        }

        if (deptId<=0){
            XToastUtils.toast("请选择部门");
            return;
        }

        // Shown here and dismissed at the end of each asynchronous path: the credentials failure,
        // the upload failure, and the initiation success or failure.
        getMessageLoader("提交中...").show();

        // New picks decide the route: upload first and then submit, or submit immediately.
        if (upLoadFileList.size() > 0) {
            //上传
            getOSSKey();
        } else {
            Map<String, Object> param = new HashMap<>();
            Map<String, Object> body = new HashMap<>();
            body.put("amountInWords", amountInWords);
            // Here the enclosure is fileInfoChats as loaded from resubmit data minus any deleted
            // items, or the empty list from initData.
            body.put("enclosure", fileInfoChats);
            body.put("invoiceAmount", MyUtil.fix(Double.parseDouble(moneyTv.getCenterEditValue())));
            body.put("invoiceContent", base_ed1.getContentText());
            body.put("invoiceInformation", billingBean);
            body.put("invoiceType", invoiceType);
            param.put("deptId", deptId);
            param.put("moduleId", moduleId);
            param.put("applyInvoice", body);


            IdeaApi.getApiService().initiation(param)
                    .compose(RxUtils.applySchedulers())
                    .subscribe(new NewDefaultObserver<BasicResponse>(false) {
                        @Override
                        public void onSuccess(BasicResponse basicResponse) {
                           popToBack();
                           getMessageLoader().dismiss();
                            XToastUtils.toast("提交成功");

                        }
                        @Override
                        public void onFail(Throwable ex) {
                            getMessageLoader().dismiss();
                            XToastUtils.toast(ex.getMessage());
                        }
                    });
        }

    }


}
