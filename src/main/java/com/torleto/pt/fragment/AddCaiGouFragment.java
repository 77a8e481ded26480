/*
 * Collects a purchase request as a form of goods rows, a department, a purchase type, a remark and
 * picked images, then submits it to the server. Row edits arrive as sticky EventBus events and are
 * written into goodsBeanList, which also backs the row adapter. Only a price event refreshes the
 * total and its written-out form. On submit the form is validated first. If images were picked,
 * STS credentials are fetched and the images are uploaded to OSS one at a time, and only after the
 * last upload does initiation send the payload. With no newly picked images, initiation sends it
 * directly.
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
import com.google.gson.Gson;
import com.torleto.pt.R;
import com.torleto.pt.activity.chat.bean.FileInfoChat;
import com.torleto.pt.adapter.listener.OnRemoveListener;
import com.torleto.pt.allbean.bean.OSSSTSBean;
import com.torleto.pt.allbean.bean.ProjectListSelectBean;
import com.torleto.pt.base.BaseString;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.fragment.adapter.CaiGouAdapter;
import com.torleto.pt.fragment.bean.AddCaiGouBean;
import com.torleto.pt.fragment.bean.GoodsBean;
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
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xui.widget.dialog.DialogLoader;
import com.xuexiang.xui.widget.edittext.MultiLineEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.resource.ResUtils;
import com.xuexiang.xutil.tip.ToastUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * @描述 采购
 *
 */
@Page(name = "采购")
public class AddCaiGouFragment extends BaseFragment {

    @BindView(R.id.base_ed2)
    MultiLineEditText base_ed2;
    @BindView(R.id.allTv)
    SuperTextView allTv;
    @BindView(R.id.recyclerView)
    SwipeRecyclerView recyclerView;
    @BindView(R.id.stvBm)
    SuperTextView stvBm;
    @BindView(R.id.recycleriewImg)
    RecyclerView recycleriewImg;
    @BindView(R.id.submitBtn)
    RoundButton submitBtn;
    @BindView(R.id.typeTv)
    SuperTextView typeTv;

    /**
     * Row adapter for the goods list; built in initViews and refreshed with replaceData or
     * notifyDataSetChanged whenever goodsBeanList changes.
     */
    CaiGouAdapter adapter;
    /**
     * Goods rows in display order; event ids and adapter positions index into this list, and it is
     * sent as purchaseDetails.
     */
    List<GoodsBean> goodsBeanList = new ArrayList<>();

    /**
     * Holds a blank row after setup and later the last bean received from an event.
     */
    GoodsBean goodsBean;

    /**
     * Sent with every submission as the moduleId of the request.
     */
    public static final int moduleId = 23;

    /**
     * Zero means not chosen yet, which submitData rejects; the type dialog sets 1, 2 or 4, and the
     * value 4 means project rows are shown and each row needs a project.
     */
    int purchaseType;
    /**
     * Kept as a double and sent as totalAmount; set only by showAllNum or from resubmitted data.
     */
    double allMoney;
    /**
     * Written-out form of allMoney, recomputed together with it and sent as amountInWords.
     */
    String amountInWords;

    /**
     * Filled by getProjectList in server order, so an index into projectNames picks the matching
     * entry here.
     */
    private List<ProjectListSelectBean> projectList;
    private List<String> projectNames;
    /**
     * True only while the project purchase type is selected; passed to the adapter to show the
     * project column.
     */
    private boolean isShowProject;

