/*
 * Builds and submits an expense reimbursement form made of detail rows, a payee account, a
 * department, a remark and attached images. initViews wires the image grid and the row list and
 * then calls initData, which requests the user's departments and, when a JSON "resubmitData"
 * argument is present, fills the form from it. Row edits arrive by row position through dialog
 * callbacks, timeNext and sticky onEvent messages, and showAllNum recomputes the total after
 * amount changes. On submit, submitData validates the rows and the account. If attachments already
 * carry server paths in fileInfoChats, it posts them at once through initiation; otherwise
 * getOSSKey fetches STS credentials, upload sends each picked image to OSS one after another, and
 * initiation posts when the queue is empty. Shared state lives in fields: baoXiaoBeanList,
 * fileInfoChats, upLoadFileList with imgPathList, accountBean and deptId.
 */
package com.torleto.pt.fragment;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

import android.content.DialogInterface;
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.torleto.pt.R;
import com.torleto.pt.activity.chat.bean.ChatMessage;
import com.torleto.pt.activity.chat.bean.FileInfoChat;
import com.torleto.pt.adapter.listener.OnRemoveListener;
import com.torleto.pt.allbean.bean.FeeTypeListSelectBean;
import com.torleto.pt.allbean.bean.OSSSTSBean;
import com.torleto.pt.allbean.bean.ProjectListSelectBean;
import com.torleto.pt.base.BaseString;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.fragment.adapter.BaoXiaoAdapter;
import com.torleto.pt.fragment.bean.AccountBean;
import com.torleto.pt.fragment.bean.AddBaoXiaoBean;
import com.torleto.pt.fragment.bean.BaoXiaoBean;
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

/**
 * Row positions carried by adapter clicks and by events index straight into baoXiaoBeanList, so
 * that list and the adapter's data must stay in the same order.
 */
@Page(name = "报销")
public class AddBaoXiaoFragment extends BaseFragment {
    /**
     * Detail rows of the form. initViews seeds it with one row, and the remove listener keeps at
     * least one. showAllNum, both validation loops and the request body read it, and the adapter
     * is refreshed from it with replaceData.
     */
    List<BaoXiaoBean> baoXiaoBeanList = new ArrayList<>();
    /**
     * Total sent as "totalAmount". It is set by showAllNum, which uses 0 for any non-positive sum,
     * or copied from resubmit data.
     */
    double allMoney;
    /**
     * Uppercase form of allMoney from MyUtil.digitUppercase, sent as "amountInWords".
     */
    String amountInWords;
    @BindView(R.id.submitBtn)
    RoundButton submitBtn;
    /**
     * Attachments that already have final paths. When it is non-empty, submitData posts without
     * uploading. It is filled from resubmit data or by initiation after an upload, and onResult
     * clears it when new images are picked.
     */
    List<FileInfoChat> fileInfoChats;
    @BindView(R.id.allTv)
    SuperTextView allTv;
    @BindView(R.id.base_ed2)
    MultiLineEditText base_ed2;
    @BindView(R.id.stvBm)
    SuperTextView stvBm;
    BaoXiaoAdapter adapter;
    /**
     * Sent as "moduleId" in every initiation request body.
     */
    public static final int moduleId = 17;

    @BindView(R.id.recyclerView)
    SwipeRecyclerView recyclerView;
    @BindView(R.id.recycleriewImg)
    RecyclerView recycleriewImg;
    @BindView(R.id.addAccountTv)
    SuperTextView addAccountTv;
    GridImageAdapter mAdapter;

    /**
     * Row last clicked in the adapter. timeNext writes the picked date string and its parsed time
     * into this object.
     */
    BaoXiaoBean baoXiaoBean;

    /**
     * Position of the last clicked row. timeNext uses it to copy the parsed date into
     * baoXiaoBeanList.
     */
    int positionTag;

    /**
     * Payee account, set by event tag 13 or by resubmit data. submitData refuses to submit while
     * it is null.
     */
    AccountBean accountBean;
    //项目数据
    private List<ProjectListSelectBean> projectList;
    /**
     * Kept index-aligned with projectList, so a dialog choice `which` maps to the project at that
     * same index.
     */
    private List<String> projectNames;

    //费用类型数据
    private List<FeeTypeListSelectBean> feeTypeList;
    /**
     * Kept index-aligned with feeTypeList, so the chosen name and the id come from the same index.
     */
    private List<String> feeTypeNames;

