/*
 * Builds and submits a seal-use application. The user picks a reason, a department, a remark, one
 * or more seal rows (company, type, name, take-out flag) and up to eight images. Seal rows live in
 * sealBean's list and are shown by SealAdapter. Company, type and name come from chained server
 * lookups, and each lookup needs the earlier choice. On submit, next() validates the form, then
 * either posts at once, or first fetches STS credentials, uploads the picked images to OSS one at
 * a time, swaps their local paths for OSS URLs and then posts. A "resubmitData" argument pre-fills
 * the whole form, including earlier attachments held in fileInfoChats.
 */
package com.torleto.pt.fragment;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.torleto.pt.R;
import com.torleto.pt.activity.chat.bean.ChatMessage;
import com.torleto.pt.activity.chat.bean.FileInfoChat;
import com.torleto.pt.adapter.listener.OnRemoveListener;
import com.torleto.pt.allbean.bean.OSSSTSBean;
import com.torleto.pt.base.BaseString;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.fragment.adapter.SealAdapter;
import com.torleto.pt.fragment.bean.SealBean;
import com.torleto.pt.fragment.bean.SealCompanyBean;
import com.torleto.pt.fragment.bean.SealDetailBean;
import com.torleto.pt.fragment.bean.SealNameBean;
import com.torleto.pt.fragment.bean.SealTypeBean;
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
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xui.widget.dialog.DialogLoader;
import com.xuexiang.xui.widget.edittext.MultiLineEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.resource.ResUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Fragment page for the seal application form; the layout is seal_fragment and the title bar is
 * built in initTitle.
 */
@Page(name = "印章")
public class AddSealFragment extends BaseFragment {

    /**
     * Holds one row per seal entry, backed by SealAdapter over sealBean's row list.
     */
    @BindView(R.id.recyclerView)
    SwipeRecyclerView recyclerView;
    @BindView(R.id.typeTv)
    SuperTextView typeTv;

    /**
     * Free-text remark; next() refuses to submit while it is empty, and submitData sends it as
     * "remark".
     */
    @BindView(R.id.base_ed2)
    MultiLineEditText base_ed2;
    @BindView(R.id.submitBtn)
    RoundButton submitBtn;
    @BindView(R.id.stvBm)
    SuperTextView stvBm;
    SealAdapter adapter;

    /**
     * Holds the seal rows that next() validates and submitData sends as "sealDetails"; the adapter
     * must be refreshed whenever this list changes so the screen matches what is sent.
     */
    SealBean sealBean;
    GridImageAdapter mAdapter;

    @BindView(R.id.recycleriewImg)
    RecyclerView recycleriewImg;
    /**
     * Sent unchanged as "moduleId" at the top level of every submission.
     */
    public static final int moduleId = 26;

    /**
     * Attachments sent as "enclosure". Resubmit data fills it, a new gallery pick empties it, and
     * a finished upload rebuilds it with OSS URLs.
     */
    List<FileInfoChat> fileInfoChats ;
    //阿里云OSS
    private List<String> imgPathList;
    /**
     * Working queue for the OSS upload chain; upload() removes its head after each success until
     * it is empty.
     */
    private List<String> imgPathBackUpList;
    /**
     * OSS URLs appended in upload order, so entry i belongs to upLoadFileList entry i when
     * initiation() pairs them.
     */
    private List<String> imgUrlList;
    /**
     * One-based index into BaseString.dataset9, 0 until a reason is chosen; picking dataset9[2]
     * stores 3, and initData subtracts one to show it again.
     */
    int sealReason;

    @Override
    protected TitleBar initTitle() {
        StatusBarUtils.initStatusBarStyle(getActivity(), false, -1);
        TitleBar titleBar = super.initTitle().setImmersive(true);
        titleBar.setHeight(120);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setTitle("印章");
        titleBar.setTitleColor(getResources().getColor(R.color.home_gray));
        titleBar.setLeftImageDrawable(null);
        titleBar.setLeftImageDrawable(ResUtils.getVectorDrawable(getContext(), R.drawable.ic_action_back_f2));
        titleBar.setLeftTextColor(getResources().getColor(R.color.home_gray));
        titleBar.setActionTextColor(ThemeUtils.resolveColor(Objects.requireNonNull(getActivity()), R.attr.colorAccent));
        // The close action finishes the whole host activity, not just this page.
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
        return R.layout.seal_fragment;
    }