    /**
     * Sets up a white immersive title bar whose right close action finishes the whole host
     * activity rather than popping this page.
     */
    @Override
    protected TitleBar initTitle() {
        StatusBarUtils.initStatusBarStyle(getActivity(), false, Color.WHITE);
        TitleBar titleBar = super.initTitle().setImmersive(true);
        titleBar.setHeight(120);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setTitle("采购");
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

    /**
     * Builds both lists before initData runs, because resubmitted data fills goodsBeanList and the
     * image grid through these adapters.
     */
    @Override
    protected void initViews() {

        base_ed2.setHintText("请填写");
        allTv.setLeftTopString("总金额: " + allMoney);
        adapter = new CaiGouAdapter(getActivity());
        adapter.setOnRemoveListener(new OnRemoveListener() {
            @Override
            public void onRemove(int position) {
                // Removal is ignored while only one row exists, so the form always keeps at least
                // one goods row.
                if (goodsBeanList.size() > 1) {
                    goodsBeanList.remove(position);
                    adapter.remove(position);
                }
            }
        });
        // Tapping a row's project cell opens the picker with the names loaded at that moment; an
        // empty list ends in a "no data" toast.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.tv_project_name) {
                showDictionaryListDialog(projectNames.toArray(new String[0]), position);
            }
        });
        WidgetUtils.initRecyclerView(recyclerView, 0);
        recyclerView.setAdapter(adapter);
        // Starts with one blank row; resubmitted data may replace it.
        goodsBean = new GoodsBean();
        goodsBeanList.add(goodsBean);
        adapter.replaceData(goodsBeanList);
        // Four-column image grid with 8dp spacing between cells.
        recycleriewImg.setLayoutManager(new FullyGridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
        recycleriewImg.addItemDecoration(new GridSpacingItemDecoration(4, ScreenUtils.dip2px(getContext(), 8), false));

        mAdapter = new GridImageAdapter(getContext(), onAddPicClickListener, 1);
        // Keeps fileInfoChats aligned with the grid by position when an image is removed; the
        // check skips removal when no attachment info is held.
        mAdapter.setOnItemDeleteListener(position -> {
            if (fileInfoChats != null && fileInfoChats.size() > 0) {
                fileInfoChats.remove(position);
            }
        });
        mAdapter.setSelectMax(8);

        recycleriewImg.setAdapter(mAdapter);

        stvBm.setRightString("请选择部门");
        initData();
    }

    /**
     * Requests the user's departments first, then, if the arguments carry a resubmitData JSON
     * string, fills every field from it.
     */
    private void initData() {
        fileInfoChats = new ArrayList<>();
        getUserCompanyDept();

        // Opened without arguments the form stays blank apart from the department request already
        // sent.
        if (getArguments() == null) return;

        String resubmitData = getArguments().getString("resubmitData");
        if (!TextUtils.isEmpty(resubmitData)) {
            AddCaiGouBean addCaiGouBean = new Gson().fromJson(resubmitData, AddCaiGouBean.class);
            purchaseType = addCaiGouBean.getPurchaseType();
            // Type 4 gets the fixed project purchase label; any other type is used as a 1-based
            // index, so type 2 shows dataset7[1].
            typeTv.setRightString(purchaseType == 4 ? "项目采购" : BaseString.dataset7[purchaseType - 1]);
            // The stored total is converted to a double so it can be shown and resent like a
            // freshly computed one.
            allMoney = addCaiGouBean.getTotalAmount().doubleValue();
            amountInWords = addCaiGouBean.getAmountInWords();
            allTv.setLeftTopString("总金额: " + allMoney);
            allTv.setLeftBottomString("大    写: " + amountInWords);
            base_ed2.setContentText(addCaiGouBean.getRemark());
            stvBm.setRightString(addCaiGouBean.getDeptName());
            deptId = addCaiGouBean.getDeptId();
            // The resubmitted detail rows replace the initial blank row.
            goodsBeanList.clear();
            goodsBeanList.addAll(addCaiGouBean.getListPurchaseDetails());
            adapter.replaceData(goodsBeanList);

            // Previous attachments go into fileInfoChats with their stored paths and are shown in
            // the grid from those paths; upLoadFileList is not filled here, so submitting without
            // picking new images sends them unchanged.
            List<FileInfoChat> listEnclosure = addCaiGouBean.getListEnclosure();
            if (listEnclosure != null && listEnclosure.size() > 0) {
                List<LocalMedia> urlImgList = new ArrayList<>();
                for (FileInfoChat fileInfoChat : listEnclosure) {
                    fileInfoChats.add(fileInfoChat);
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(fileInfoChat.getFilePath());
                    urlImgList.add(localMedia);
                }
                mAdapter.setList(urlImgList);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    GridImageAdapter mAdapter;
    /**
     * The add cell of the grid opens the picker for the same grid adapter.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick(int type) {
            chosePhoto(mAdapter);
        }
    };

    /**
     * Opens the gallery for images only, with multiple selection, camera entry, preview, no
     * cropping and compression at quality 80; the chosen list arrives in MyResultCallback.
     */
    private void chosePhoto(GridImageAdapter mAdapter) {
        PictureSelectorUIStyle mSelectorUIStyle = PictureSelectorUIStyle.ofDefaultStyle();
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .setPictureUIStyle(mSelectorUIStyle)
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
                .selectionMode(PictureConfig.MULTIPLE)
                .isSingleDirectReturn(false)
                .isPreviewImage(true)
                .isPreviewVideo(true)
                .isCamera(true)
                .isZoomAnim(true)
                .isEnableCrop(false)
                .isCompress(true)//压缩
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
     * Attachment info sent as enclosure; replaced by the uploaded files once every OSS upload
     * succeeds.
     */
    private List<FileInfoChat> fileInfoChats;

    /**
     * Local paths of the latest picker result, in the same order as upLoadFileList; the OSS upload
     * walks this list.
     */
    private List<String> imgPathList;

    /**
     * Holds the grid adapter through a weak reference, so the pending picker callback does not
     * keep the adapter reachable after the page is gone.
     */
    private class MyResultCallback implements OnResultCallbackListener<LocalMedia> {
        private WeakReference<GridImageAdapter> mAdapterWeakReference;

        public MyResultCallback(GridImageAdapter adapter) {
            super();
            this.mAdapterWeakReference = new WeakReference<>(adapter);
        }

        /**
         * Each result is the full current selection, so the grid list and both pending lists are
         * rebuilt from scratch rather than appended to.
         */
        @Override
        public void onResult(List<LocalMedia> result) {
            if (mAdapterWeakReference.get() != null) {
                mAdapterWeakReference.get().setList(result);
                mAdapterWeakReference.get().notifyDataSetChanged();
            }

            // Both lists are filled in the same loop, so index i in upLoadFileList and imgPathList
            // always describes the same image.
            upLoadFileList = new ArrayList<>();
            imgPathList = new ArrayList<>();

            for (int i = 0; i < result.size(); ++i) {
                UpLoadBean bean = new UpLoadBean();
                bean.setUrl(result.get(i).getCutPath());
                // A missing file name is stored as an empty string; the suffix is always recorded
                // as jpg.
                bean.getFileInfoChat().setFileName(TextUtils.isEmpty(result.get(i).getFileName()) ? "" : result.get(i).getFileName());
                bean.getFileInfoChat().setFileSize(result.get(i).getSize());
                bean.getFileInfoChat().setFilePath(getImagePath(result.get(i)));
                bean.getFileInfoChat().setFileSuffix("jpg");
                upLoadFileList.add(bean);
                imgPathList.add(getImagePath(result.get(i)));
            }

        }

        @Override
        public void onCancel() {

        }

    }

    /**
     * Picks the file that should be uploaded: a compressed copy wins whenever one exists, a cut
     * copy is used only when not compressed, otherwise the original path.
     */
    private String getImagePath(LocalMedia localMedia) {
        String imgPath = "";
        // For example, cut and compressed gives the compress path, cut only gives the cut path,
        // and neither gives getPath.
        if (localMedia.isCut() && !localMedia.isCompressed()) {
            // 裁剪过
            imgPath = localMedia.getCutPath();
        } else if (localMedia.isCompressed() || (localMedia.isCut() && localMedia.isCompressed())) {
            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            imgPath = localMedia.getCompressPath();
        } else {
            // 原图
            imgPath = localMedia.getPath();
        }
        return imgPath;
    }

    /**
     * Fetches temporary OSS credentials and starts the upload chain; this request is bound to the
     * activity lifecycle.
     */
    private void getOSSKey() {
        IdeaApi.getApiService().sts()
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.bindToLifecycle(getActivity()))
                .subscribe(new NewDefaultObserver<BasicResponse<OSSSTSBean>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<OSSSTSBean> response) {
                        uploadToOSS(response.getResult());
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // The loader was shown by submitData, so every failure path has to dismiss
                        // it.
                        getMessageLoader().dismiss();
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    private List<String> imgPathBackUpList;
    private List<String> imgUrlList;

    /**
     * Copies imgPathList into a queue that upload consumes from the front, and starts with a fresh
     * URL list; a null credential response returns without uploading.
     */
    private void uploadToOSS(OSSSTSBean info) {
        if (info == null) return;
        OSS oss = MyOSSUtils.getOSS(getContext(), info);
        imgUrlList = new ArrayList<>();
        imgPathBackUpList = new ArrayList<>();
        imgPathBackUpList.addAll(imgPathList);
        // submitData calls getOSSKey only when upLoadFileList is non-empty, and imgPathList was
        // filled alongside it, so element 0 exists here.
        upload(oss, info.getBucketName(), imgPathBackUpList.get(0));

    }

    /**
     * Uploads one file under a new object key; each success pops the front of the queue and
     * recurses, so files go strictly one after another and imgUrlList ends in the same order as
     * upLoadFileList.
     */
    private void upload(OSS oss, String bucketName, String path) {
        String objectKey = MyOSSUtils.getApproveObjectKey();
        PutObjectRequest putObjectRequest = new PutObjectRequest(bucketName, objectKey, path);
        oss.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The URL is built from the bucket and the key chosen before the request, not read
                // from the result.
                String url = MyOSSUtils.getUrl(bucketName, objectKey);
                imgUrlList.add(url);
                imgPathBackUpList.remove(0);
                if (imgPathBackUpList.size() > 0) {
                    upload(oss, bucketName, imgPathBackUpList.get(0));
                } else {

                    // With three images the queue goes from 3 to 0 entries; then URL i replaces
                    // the local path of file i, and fileInfoChats is rebuilt from only these
                    // uploaded files before submitting.
                    fileInfoChats = new ArrayList<>();
                    for (int i = 0; i < upLoadFileList.size(); i++) {
                        upLoadFileList.get(i).getFileInfoChat().setFilePath(imgUrlList.get(i));
                        fileInfoChats.add(upLoadFileList.get(i).getFileInfoChat());
                    }
                    initiation();
                }

            }

            // A failed upload only dismisses the loader; the chain stops, nothing is submitted and
            // the URLs gathered so far stay unused.
            @Override
            public void onFailure(PutObjectRequest putObjectRequest, ClientException e, ServiceException e1) {
                if (e1 != null) {
                    e1.getErrorCode();
                }
                getMessageLoader().dismiss();
            }
        });

    }

    /**
     * Sticky events on the main thread carry one edited row field; the event id is the row
     * position and must be a valid index in goodsBeanList.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    @Override
    public void onEvent(MessageEvent eventBean) {

        if (eventBean != null) {
            switch (eventBean.getTag()) {
                // Tags 17 to 20 each copy a single field from the event bean into the existing
                // row, leaving its other fields untouched; other tags are ignored.
                case 17:
                    //名称
                    goodsBean = (GoodsBean) eventBean.getEventBean().getBaseBean();
                    int idPostion = eventBean.getEventBean().getId();
                    goodsBeanList.get(idPostion).setGoodsName(goodsBean.getGoodsName());
                    break;
                case 18:
                    //单位
                    goodsBean = (GoodsBean) eventBean.getEventBean().getBaseBean();
                    int idPostion1 = eventBean.getEventBean().getId();
                    goodsBeanList.get(idPostion1).setGoodsUnit(goodsBean.getGoodsUnit());
                    break;
                case 19:
                    //采购数量
                    goodsBean = (GoodsBean) eventBean.getEventBean().getBaseBean();
                    int idPostion2 = eventBean.getEventBean().getId();
                    goodsBeanList.get(idPostion2).setPurchaseNumber(goodsBean.getPurchaseNumber());
                    break;
                case 20:
                    //采购价格
                    goodsBean = (GoodsBean) eventBean.getEventBean().getBaseBean();
                    int idPostion3 = eventBean.getEventBean().getId();
                    goodsBeanList.get(idPostion3).setPurchaseAmount(goodsBean.getPurchaseAmount());
                    // Only a price change recomputes the total; name, unit and quantity changes do
                    // not.
                    showAllNum();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Keeps the department list for the picker; an empty or null list only shows a toast, and
     * exactly one department is selected automatically.
     */
    @Override
    public void getUserCompanyDeptSuccess(List<UserCompanyDeptBean> userCompanyDeptBeanList) {
        super.getUserCompanyDeptSuccess(userCompanyDeptBeanList);
        this.userCompanyDeptBeanList = userCompanyDeptBeanList;

        if (userCompanyDeptBeanList == null || userCompanyDeptBeanList.size() <= 0) {
            XToastUtils.toast("当前账号没有部门,不能操作");
        } else {
            if (userCompanyDeptBeanList.size() == 1) {
                stvBm.setRightString(userCompanyDeptBeanList.get(0).getDeptName());
                deptId = userCompanyDeptBeanList.get(0).getId();
            }
        }
    }

    /**
     * footTv appends a blank row, stvBm and typeTv open choice dialogs, and submitBtn starts
     * validation and submission.
     */
    @OnClick({R.id.footTv, R.id.stvBm, R.id.typeTv, R.id.submitBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.footTv:
                GoodsBean goodsBean = new GoodsBean();
                goodsBeanList.add(goodsBean);
                adapter.replaceData(goodsBeanList);

                break;
            case R.id.stvBm:
                // With one department already auto-selected, or none, there is nothing to choose,
                // so no dialog opens.
                if (userCompanyDeptBeanList == null || userCompanyDeptBeanList.size() <= 1)
                    return;
                String[] dataset1 = new String[userCompanyDeptBeanList.size()];
                for (int i = 0; i < userCompanyDeptBeanList.size(); i++) {
                    dataset1[i] = userCompanyDeptBeanList.get(i).getDeptName();
                }
                // The dialog marks index 0, but deptId changes only when an item is actually
                // chosen.
                DialogLoader.getInstance().showSingleChoiceDialog(getContext(), "请选择部门", dataset1, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stvBm.setRightString(dataset1[which]);
                        deptId = userCompanyDeptBeanList.get(which).getId();
                    }
                }, getString(R.string.lab_yes), getString(R.string.lab_no));

                break;
            case R.id.typeTv:
                // Dialog index to type: 0 gives 1, 1 gives 2, and 2 gives 4 and starts loading the
                // project list; any other index gives index plus one.
                DialogLoader.getInstance().showSingleChoiceDialog(getContext(), "选择采购类型", BaseString.dataset7, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        typeTv.setRightString(BaseString.dataset7[which]);
                        if (which == 2) {
                            purchaseType = which + 2;
                            isShowProject = true;
                            getProjectList();
                        } else {
                            isShowProject = false;
                            purchaseType = which + 1;
                        }
                        adapter.isShowProject(isShowProject);
                    }
                }, getString(R.string.lab_yes), getString(R.string.lab_no));
                break;
            case R.id.submitBtn:
                submitData();
                break;
        }
    }

    /**
     * Sums every row's price with BigDecimal to avoid double rounding while adding, e.g. "12.5"
     * and "7.5" give 20.0; each price must be a numeric string, as new BigDecimal(String) throws
     * on null or on text such as an empty string.
     */
    private void showAllNum() {
        BigDecimal da = new BigDecimal("0.00");
        for (int i = 0; i < goodsBeanList.size(); i++) {
            da = da.add(new BigDecimal(goodsBeanList.get(i).getPurchaseAmount()));
        }

        // A total of zero or below is shown and sent as 0.
        if (da.compareTo(BigDecimal.ZERO) <= 0) {
            allMoney = 0;
        } else {
            allMoney = da.doubleValue();
        }

        // The written-out amount is always derived from the clamped allMoney, so the two never
        // disagree.
        amountInWords = MyUtil.digitUppercase(allMoney);

        allTv.setLeftTopString("总金额: " + allMoney);
        allTv.setLeftBottomString("大    写: " + amountInWords);
    }

    /**
     * Resets projectNames before the request, so until the response arrives the project picker
     * sees an empty list and shows the no-data toast.
     */
    private void getProjectList() {
        projectNames = new ArrayList<>();
        // An empty map is sent, so no filter is applied.
        HashMap<String, Object> map = new HashMap<>();
        IdeaApi.getApiService()
                .getProjectList(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<List<ProjectListSelectBean>>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<List<ProjectListSelectBean>> response) {
                        projectList = response.getResult();
                        for (ProjectListSelectBean o : projectList) {
                            projectNames.add(o.getProjectName());
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    /**
     * The chosen index is applied to projectList, which was filled in the same order as the names,
     * and writes both name and id into the row at postion.
     */
    private void showDictionaryListDialog(String[] projectNames, int postion) {
        if (projectNames.length == 0) {
            ToastUtils.toast("暂无数据");
            return;
        }
        DialogLoader.getInstance().showSingleChoiceDialog(getContext(), "请选择项目", projectNames, 0, (dialog, which) -> {
            if (projectList != null && projectList.size() > 0) {
                GoodsBean bean = goodsBeanList.get(postion);
                bean.setProjectName(projectList.get(which).getProjectName());
                bean.setProjectId(projectList.get(which).getId());
                adapter.notifyDataSetChanged();
            }
        }, getString(R.string.lab_yes), getString(R.string.lab_no));
    }

    /**
     * Checks run in order and stop at the first problem: type, then per row name, unit, quantity
     * above zero, project for type 4, price, and finally department.
     */
    private void submitData() {

        if (purchaseType <= 0) {
            XToastUtils.toast("请选择采购类型");
            return;
        }

        // Row numbers in the messages are 1-based, so the first row is reported as item 1.
        for (int i = 0; i < goodsBeanList.size(); i++) {
            if (StringUtil.isEmpty(goodsBeanList.get(i).getGoodsName())) {
                XToastUtils.toast("第" + (i + 1) + "项物品名称不能为空");
                return;
            }

            if (StringUtil.isEmpty(goodsBeanList.get(i).getGoodsUnit())) {
                XToastUtils.toast("第" + (i + 1) + "项单位不能为空");
                return;
            }

            if (goodsBeanList.get(i).getPurchaseNumber() <= 0) {
                XToastUtils.toast("第" + (i + 1) + "项采购数量不能为0");
                return;
            }

            if (purchaseType == 4 && TextUtils.isEmpty(goodsBeanList.get(i).getProjectName())) {
                XToastUtils.toast("第" + (i + 1) + "项关联项目不能为空");
                return;
            }

            if (StringUtil.isEmpty(goodsBeanList.get(i).getPurchaseAmount())) {
                XToastUtils.toast("第" + (i + 1) + "项采购价格不能为空");
                return;
            }
        }

        // A deptId of zero or below means no department is chosen yet.
        if (deptId <= 0) {
            XToastUtils.toast("请选择部门");
            return;
        }
        // The loader stays visible until initiation finishes or an OSS step fails.
        getMessageLoader("提交中...").show();
        // Newly picked images must be uploaded first; the upload chain calls initiation itself
        // after the last file.
        if (upLoadFileList != null && upLoadFileList.size() > 0) {
            getOSSKey();
        } else {
            initiation();
        }
    }

    /**
     * Builds the request map with the department and module at the top level and the purchase
     * fields nested under applyPurchaseGoods, then posts it.
     */
    private void initiation() {

        Map<String, Object> map = new HashMap<>();
        Map<String, Object> mapCG = new HashMap<>();
        mapCG.put("purchaseDetails", goodsBeanList);
        mapCG.put("purchaseType", purchaseType);
        mapCG.put("amountInWords", amountInWords);
        mapCG.put("totalAmount", allMoney);
        mapCG.put("remark", base_ed2.getContentText());
        // Holds either the resubmitted attachments, the freshly uploaded files, or an empty list
        // when nothing was attached.
        mapCG.put("enclosure", fileInfoChats);
        map.put("deptId", deptId);
        map.put("moduleId", moduleId);
        map.put("applyPurchaseGoods", mapCG);

        IdeaApi.getApiService()
                .initiation(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(false) {
                    // On success the page is popped before the loader is dismissed and the success
                    // toast is shown.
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


    /**
     * Layout inflated for this page; the bound views above must exist in it.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.caigou_fragment;
    }

}