    /**
     * 添加图片点击监听
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        // The grid's plus cell opens the picker. The picker's result replaces the whole grid list
        // through MyResultCallback, not just one cell.
        @Override
        public void onAddPicClick(int pos) {
            // 点击加号事件
            chosePhoto(mAdapter);
        }
    };

    /**
     * Sets a white immersive status bar and title bar with a back icon and a close action. Both
     * the close action and back pop the page without saving.
     */
    @Override
    protected TitleBar initTitle() {
        StatusBarUtils.initStatusBarStyle(getActivity(), false, Color.WHITE);
        TitleBar titleBar = super.initTitle().setImmersive(true);
        titleBar.setHeight(120);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setTitle("报销");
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
    protected int getLayoutId() {
        return R.layout.baoxiao_fragment;
    }


    @Override
    protected void initViews() {
        //每行4个
        recycleriewImg.setLayoutManager(new FullyGridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
        //添加自定义分割线
        recycleriewImg.addItemDecoration(new GridSpacingItemDecoration(4, ScreenUtils.dip2px(getContext(), 8), false));
        mAdapter = new GridImageAdapter(getContext(), onAddPicClickListener, 1);
        mAdapter.setOnItemDeleteListener(new GridImageAdapter.OnItemDeleteListener() {
            // Keeps fileInfoChats, or the pending upload lists, in step with the grid when an
            // image is deleted. It assumes the grid positions match the list indices.
            @Override
            public void onItemDelete(int position) {
                // A non-empty fileInfoChats means the grid shows prefilled attachments, so a
                // deletion is applied there. Otherwise it goes to the two pending-upload lists.
                // Those two lists are built in the same loop, so checking the bound on one of them
                // covers both.
                if (null != fileInfoChats && fileInfoChats.size() > 0) {
                    fileInfoChats.remove(position);
                } else if (null != upLoadFileList && null != imgPathList && position < upLoadFileList.size()) {
                    upLoadFileList.remove(position);
                    imgPathList.remove(position);
                }
            }
        });
        mAdapter.setSelectMax(8);
        recycleriewImg.setAdapter(mAdapter);

        adapter = new BaoXiaoAdapter(getActivity());
        adapter.setOnRemoveListener(new OnRemoveListener() {
            @Override
            public void onRemove(int position) {
                // The last remaining row cannot be removed. After a removal the total is
                // recomputed, because the removed row's amount must drop out of it.
                if (baoXiaoBeanList.size() > 1) {
                    baoXiaoBeanList.remove(position);
                    adapter.remove(position);
                    showAllNum();
                }
            }
        });
        WidgetUtils.initRecyclerView(recyclerView, 0);
        recyclerView.setAdapter(adapter);

        // Seeds the form with one empty row, so a new form always has at least one detail to fill
        // in.
        baoXiaoBean = new BaoXiaoBean();
        baoXiaoBeanList.add(baoXiaoBean);
        adapter.replaceData(baoXiaoBeanList);
        showAllNum();

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // These are stored before the switch so that timeNext, which runs after the date
                // picker closes, knows which row to update.
                positionTag = position;
                baoXiaoBean = (BaoXiaoBean) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.item_data:
                        final SuperTextView superTextView = view.findViewById(R.id.item_data);
                        showDatePicker(superTextView, "发生时间");
                        break;
                    case R.id.item_money_type:
                        //费用选择
                        showFeeTypeSelector(feeTypeNames.toArray(new String[0]), position);
                        break;
                    case R.id.tv_correlation_project:
                        //项目选择
                        showDictionaryListDialog(projectNames.toArray(new String[0]), position);
                        break;
                    case R.id.tv_correlation_event:
                        final BaoXiaoBean basebean = baoXiaoBeanList.get(position);

                        DialogLoader.getInstance().showSingleChoiceDialog(
                                getContext(),
                                "请选择关联事件",
                                BaseString.dataset5,
                                0,
                                (dialog, which) -> {
                                    // `which` is 0-based and associatedEvents is stored 1-based;
                                    // initData undoes this with -1. For example, picking index 2
                                    // stores 3 and loads fee types with typeId 3.
                                    basebean.setCorrelationEvent(BaseString.dataset5[which]);

                                    basebean.setAssociatedEvents((which + 1));

                                    // Changing the event clears the project and the cost type,
                                    // because those choices come from lists that depend on the
                                    // event.
                                    basebean.setProjectId(0);
                                    basebean.setProjectName("");
                                    basebean.setCostType(0);
                                    basebean.setCostTypeName("");

                                    // Choice 0 loads nothing. Choice 1 loads projects and fee
                                    // types with typeId 2. Choice 2 loads fee types with typeId 3.
                                    // The loads are asynchronous, so the lists fill after this
                                    // callback returns.
                                    switch (which) {
                                        case 0:
                                            break;
                                        case 1:
                                            //获取项目数据
                                            getProjectList();
                                            //获取费用类型数据
                                            getFeeTypeList(2);
                                            break;
                                        case 2:
                                            //获取费用类型数据
                                            getFeeTypeList(3);
                                            break;
                                    }
                                    // Refreshes every row so the new event label and the cleared
                                    // project and cost type fields show.
                                    adapter.notifyDataSetChanged();
                                },
                                getString(R.string.lab_yes),
                                getString(R.string.lab_no));
                        break;
                }
            }
        });


        // This placeholder stays until a department is picked, found in resubmit data, or
        // auto-selected when the account has exactly one.
        stvBm.setRightString("请选择部门");
        // The lists start empty so the selectors can be opened before any fetch without a null
        // list.
        projectList = new ArrayList<>();
        projectNames = new ArrayList<>();
        feeTypeList = new ArrayList<>();
        feeTypeNames = new ArrayList<>();

        // This runs after both adapters exist, because the prefill writes rows and images into
        // them.
        initData();
    }

    /**
     * Requests the departments first, whether or not arguments were passed. Without a
     * "resubmitData" string the form stays blank.
     */
    private void initData() {
        //获取部门信息
        getUserCompanyDept();
        if (getArguments() == null) {
            return;
        }
        String resubmitData = getArguments().getString("resubmitData");
        if (!TextUtils.isEmpty(resubmitData)) {
            // The argument is parsed as JSON into AddBaoXiaoBean, which supplies the rows, the
            // total, the account, the remark, the department and the attachments.
            AddBaoXiaoBean addBaoXiaoBean = new Gson().fromJson(resubmitData, AddBaoXiaoBean.class);
            baoXiaoBeanList.clear();
            for (BaoXiaoBean baoXiaoBean : addBaoXiaoBean.getListReimbursementDetails()) {
                // Each restored row gets its display date built from happenDate. A positive
                // associatedEvents is mapped back to its label, so 1 selects dataset5[0].
                baoXiaoBean.setHappenDateStr(MyUtil.getStrTime2(baoXiaoBean.getHappenDate()));
                if (baoXiaoBean.getAssociatedEvents() > 0) {
                    baoXiaoBean.setCorrelationEvent(BaseString.dataset5[baoXiaoBean.getAssociatedEvents() - 1]);
                }
                baoXiaoBeanList.add(baoXiaoBean);
            }
            adapter.replaceData(baoXiaoBeanList);
            // The total and its uppercase form come from the payload rather than from showAllNum,
            // so they show as saved until an amount event triggers a recompute.
            allMoney = addBaoXiaoBean.getTotalAmount().doubleValue();
            allTv.setLeftTopString("总金额: " + allMoney);
            amountInWords = addBaoXiaoBean.getAmountInWords();
            allTv.setLeftBottomString("大    写: " + amountInWords);


            AddBaoXiaoBean.ListIndividualAccountBean listIndividualAccountBean =
                    addBaoXiaoBean.getListIndividualAccount();

            // The saved account is copied field by field into an AccountBean, the same type that
            // event tag 13 supplies and the request body sends.
            accountBean = new AccountBean();
            accountBean.setAccountId(listIndividualAccountBean.getAccountId());
            accountBean.setBank(listIndividualAccountBean.getBank());
            accountBean.setBankBranch(listIndividualAccountBean.getBankBranch());
            accountBean.setName(listIndividualAccountBean.getName());
            accountBean.setType(listIndividualAccountBean.getType());
            accountBean.setNumber(listIndividualAccountBean.getNumber());

            addAccountTv.setLeftTopString(accountBean.getName());
            addAccountTv.setLeftString(accountBean.getType() + "    " + accountBean.getNumber());
            addAccountTv.setLeftTvDrawableLeft(null);

            base_ed2.setContentText(addBaoXiaoBean.getRemark());

            stvBm.setRightString(addBaoXiaoBean.getDeptName());
            // If the department response later reports exactly one department,
            // getUserCompanyDeptSuccess replaces this value.
            deptId = addBaoXiaoBean.getDeptId();

            // fileInfoChats becomes non-empty only when the payload has attachments. Those are
            // then resent as they are by submitData, with no upload.
            fileInfoChats = new ArrayList<>();
            List<FileInfoChat> listEnclosure = addBaoXiaoBean.getListEnclosure();
            if (null != listEnclosure && listEnclosure.size() > 0) {
                List<LocalMedia> list = new ArrayList<>();
                for (FileInfoChat fileInfoChat : listEnclosure) {
                    fileInfoChats.add(fileInfoChat);

                    // Each LocalMedia carries only the stored path, which is just enough for the
                    // grid to display the existing file.
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(fileInfoChat.getFilePath());
                    list.add(localMedia);
                }
                mAdapter.setList(list);
                mAdapter.notifyDataSetChanged();

            }

        }
    }

    //获取项目数据
    private void getProjectList() {
        // The lists are replaced before the request, so earlier results vanish at once. A dialog
        // opened before the response sees an empty list and shows a toast.
        projectList = new ArrayList<>();
        projectNames = new ArrayList<>();
        // The request is sent with an empty parameter map.
        HashMap<String, Object> map = new HashMap<>();
        IdeaApi.getApiService()
                .getProjectList(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<List<ProjectListSelectBean>>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<List<ProjectListSelectBean>> baseResult) {
                        // Each project and its name are appended in the same order, which keeps
                        // the two lists index-aligned.
                        for (ProjectListSelectBean projectListBean : baseResult.getResult()) {
                            projectList.add(projectListBean);
                            projectNames.add(projectListBean.getProjectName());
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // On failure the lists stay empty and the message is shown as a toast.
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    //获取费用类型数据
    private void getFeeTypeList(int type) {
        // This follows the same pattern as getProjectList. `type` is sent as "typeId", with values
        // 2 or 3 coming from the event choice.
        feeTypeList = new ArrayList<>();
        feeTypeNames = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("typeId", type);
        IdeaApi.getApiService()
                .getFeeTypeList(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<List<FeeTypeListSelectBean>>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<List<FeeTypeListSelectBean>> baseResult) {
                        for (FeeTypeListSelectBean feeTypeListBean : baseResult.getResult()) {
                            feeTypeList.add(feeTypeListBean);
                            feeTypeNames.add(feeTypeListBean.getExpenseName());
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    //选择项目
    private void showDictionaryListDialog(String[] dataset, int position) {
        // An empty array happens when projects have not loaded yet or the server returned none.
        if (dataset.length == 0) {
            ToastUtils.toast("暂无数据");
            return;
        }

        DialogLoader.getInstance().showSingleChoiceDialog(
                getContext(),
                "请选择项目",
                dataset,
                0,
                (dialog, which) -> {
                    // `which` indexes projectList, which is valid because the dataset came from
                    // projectNames built in the same order. The chosen project's name and id are
                    // written to the row at `position`.
                    if (projectList != null && projectList.size() > 0) {
                        BaoXiaoBean basebean = baoXiaoBeanList.get(position);
                        basebean.setProjectName(projectList.get(which).getProjectName());
                        basebean.setProjectId(projectList.get(which).getId());
                        adapter.notifyDataSetChanged();
                    }
                },
                getString(R.string.lab_yes),
                getString(R.string.lab_no));
    }

    //选择费用类型
    private void showFeeTypeSelector(String[] dataset, int position) {
        // This dialog opens even when the dataset is empty. The guard inside the callback then
        // ignores the choice.
        DialogLoader.getInstance().showSingleChoiceDialog(
                getContext(),
                "请选择费用类型",
                dataset,
                0,
                (dialog, which) -> {
                    if (baoXiaoBeanList.size() == 0 || feeTypeList.size() == 0) return;
                    BaoXiaoBean basebean = baoXiaoBeanList.get(position);
                    basebean.setCostType(feeTypeList.get(which).getId());
                    // The name comes from the dialog dataset and the id from feeTypeList at the
                    // same index.
                    basebean.setCostTypeName(dataset[which]);
                    adapter.notifyDataSetChanged();
                },
                getString(R.string.lab_yes),
                getString(R.string.lab_no));
    }

    /**
     * Called with the picked time as text. It stores the text and the time parsed by
     * MyUtil.getLongTimeYYMMDDHHMM on baoXiaoBean, then copies the parsed time to the row at
     * positionTag.
     */
    @Override
    public void timeNext(String time) {
        super.timeNext(time);
        baoXiaoBean.setHappenDateStr(time);
        baoXiaoBean.setHappenDate(MyUtil.getLongTimeYYMMDDHHMM(time));
        baoXiaoBeanList.get(positionTag).setHappenDate(baoXiaoBean.getHappenDate());
    }

    //选择图片
    private void chosePhoto(GridImageAdapter mAdapter) {
        PictureSelectorUIStyle mSelectFactory = PictureSelectorUIStyle.ofDefaultStyle();


        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofImage())//图片视频全部显示PictureMimeType.ofAll()\ofImage()\ofVideo()\ofAudio()
                .imageEngine(GlideEngine.createGlideEngine())//外部传入图片加载引擎，必传项
                .setPictureUIStyle(mSelectFactory)
                .isWeChatStyle(true)// 是否开启微信图片选择风格
                .isUseCustomCamera(true)// 是否使用自定义相机
                .isWithVideoImage(true)//视频和图片同时选择
                .isMaxSelectEnabledMask(true)

                .maxSelectNum(9)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .isReturnEmpty(false)// 未选择时是否可以返回


                .closeAndroidQChangeWH(true)//Android 10保留宽高
                .setRequestedOrientation(SCREEN_ORIENTATION_UNSPECIFIED)// 屏幕方向
                .isOriginalImageControl(false)// 是否显示原图控制按钮

                .selectionMode(PictureConfig.MULTIPLE)// 多选
                .isSingleDirectReturn(false)// 单选时是否直接返回
                .isPreviewImage(true)// 是否开启预览图片功能
                .isPreviewVideo(true)// 是否开启预览视频功能
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)
                .isEnableCrop(false)// 是否裁剪
                .isCompress(true)// 是否压缩
                .compressQuality(80)// 压缩质量
                .synOrAsy(false)// 同步或异步压缩
                .isGif(false)// 是否开启gif图片选择


                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)   //是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(true)// 是否显示裁剪矩形网格
                .isOpenClickSound(false)// 是否开启点击声音
                .cutOutQuality(90)// 裁剪输出质量
                .minimumCompressSize(100)// 小于多少kb的图片不进行压缩
                .forResult(new MyResultCallback(mAdapter));
    }

    /**
     * 选择图片或视频回调
     */
    private class MyResultCallback implements OnResultCallbackListener<LocalMedia> {
        /**
         * A weak reference, so a pending picker callback does not keep the grid adapter reachable.
         * A cleared reference just skips the grid refresh.
         */
        private WeakReference<GridImageAdapter> mAdapterWeakReference;

        public MyResultCallback(GridImageAdapter adapter) {
            super();
            this.mAdapterWeakReference = new WeakReference<>(adapter);
        }

        /**
         * Each pick replaces the grid contents with the full selection and rebuilds the upload
         * lists from scratch, so earlier picks are not kept.
         */
        @Override
        public void onResult(List<LocalMedia> result) {

            if (mAdapterWeakReference.get() != null) {
                mAdapterWeakReference.get().setList(result);
                mAdapterWeakReference.get().notifyDataSetChanged();
            }


            // Clearing the prefilled attachments sends submitData down the upload path for the new
            // images.
            if (null != fileInfoChats && fileInfoChats.size() > 0) {
                fileInfoChats.clear();
            }

            // Index i in upLoadFileList and imgPathList describes the same picked image.
            // initiation later pairs that index with the i-th uploaded URL.
            upLoadFileList = new ArrayList<>();
            imgPathList = new ArrayList<>();

            for (int i = 0; i < result.size(); i++) {
                UpLoadBean upLoadBean = new UpLoadBean();
                upLoadBean.setUrl(result.get(i).getCutPath());
                upLoadBean.getFileInfoChat().setFileName(TextUtils.isEmpty(result.get(i).getFileName()) ? "" :
                        result.get(i).getFileName());

                upLoadBean.getFileInfoChat().setFileSize(result.get(i).getSize());
                upLoadBean.getFileInfoChat().setFilePath(getImagePath(result.get(i)));
                // The suffix is "jpg" for every file, whatever the source format.
                upLoadBean.getFileInfoChat().setFileSuffix("jpg");
                upLoadFileList.add(upLoadBean);

                // Local paths chosen by getImagePath. These are the files uploadToOSS sends, in
                // this order.
                imgPathList.add(getImagePath(result.get(i)));
            }
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * Chooses the file path to use. Cut but not compressed gives the crop path. Any compressed
     * file gives the compress path. Otherwise the original path is used. For example, isCut false
     * and isCompressed true returns getCompressPath().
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
     * Shows the loader, then requests STS credentials and hands them to uploadToOSS. On failure
     * the loader is dismissed and the error shown. On success the loader stays until the upload
     * chain or initiation finishes.
     */
    private void getOSSKey() {

        getMessageLoader("提交中...").show();

        IdeaApi.getApiService()
                .sts()
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<OSSSTSBean>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<OSSSTSBean> baseResult) {
                        uploadToOSS(baseResult.getResult());
                    }

                    @Override
                    public void onFail(Throwable e) {
                        getMessageLoader().dismiss();

                        XToastUtils.toast(e.getMessage());
                    }
                });

    }

    /**
     * Remote URLs in upload order. Index i matches upLoadFileList index i in initiation.
     */
    private List<String> imgUrlList;
    private List<String> imgPathList;
    /**
     * Queue of local paths still to upload. The head is removed after each successful upload.
     */
    private List<String> imgPathBackUpList;

    /**
     * Builds an OSS client from the STS result and copies imgPathList into the queue, then uploads
     * its first entry. submitData reaches here only when upLoadFileList is non-empty.
     */
    private void uploadToOSS(OSSSTSBean stsBean) {
        if (null == stsBean) {
            return;
        }
        OSS oss = MyOSSUtils.getOSS(getContext(), stsBean);

        imgUrlList = new ArrayList<>();

        imgPathBackUpList = new ArrayList<>();
        imgPathBackUpList.addAll(imgPathList);

        upload(oss, stsBean.getBucketName(), imgPathBackUpList.get(0));
    }

    // 逐个上传图片，全部上传完成后提交
    private void upload(OSS oss, String bucketName, String upFilePath) {
        // Each file gets its own object key from MyOSSUtils.getApproveObjectKey.
        String objectKey = MyOSSUtils.getApproveObjectKey();
        PutObjectRequest putObjectRequest = new PutObjectRequest(bucketName, objectKey, upFilePath);
        oss.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Uploads run strictly one after another, so URLs land in the same order as the
                // paths. For example, three paths give three successes, and the third finds the
                // queue empty and calls initiation.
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
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                if (serviceException != null) {
                    serviceException.getErrorCode();
                }
                // A failure dismisses the loader and ends the chain. The remaining files are not
                // uploaded and no request is posted.
                getMessageLoader().dismiss();
            }
        });
    }

    /**
     * When there are no prefilled attachments, this builds fileInfoChats by giving each pending
     * upload entry the URL at its index in place of its local path. It then posts the form.
     */
    private void initiation() {

        if (null == fileInfoChats || fileInfoChats.size() == 0) {
            fileInfoChats = new ArrayList<>();
            for (int i = 0; i < upLoadFileList.size(); i++) {
                upLoadFileList.get(i).getFileInfoChat().setFilePath(imgUrlList.get(i));
                fileInfoChats.add(upLoadFileList.get(i).getFileInfoChat());
            }
        }

        //发起请求

        Map<String, Object> map = new HashMap<>();

        // The body is nested: the outer map carries deptId and moduleId, and "applyReimbursement"
        // holds the form fields, the rows and the attachments.
        Map<String, Object> map1 = new HashMap<>();
        map1.put("amountInWords", amountInWords);
        map1.put("enclosure", fileInfoChats);
        map1.put("individualAccount", accountBean);
        map1.put("reimbursementDetails", baoXiaoBeanList);
        map1.put("remark", base_ed2.getContentText());
        map1.put("totalAmount", allMoney);

        map.put("deptId", deptId);
        map.put("moduleId", moduleId);
        map.put("applyReimbursement", map1);

        IdeaApi.getApiService()
                .initiation(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(false) {
                    @Override
                    public void onSuccess(BasicResponse baseResult) {
                        // On success it leaves the page, dismisses the loader shown by getOSSKey
                        // and confirms with a toast.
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
     * A second submit path, driven by an upload result list. Result i supplies the URL for
     * upLoadFileList entry i. Only the row checks and the department check stop the request here.
     */
    @Override
    public void upLoadFileScuessNext(List<UpLoadResultBean> result, ChatMessage imChatMessage) {
        super.upLoadFileScuessNext(result, imChatMessage);

        //图片
        fileInfoChats = new ArrayList<>();
        for (int i = 0; i < upLoadFileList.size(); i++) {
            upLoadFileList.get(i).getFileInfoChat().setFilePath(result.get(i).getResult().getUrl());
            fileInfoChats.add(upLoadFileList.get(i).getFileInfoChat());
        }

        if (fileInfoChats.size() <= 0) {
            XToastUtils.toast("报销必须传附件");
        }

        for (int i = 0; i < baoXiaoBeanList.size(); i++) {
            if (baoXiaoBeanList.get(i).getAmount().compareTo(BigDecimal.ZERO) == 0) {
                XToastUtils.toast("第" + (i + 1) + "项金额不能为0");
                return;
            }
            if (baoXiaoBeanList.get(i).getBillNumber() <= 0) {
                XToastUtils.toast("第" + (i + 1) + "项附单据不能为0");
                return;
            }
        }

        if (deptId <= 0) {
            XToastUtils.toast("请选择部门");
            return;
        }

        //发起请求

        Map<String, Object> map = new HashMap<>();

        Map<String, Object> map1 = new HashMap<>();
        map1.put("amountInWords", amountInWords);
        map1.put("enclosure", fileInfoChats);
        map1.put("individualAccount", accountBean);
        map1.put("reimbursementDetails", baoXiaoBeanList);
        map1.put("remark", base_ed2.getContentText());
        map1.put("totalAmount", allMoney);

        map.put("deptId", deptId);
        map.put("moduleId", moduleId);
        map.put("applyReimbursement", map1);

        IdeaApi.getApiService()
                .initiation(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse baseResult) {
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
     * Sticky messages are delivered on the main thread. Tag 13 sets the account. Tags 14, 15, 16
     * and 32 update the row whose index comes from getId(): amount text, bill count, remark and
     * cost type name.
     */
    @Override
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        if (messageEvent == null) {
            return;
        }
        switch (messageEvent.getTag()) {
            case 13:
                //账户管理选择
                accountBean = (AccountBean) messageEvent.getEventBean().getBaseBean();

                addAccountTv.setLeftTopString(accountBean.getName());
                addAccountTv.setLeftString(accountBean.getType() + "    " + accountBean.getNumber());
                addAccountTv.setLeftTvDrawableLeft(null);
                break;
            case 14:
                int posi = messageEvent.getEventBean().getId();

                String tempString = messageEvent.getEventBean().getTempString();

                // Empty amount text becomes zero, so the total still computes. For example,
                // "12.50" sets 12.50 and the total is recomputed at once; submitData later rejects
                // any row still at zero.
                if (TextUtils.isEmpty(tempString)) {
                    baoXiaoBeanList.get(posi).setAmount(new BigDecimal(0));
                } else {
                    baoXiaoBeanList.get(posi).setAmount(new BigDecimal(tempString));
                }

                showAllNum();
                break;
            case 15:
                int position1 = messageEvent.getEventBean().getId();
                // The bill count is stored without a check. Validation at submit rejects values of
                // zero or less.
                baoXiaoBeanList.get(position1).setBillNumber(messageEvent.getEventBean().getTempInt());
                break;
            case 16:
                int position2 = messageEvent.getEventBean().getId();
                baoXiaoBeanList.get(position2).setRemark(messageEvent.getEventBean().getTempString());
                break;
            case 32:
                int position01 = messageEvent.getEventBean().getId();
                baoXiaoBeanList.get(position01).setCostTypeName(messageEvent.getEventBean().getTempString());
                break;
        }
    }

    /**
     * Sums the row amounts as BigDecimal and stores 0 when the sum is zero or negative. For
     * example, rows of 12.50 and 7.50 give 20.0, shown as "总金额: 20.0"; a sum of -5 shows 0.0.
     */
    private void showAllNum() {
        //计算总金额
        BigDecimal totalAmount = new BigDecimal("0.00");

        for (int i = 0; i < baoXiaoBeanList.size(); i++) {
            totalAmount = totalAmount.add(baoXiaoBeanList.get(i).getAmount());
        }

        if (totalAmount.compareTo(BigDecimal.ZERO) <= 0) {
            allMoney = 0.00;
        } else {
            allMoney = totalAmount.doubleValue();
        }

        // The uppercase words are derived from the double total, so they always match the
        // displayed number.
        amountInWords = MyUtil.digitUppercase(allMoney);//大写金额

        allTv.setLeftTopString("总金额: " + allMoney);
        allTv.setLeftBottomString("大    写: " + amountInWords);

    }

    /*******************************************部门数据*****************************************************/

    @Override
    public void getUserCompanyDeptSuccess(List<UserCompanyDeptBean> userCompanyDeptBeans) {
        // Keeps the list for the department dialog. With none it shows a toast. With exactly one
        // it selects that department. With more than one it leaves the choice to the stvBm dialog.
        super.getUserCompanyDeptSuccess(userCompanyDeptBeans);

        this.userCompanyDeptBeanList = userCompanyDeptBeans;

        if (userCompanyDeptBeans == null || userCompanyDeptBeans.size() <= 0) {
            XToastUtils.toast("当前账号没有部门,不能操作");
            return;
        }

        if (userCompanyDeptBeans.size() == 1) {
            stvBm.setRightString(userCompanyDeptBeans.get(0).getDeptName());
            deptId = userCompanyDeptBeans.get(0).getId();
        }
    }

    /***********************************************************************************************/

    @OnClick({R.id.footTv, R.id.addAccountTv, R.id.stvBm, R.id.submitBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addAccountTv:
                //添加账户信息
                openNewPage(AccountListFragment.class);
                break;
            case R.id.footTv:
                // Appends an empty row and refreshes the adapter. The total needs no recompute
                // until that row gets an amount.
                BaoXiaoBean baoXiaoBean = new BaoXiaoBean();
                baoXiaoBeanList.add(baoXiaoBean);
                adapter.replaceData(baoXiaoBeanList);
                break;
            case R.id.stvBm:
                //选择部门
                if (null != userCompanyDeptBeanList && userCompanyDeptBeanList.size() > 1) {
                    String[] dataset1 = new String[userCompanyDeptBeanList.size()];
                    for (int i = 0; i < userCompanyDeptBeanList.size(); i++) {
                        dataset1[i] = userCompanyDeptBeanList.get(i).getDeptName();
                    }
                    DialogLoader.getInstance().showSingleChoiceDialog(
                            getContext(),
                            "请选择部门",
                            dataset1,
                            0,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    stvBm.setRightString(dataset1[which]);
                                    // `which` indexes both dataset1 and userCompanyDeptBeanList,
                                    // because dataset1 was built from that list in order.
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
        }
    }

    /**
     * Checks run in order: each row's amount must be non-zero and its bill count positive,
     * reported with a 1-based row number; then the account must be set. Prefilled attachments post
     * immediately. Otherwise picked images must exist and a department must be chosen before the
     * upload chain starts.
     */
    private void submitData() {
        for (int i = 0; i < baoXiaoBeanList.size(); i++) {
            if (baoXiaoBeanList.get(i).getAmount().compareTo(BigDecimal.ZERO) == 0) {
                XToastUtils.toast("第" + (i + 1) + "项金额不能为0");
                return;
            }
            if (baoXiaoBeanList.get(i).getBillNumber() <= 0) {
                XToastUtils.toast("第" + (i + 1) + "项附单据不能为0");
                return;
            }
        }

        if (accountBean == null) {
            XToastUtils.toast("请添加收款账户");
            return;
        }

        if (null != fileInfoChats && fileInfoChats.size() > 0) {
            initiation();
        } else {
            if (upLoadFileList.size() > 0) {
                if (deptId <= 0) {
                    XToastUtils.toast("请选择部门");
                    return;
                }
                // The upload chain ends in initiation, which posts the form once every URL has
                // been collected.
                getOSSKey();
            } else {
                XToastUtils.toast("报销必须传附件");
            }
        }

    }

}