    @Override
    protected void initViews() {
        // Four-column grid with 8dp spacing for the attachment thumbnails.
        recycleriewImg.setLayoutManager(new FullyGridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
        recycleriewImg.addItemDecoration(new GridSpacingItemDecoration(4, ScreenUtils.dip2px(getContext(), 8), false));
        // Tapping the grid's add cell calls onAddPicClickListener, which opens the gallery through
        // chosePhoto.
        mAdapter = new GridImageAdapter(getContext(), onAddPicClickListener, 1);
        mAdapter.setOnItemDeleteListener(position -> {
            // Keeps the upload and attachment lists in step with the grid when an image is deleted;
            // the size checks skip a list that does not hold the grid's items.
            if(upLoadFileList !=null&& upLoadFileList.size()>position){
                upLoadFileList.remove(position);
                imgPathList.remove(position);
            }
            if(fileInfoChats !=null&& fileInfoChats.size()>position){
                fileInfoChats.remove(position);
            }
        });
        // The grid shows at most eight images.
        mAdapter.setSelectMax(8);
        recycleriewImg.setAdapter(mAdapter);

        base_ed2.setHintText("请填写");
        adapter = new SealAdapter(getActivity());
        // Deleting a row removes it from both sealBean's list and the adapter, so the rows checked
        // in next() match the screen. The last remaining row can't be removed, so the form always
        // has at least one row.
        adapter.setOnRemoveListener(new OnRemoveListener() {
            @Override
            public void onRemove(int position) {
                if (sealBean.getListLiaisonDetailsBeans().size() > 1) {
                    sealBean.getListLiaisonDetailsBeans().remove(position);
                    adapter.remove(position);
                }
            }
        });

        // Routes taps on a row's four fields to their pickers. Each picker needs the earlier
        // fields of that row to be set, because the type lookup sends the group id and the name
        // lookup sends both group and type ids.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final SealBean.ListLiaisonDetailsBean itemSeal = (SealBean.ListLiaisonDetailsBean) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.tv1://公司
                        sealGroupList(itemSeal, (SuperTextView) view);
                        break;
                    case R.id.tv2://类型
                        // A zero id means the field is still unset; here the company must be
                        // chosen before the type list can be fetched.
                        if (itemSeal.getSealGroupId() == 0) {
                            XToastUtils.toast("请选择印章公司");
                            return;
                        }
                        sealTypeList(itemSeal, (SuperTextView) view);
                        break;
                    case R.id.tv3://印章
                        if (itemSeal.getSealGroupId() == 0) {
                            XToastUtils.toast("请选择印章公司");
                            return;
                        }
                        if (itemSeal.getSealTypeId() == 0) {
                            XToastUtils.toast("请选择印章类型");
                            return;
                        }
                        sealNameList(itemSeal, (SuperTextView) view);
                        break;
                    case R.id.tv4://是否外带
                        if (itemSeal.getSealGroupId() == 0) {
                            XToastUtils.toast("请选择印章公司");
                            return;
                        }
                        if (itemSeal.getSealTypeId() == 0) {
                            XToastUtils.toast("请选择印章类型");
                            return;
                        }
                        // The take-out choice is offered only after company, type and seal name
                        // are all set.
                        if (itemSeal.getSealId() == 0) {
                            XToastUtils.toast("请选择印章名称");
                            return;
                        }
                        sealTakeList(itemSeal, (SuperTextView) view);
                        break;
                    default:
                        break;
                }
            }
        });

        WidgetUtils.initRecyclerView(recyclerView, 0);
        recyclerView.setAdapter(adapter);
        // Starts the form with one empty row, so there is always a row to fill.
        sealBean = new SealBean();
        SealBean.ListLiaisonDetailsBean listLiaisonDetailsBean = new SealBean.ListLiaisonDetailsBean();
        sealBean.getListLiaisonDetailsBeans().add(listLiaisonDetailsBean);
        adapter.replaceData(sealBean.getListLiaisonDetailsBeans());

        stvBm.setRightString("请选择部门");
        // Runs after the adapters and sealBean exist, because resubmit data writes into all of
        // them.
        initData();
    }
    /**
     * Starts the department query, then rebuilds the form when a "resubmitData" JSON argument is
     * passed. With no arguments or an empty string, the form stays blank.
     */
    private void initData() {
        fileInfoChats = new ArrayList<>();
        getUserCompanyDept();//查询当前用户有几个部门
        if (getArguments() == null) {
            return;
        }

        String resubmitData = getArguments().getString("resubmitData");
        if (!TextUtils.isEmpty(resubmitData)) {
            Gson gson = new Gson();
            SealDetailBean args = gson.fromJson(resubmitData, SealDetailBean.class);
            sealReason = args.getSealReason();
            // Reverses the +1 applied when a reason is picked; a stored reason of 1 shows
            // dataset9[0].
            typeTv.setRightString(BaseString.dataset9[args.getSealReason() - 1]);
            base_ed2.setContentText(args.getRemark());
            stvBm.setRightString(args.getDeptName());
            // The department query started above runs asynchronously; if it finds exactly one
            // department, its callback replaces this deptId and name with that one.
            deptId = args.getDeptId();
            List<SealBean.ListLiaisonDetailsBean> sealBeanList  = new ArrayList<>();
            // Copies each saved detail into a fresh row bean, because the adapter, validation and
            // submission all work on ListLiaisonDetailsBean.
            for(SealDetailBean.ListSealDetailsBean listSealDetailsBean:args.getListSealDetails()){
                SealBean.ListLiaisonDetailsBean listLiaisonDetailsBean = new SealBean.ListLiaisonDetailsBean();
                listLiaisonDetailsBean.setSealGroupId(listSealDetailsBean.getSealGroupId());
                listLiaisonDetailsBean.setSealGroupName(listSealDetailsBean.getSealGroupName());
                listLiaisonDetailsBean.setSealId(listSealDetailsBean.getSealId());
                listLiaisonDetailsBean.setSealName(listSealDetailsBean.getSealName());
                listLiaisonDetailsBean.setSealTypeId(listSealDetailsBean.getSealTypeId());
                listLiaisonDetailsBean.setSealTypeName(listSealDetailsBean.getSealTypeName());
                listLiaisonDetailsBean.setIsTake(listSealDetailsBean.getIsTake());
                sealBeanList.add(listLiaisonDetailsBean);
            }
            // sealBean and the adapter both get the rebuilt list, so what is shown is what gets
            // validated and sent.
            sealBean.setListLiaisonDetailsBeans(sealBeanList);
            adapter.replaceData(sealBeanList);
            //回显文件
            List<FileInfoChat> listEnclosure = args.getListEnclosure();
            if (listEnclosure != null && listEnclosure.size() > 0) {
                List<LocalMedia>  selectList = new ArrayList<>();
                for(FileInfoChat fileInfoChat : listEnclosure){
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
    public void getUserCompanyDeptSuccess(List<UserCompanyDeptBean> userCompanyDeptBean) {
        super.getUserCompanyDeptSuccess(userCompanyDeptBean);
        this.userCompanyDeptBeanList = userCompanyDeptBean;
        if(userCompanyDeptBean!=null&&userCompanyDeptBean.size()>0){
            if(userCompanyDeptBean.size()==1){
                stvBm.setRightString(userCompanyDeptBean.get(0).getDeptName());
                deptId = userCompanyDeptBean.get(0).getId();
            }
        }else{
            XToastUtils.toast("当前账号没有部门,不能操作");
        }
    }
    /**
     * Opens the gallery for images only, allowing multi-select of up to nine, with camera and
     * preview. Images are compressed at quality 80, while files under 100 KB are left as they are.
     * The picked list is passed to MyResultCallback.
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
                .isMaxSelectEnabledMask(true)// 选择数到了最大阀值列表是否启用蒙层效果
                .maxSelectNum(9)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .isReturnEmpty(false)// 未选择数据时点击按钮是否可以返回
                .closeAndroidQChangeWH(true)//如果图片有旋转角度则对换宽高,默认为true
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//设置相册Activity方向，不设置默认使用系统
                .isOriginalImageControl(false)// 是否显示原图控制按钮，如果设置为true则用户可以自由选择是否使用原图，压缩、裁剪功能将会失效
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                .isSingleDirectReturn(false)// 单选模式下是否直接返回，PictureConfig.SINGLE模式下有效
                .isPreviewImage(true)// 是否可预览图片
                .isPreviewVideo(true)// 是否可预览视频
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .isEnableCrop(false)// 是否裁剪
                .isCompress(true)// 是否压缩
                .compressQuality(80)// 图片压缩后输出质量 0~ 100
                .synOrAsy(false)//同步true或异步false 压缩 默认同步
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(false)//是否拖动裁剪框
                .circleDimmedLayer(false)// 是否转换为圆形 圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .isOpenClickSound(false)// 拍照是否开启声音
                .cutOutQuality(90)// 裁剪输出质量 默认100
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(new MyResultCallback(mAdapter));
    }

    /**
     * Receives the gallery result and holds the grid adapter through a WeakReference, so a pending
     * result does not keep it alive. Each result replaces the grid contents and rebuilds
     * upLoadFileList and imgPathList from scratch, so a new pick replaces the earlier selection
     * rather than adding to it.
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
            upLoadFileList = new ArrayList<>();
            imgPathList = new ArrayList<>();
            // The grid no longer shows echoed attachments, so they are dropped as well.
            fileInfoChats = new ArrayList<>();
            for (int i = 0; i < result.size(); i++) {
                UpLoadBean upLoadBean = new UpLoadBean();
                // The upload bean's url takes the crop path, while filePath takes the path chosen
                // by getImagePath; the suffix is always "jpg".
                upLoadBean.setUrl(result.get(i).getCutPath());
                upLoadBean.getFileInfoChat().setFileName(result.get(i).getRealPath());
                upLoadBean.getFileInfoChat().setFileSize(result.get(i).getSize());
                upLoadBean.getFileInfoChat().setFilePath(getImagePath(result.get(i)));
                upLoadBean.getFileInfoChat().setFileSuffix("jpg");
                upLoadFileList.add(upLoadBean);

                // Added in the same loop step as upLoadFileList, so both lists keep the same order
                // and length.
                imgPathList.add(getImagePath(result.get(i)));
            }
        }

        @Override
        public void onCancel() {
        }
    }

    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick(int type) {
            chosePhoto(mAdapter);
        }
    };

    /**
     * Picks the file to upload. A compressed copy wins, then a cropped one, then the original. For
     * example, cut and compressed gives the compress path, cut only gives the cut path, and
     * neither gives getPath().
     */
    private String getImagePath(LocalMedia media) {
        String imagePath;
        boolean isCut = media.isCut() && !media.isCompressed();
        if (isCut) {//裁剪过
            imagePath = media.getCutPath();
        } else if (media.isCompressed() || media.isCut() && media.isCompressed()) {
            // 裁剪过,也压缩过,或者没裁剪,但压缩过,则取压缩路径为准
            imagePath = media.getCompressPath();
        } else {//原图
            imagePath = media.getPath();
        }
        return imagePath;
    }

    /**
     * Fetches STS credentials for OSS. On failure it dismisses the loader that next() showed and
     * toasts the error.
     */
    private void getOSSKey() {
        IdeaApi.getApiService().sts()
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<OSSSTSBean>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<OSSSTSBean> response) {
                        uploadToOSS(response.getResult());
                    }

                    @Override
                    public void onFail(Throwable e) {
                        getMessageLoader().dismiss();
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    /**
     * 上传到阿里oss
     */
    private void uploadToOSS(OSSSTSBean bean) {
        // With no credentials, the upload chain is not started.
        if (bean == null) {
            return;
        }
        OSS oss = MyOSSUtils.getOSS(getContext(), bean);
        imgUrlList = new ArrayList<>();
        imgPathBackUpList = new ArrayList<>();
        // Copies the paths into a separate queue, so upload() can consume it without changing
        // imgPathList, which the grid's delete listener indexes.
        imgPathBackUpList.addAll(imgPathList);

        // Starts with the first path, and upload() chains the rest. next() calls getOSSKey only
        // when upLoadFileList is non-empty, and imgPathList has the same length, so index 0
        // exists.
        upload(oss, bean.getBucketName(), imgPathBackUpList.get(0));
    }

    /**
     * oss上传
     */
    private void upload(OSS oss, String bucketName, String imgPath) {
        // Each file gets its own newly generated object key, and the public URL is built from that
        // key after success.
        String objectKey = MyOSSUtils.getApproveObjectKey();
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, imgPath);
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Uploads run one after another: each success records the URL, drops the queue
                // head and starts the next. With three paths there are three calls, and
                // initiation() runs after the third.
                String url = MyOSSUtils.getUrl(bucketName, objectKey);
                imgUrlList.add(url);
                imgPathBackUpList.remove(0);
                if (imgPathBackUpList.size() > 0) {
                    upload(oss, bucketName, imgPathBackUpList.get(0));
                } else {
                    initiation();
                }
            }

            // A failure stops the chain and dismisses the loader without submitting. A new submit
            // fetches credentials again and rebuilds imgUrlList, so every image is uploaded again.
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                if (serviceException != null) {
                    serviceException.getErrorCode();
                }
                getMessageLoader().dismiss();
            }
        });
    }

    /**
     * Replaces each attachment's local path with the OSS URL at the same index and rebuilds
     * fileInfoChats from them, then posts the form.
     */
    private void initiation() {
         fileInfoChats = new ArrayList<>();
        for (int i = 0; i < upLoadFileList.size(); i++) {
            upLoadFileList.get(i).getFileInfoChat().setFilePath(imgUrlList.get(i));
            fileInfoChats.add(upLoadFileList.get(i).getFileInfoChat());
        }
        submitData();
    }

    /**
     * Handles submit, adding a seal row (footTv), the reason dialog and the department dialog.
     */
    @OnClick({R.id.submitBtn, R.id.typeTv,R.id.stvBm, R.id.footTv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submitBtn:
                next();
                break;
            case R.id.footTv:
                // Appends an empty row and refreshes the adapter from sealBean's list.
                SealBean.ListLiaisonDetailsBean listLiaisonDetailsBean = new SealBean.ListLiaisonDetailsBean();
                sealBean.getListLiaisonDetailsBeans().add(listLiaisonDetailsBean);
                adapter.replaceData(sealBean.getListLiaisonDetailsBeans());
                break;
            case R.id.typeTv:
                DialogLoader.getInstance().showSingleChoiceDialog(
                        getContext(),
                        "选择用印事由",
                        BaseString.dataset9, 0,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Stored one-based, so the first reason is 1 and 0 still means
                                // nothing chosen.
                                sealReason = which +1;
                                typeTv.setRightString(BaseString.dataset9[which]);
                            }
                        }, getString(R.string.lab_yes), getString(R.string.lab_no)
                );
                break;
            case R.id.stvBm:
                // The dialog opens only with more than one department; with exactly one, it was
                // already set when the department query returned.
                if (userCompanyDeptBeanList != null && userCompanyDeptBeanList.size() > 1) {
                    String[] deptNames = new String[userCompanyDeptBeanList.size()];
                    for (int i = 0; i < userCompanyDeptBeanList.size(); i++) {
                        deptNames[i] = userCompanyDeptBeanList.get(i).getDeptName();
                    }
                    DialogLoader.getInstance().showSingleChoiceDialog(
                            getContext(),
                            "请选择部门",
                            deptNames, 0,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    stvBm.setRightString(deptNames[which]);
                                    deptId = userCompanyDeptBeanList.get(which).getId();
                                }
                            }, getString(R.string.lab_yes), getString(R.string.lab_no)
                    );
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks the form in a fixed order and stops at the first problem with a toast: reason, each
     * row's company, type, name and take-out flag, then remark and department. For example, if row
     * 2 has no type, the toast reads "请选择第2项印章类型".
     */
    private void next() {
        if (StringUtil.isEmpty(typeTv.getRightString())) {
            XToastUtils.toast("请选择用印事由");
            return;
        }
        for (int i = 0; i < sealBean.getListLiaisonDetailsBeans().size(); i++) {
            if (sealBean.getListLiaisonDetailsBeans().get(i).getSealGroupId() == 0) {
                XToastUtils.toast("请选择第" + (i + 1) + "项印章公司");
                return;
            }
            if (sealBean.getListLiaisonDetailsBeans().get(i).getSealTypeId() == 0) {
                XToastUtils.toast("请选择第" + (i + 1) + "项印章类型");
                return;
            }
            if (sealBean.getListLiaisonDetailsBeans().get(i).getSealId() == 0) {
                XToastUtils.toast("请选择第" + (i + 1) + "项印章名称");
                return;
            }
            if (sealBean.getListLiaisonDetailsBeans().get(i).getIsTake() == 0) {
                XToastUtils.toast("请选择第" + (i + 1) + "项是否外带");
                return;
            }
        }
        if (TextUtils.isEmpty(base_ed2.getContentText())) {
            XToastUtils.toast("请填写备注");
            return;
        }
        if (deptId<=0) {
            XToastUtils.toast("请选择部门");
            return;
        }
        // The loader stays up through any upload and the final request; their success and failure
        // callbacks dismiss it.
        getMessageLoader("提交中...").show();
        // Picked images are uploaded first. Without them, fileInfoChats is sent as it stands,
        // which keeps any resubmitted attachments.
        if (upLoadFileList.size() > 0) {
            getOSSKey();
        } else {
            submitData();
        }
    }
    /**
     * Posts deptId and moduleId at the top level, with "applySeal" nested inside holding
     * enclosure, remark, sealDetails and sealReason. On success it returns to the previous page.
     */
    private void submitData() {
        Map<String,Object> map= new HashMap<>();
        Map<String,Object> applySeal = new HashMap<>();
        applySeal.put("enclosure",fileInfoChats);
        applySeal.put("remark",base_ed2.getContentText());
        applySeal.put("sealDetails",sealBean.getListLiaisonDetailsBeans());
        applySeal.put("sealReason",sealReason);
        map.put("deptId",deptId);
        map.put("moduleId",moduleId);
        map.put("applySeal",applySeal);
        IdeaApi.getApiService().initiation(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(false) {
                    @Override
                    public void onSuccess(BasicResponse response) {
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
    public void onDestroy() {
        super.onDestroy();
        // Dismisses and clears the inherited loading dialog so it does not outlive the fragment.
        if (mMiniLoadingDialog != null) {
            mMiniLoadingDialog.dismiss();
            mMiniLoadingDialog = null;
        }
    }
    @Override
    public void upLoadFileScuessNext(List<UpLoadResultBean> fileUrls, ChatMessage temp) {
        super.upLoadFileScuessNext(fileUrls, temp);
        fileInfoChats  = new ArrayList<>();
        for(int i = 0;i<upLoadFileList.size();i++){
            upLoadFileList.get(i).getFileInfoChat().setFilePath(fileUrls.get(i).getResult().getUrl());
            fileInfoChats.add(upLoadFileList.get(i).getFileInfoChat());
        }
        submitData();
    }

    //印章公司
    private void sealGroupList(final SealBean.ListLiaisonDetailsBean itemSeal, final SuperTextView superTextView) {
        HashMap<String, Object> map = new HashMap<>();
        IdeaApi.getApiService().sealGroupList(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<List<SealCompanyBean>>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<List<SealCompanyBean>> response) {
                        final String[] companyList = new String[response.getData().size()];
                        for (int i = 0; i < response.getData().size(); i++) {
                            companyList[i] = response.getData().get(i).getName();
                        }
                        DialogLoader.getInstance().showSingleChoiceDialog(
                                getContext(),
                                "选择印章公司",
                                companyList, 0,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // A new company clears the row's type and name, because
                                        // those were fetched for the old group.
                                        // notifyDataSetChanged redraws the row so the cleared
                                        // labels disappear.
                                        itemSeal.setSealTypeId(0);
                                        itemSeal.setSealTypeName(null);
                                        itemSeal.setSealId(0);
                                        itemSeal.setSealName(null);
                                        itemSeal.setSealGroupName(companyList[which]);
                                        itemSeal.setSealGroupId(response.getData().get(which).getId());
                                        superTextView.setRightString(companyList[which]);
                                        adapter.notifyDataSetChanged();
                                    }
                                }, getString(R.string.lab_yes), getString(R.string.lab_no));
                        String[] dataset22 = new String[]{"其它","日常办公", "活动物料", "项目采购"};
                    }

                    @Override
                    public void onFail(Throwable e) {

                    }
                });
    }

    //印章类型
    private void sealTypeList(final SealBean.ListLiaisonDetailsBean itemSeal, final SuperTextView superTextView) {
        // Loads the seal types for the row's company, sending it as "groupId".
        Map<String, Object> map = new HashMap<>();
        map.put("groupId", itemSeal.getSealGroupId());
        IdeaApi.getApiService().sealTypeList(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<List<SealTypeBean>>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<List<SealTypeBean>> response) {
                        final String[] typeList = new String[response.getData().size()];
                        for (int i = 0; i < response.getData().size(); i++) {
                            typeList[i] = response.getData().get(i).getName();
                        }
                        DialogLoader.getInstance().showSingleChoiceDialog(
                                getContext(),
                                "选择印章类型",
                                typeList, 0,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // When the response list is null or empty, the choice
                                        // changes nothing.
                                        if (response.getData() == null || response.getData().size() <= 0) {
                                            return;
                                        }
                                        itemSeal.setSealTypeId(response.getData().get(which).getId());
                                        itemSeal.setSealTypeName(typeList[which]);
                                        superTextView.setRightString(typeList[which]);
                                    }
                                }, getString(R.string.lab_yes), getString(R.string.lab_no));
                    }

                    @Override
                    public void onFail(Throwable e) {

                    }
                });
    }

    //印章名称
    private void sealNameList(final SealBean.ListLiaisonDetailsBean itemSeal, final SuperTextView superTextView) {
        // Loads seal names filtered by the row's company and type ids.
        Map<String, Object> map = new HashMap<>();
        map.put("groupId", itemSeal.getSealGroupId());
        map.put("typeId", itemSeal.getSealTypeId());
        IdeaApi.getApiService().sealNameList(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<List<SealNameBean>>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<List<SealNameBean>> response) {
                        final String[] nameList = new String[response.getData().size()];
                        for (int i = 0; i < response.getData().size(); i++) {
                            nameList[i] = response.getData().get(i).getName();
                        }
                        DialogLoader.getInstance().showSingleChoiceDialog(
                                getContext(),
                                "选择印章名称",
                                nameList, 0,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        itemSeal.setSealId(response.getData().get(which).getId());
                                        superTextView.setRightString(nameList[which]);
                                        itemSeal.setSealName(nameList[which]);
                                    }
                                }, getString(R.string.lab_yes), getString(R.string.lab_no));
                    }

                    @Override
                    public void onFail(Throwable e) {

                    }
                });
    }

    /**
     * Shows a local yes/no choice with no request. "是" is stored as 1 and "否" as 2, so 0 still
     * means unset when next() checks the row.
     */
    private void sealTakeList(final SealBean.ListLiaisonDetailsBean itemSeal, final SuperTextView superTextView) {
        final String[] takeList = new String[]{"是", "否"};
        DialogLoader.getInstance().showSingleChoiceDialog(
                getContext(),
                "选择是否外带",
                takeList, 0,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        itemSeal.setIsTake(takeList[which].equals("是") ? 1 : 2);
                        superTextView.setRightString(takeList[which]);
                    }
                }, getString(R.string.lab_yes), getString(R.string.lab_no));
    }


}
