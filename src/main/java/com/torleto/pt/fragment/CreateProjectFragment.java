/*
 * Collects a project-setup form and sends it to the server as one request. initViews binds the
 * widgets, adds cost and exchange-rate watchers that keep a converted RMB amount, and starts the
 * loads that fill the name lists and bean lists the single-choice dialogs read. When a
 * "resubmitData" JSON argument is present, the fields, attachments and both people grids are
 * refilled from it. Pressing submit runs verify, which either calls submit at once or first
 * uploads each newly picked image to OSS one after another, builds the attachment list from the
 * URLs and then calls submit. Picked leaders and members live in static lists that other pages can
 * reach, and the grids are refreshed from them through data1 and data2.
 */
package com.torleto.pt.fragment;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.beardedhen.androidbootstrap.BootstrapEditText;
import com.google.gson.Gson;
import com.torleto.pt.R;
import com.torleto.pt.activity.chat.bean.FileInfoChat;
import com.torleto.pt.allbean.bean.OSSSTSBean;
import com.torleto.pt.allbean.bean.ProjectDictionaryBean;
import com.torleto.pt.base.BaseBean;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.dept.adapter.ChoseUserAdapter;
import com.torleto.pt.dept.bean.DeptBean;
import com.torleto.pt.fragment.bean.AddMettingBean;
import com.torleto.pt.fragment.bean.CreateProjectDetailBean;
import com.torleto.pt.fragment.bean.UserCompanyDeptBean;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.pictureselector.FullyGridLayoutManager;
import com.torleto.pt.pictureselector.GlideEngine;
import com.torleto.pt.pictureselector.adapter.GridImageAdapter;
import com.torleto.pt.upload.UpLoadBean;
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
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.dialog.DialogLoader;
import com.xuexiang.xui.widget.edittext.MultiLineEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.resource.ResUtils;
import com.xuexiang.xutil.tip.ToastUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@Page(name = "立项")
public class CreateProjectFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Sent as "moduleId" next to "deptId" and the form map in every submission.
     */
    public static final int moduleId = 25;
    //布局控件
    private MultiLineEditText etNum, etName, etAddress, etIntroduction;
    /**
     * Their text is parsed as BigDecimal by the watchers and sent as plain strings by submit.
     */
    private BootstrapEditText etCost, etParities;
    private SuperTextView tvDate, tvProjectType, tvAttribute, tvDepartment, tvCoinType;
    private TextView tvRMB;
    //recyclerview
    private SwipeRecyclerView rvLeader, rvMember;
    private RecyclerView rvImg;
    /**
     * Static so the static data1 and data2 can reach them; initRecyclerView replaces both each
     * time it runs.
     */
    private static ChoseUserAdapter choseUserAdapter1;
    private static ChoseUserAdapter choseUserAdapter2;
    //部门
    private List<String> departmentStr;
    //参数
    private int projectTypeId, projectAttributeId, coinTypeId;
    /**
     * Each bean list is index-aligned with the name list of the same kind: the dialog shows names
     * and looks the chosen index up in the bean list, so both must be filled in the same order.
     */
    private List<ProjectDictionaryBean.DataDTO> coinTypeList, projectTypeList, projectAttributeList;
    private List<String> coinTypeStr, projectTypeStr,  projectAttributeStr;
    //图片
    private List<FileInfoChat> fileInfoChats;
    /**
     * Grid adapter for the attachments; the add tile and the picker callback both act on it.
     */
    GridImageAdapter imgAdapter;
    /**
     * Local paths of the images from the latest pick, aligned by index with upLoadFileList; when
     * it is non-empty, verify uploads before submitting.
     */
    private List<String> imgPathList;
    //oss
    private List<String> imgUrlList;
    /**
     * Working queue copied from imgPathList; upload removes its head after each success, so
     * imgPathList itself is not consumed.
     */
    private List<String> imgPathBackUpList;
    //选用的参与人id
    private List<Integer> memberIds;
    /**
     * Converted RMB amount sent as "rmb"; null until a watcher computes it from both inputs or
     * resubmit data restores it.
     */
    private Double rmb;
    //图片适配器委托对象
    private final GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick(int type) {
            // The add-tile type is ignored: every click opens the same picker on the attachment
            // grid.
            chosePhoto(imgAdapter);
        }
    };

    @Override
    protected TitleBar initTitle() {
        // White status bar and an immersive white title bar with a gray title, a back icon and a
        // close action on the right.
        StatusBarUtils.initStatusBarStyle(getActivity(), false, Color.WHITE);
        TitleBar titleBar = super.initTitle().setImmersive(true);
        titleBar.setHeight(120);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setTitle("立项");
        titleBar.setTitleColor(getResources().getColor(R.color.home_gray));
        titleBar.setLeftImageDrawable(null);
        titleBar.setLeftImageDrawable(ResUtils.getVectorDrawable(getContext(), R.drawable.ic_action_back_f2));
        titleBar.setLeftTextColor(getResources().getColor(R.color.home_gray));
        titleBar.setActionTextColor(ThemeUtils.resolveColor(Objects.requireNonNull(getActivity()), R.attr.colorAccent));
        titleBar.addAction(new TitleBar.ImageAction(R.mipmap.ic_close) {
            @Override
            public void performAction(View view) {
                // The close action finishes the whole host activity, not only this page.
                getActivity().finish();
            }
        });
        return titleBar;
    }


    @Override
    protected void initViews() {
        tvRMB = findViewById(R.id.tv_create_project_rmb);
        tvDate = findViewById(R.id.tv_create_project_start_date);
        tvCoinType = findViewById(R.id.tv_create_project_start_coin_type);
        tvProjectType = findViewById(R.id.tv_create_project_type);
        tvAttribute = findViewById(R.id.tv_create_project_attribute);
        tvDepartment = findViewById(R.id.tv_create_project_department);
        // Every selector, the two people buttons and submit all go through onClick, which
        // dispatches by view id.
        tvDate.setOnClickListener(this);
        tvCoinType.setOnClickListener(this);
        tvProjectType.setOnClickListener(this);
        tvAttribute.setOnClickListener(this);
        tvDepartment.setOnClickListener(this);
        findViewById(R.id.iv_create_project_leader).setOnClickListener(this);
        findViewById(R.id.iv_create_project_member).setOnClickListener(this);
        findViewById(R.id.submitBtn).setOnClickListener(this);
        initET();
        initRecyclerView();
        // Order matters: initET and initRecyclerView create the inputs and adapters that the
        // resubmit refill inside initData writes into, so initData must run last.
        initData();
    }

    private void initET() {
        etNum = findViewById(R.id.et_create_project_num);
        etName = findViewById(R.id.et_create_project_name);
        etAddress = findViewById(R.id.et_create_project_address);
        etCost = findViewById(R.id.et_create_project_cost);
        etParities = findViewById(R.id.et_create_project_parities);
        etIntroduction = findViewById(R.id.et_create_project_introduction);
        //设置输入框的最大长度和小数点后的位数
        MoneyInputFilter inputFilter = new MoneyInputFilter();
        // The cost filter gets a decimal length of 2; the rate filter below uses the same cap with
        // a decimal length of 4.
        inputFilter.setMaxValue(999999999.00);
        inputFilter.setDecimalLength(2);
        InputFilter[] filters = {inputFilter};
        etCost.setFilters(filters);
        etCost.setBackground(null);

        //汇率
        MoneyInputFilter inputFilter2 = new MoneyInputFilter();
        inputFilter2.setMaxValue(999999999.00);
        inputFilter2.setDecimalLength(4);
        InputFilter[] filters2 = {inputFilter2};
        etParities.setFilters(filters2);
        etParities.setBackground(null);

        //设置输入框联动处理的数字格式,保留两位小数
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");

        //设置编辑框监听,改变底部计算的值
        etCost.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty cost resets the label to its bare caption.
                if (TextUtils.isEmpty(editable)) {
                    tvRMB.setText("折算人民币");
                } else {
                    //获取汇率
                    String rates = etParities.getText().toString();
                    if (TextUtils.isEmpty(rates)) {
                        tvRMB.setText("折算人民币：" + editable.toString() + "元");
                    } else {
                        // Both operands come straight from the input text as BigDecimal, so no
                        // binary rounding happens before formatting; rmb is parsed back from the
                        // formatted string, so "648.90" gives 648.9.
                        BigDecimal result = (new BigDecimal(editable.toString())).multiply(new BigDecimal(rates));
                        String resultStr = decimalFormat.format(result);
                        tvRMB.setText("折算人民币：" + resultStr + "元");
                        rmb = Double.valueOf(resultStr);
                    }
                }
            }
        });
        //汇率
        etParities.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Mirrors the cost watcher with the roles swapped, so editing either field
                // recomputes the same product.
                if (TextUtils.isEmpty(editable)) {
                    tvRMB.setText("折算人民币");
                } else {
                    //获取工程造价
                    String rates = etCost.getText().toString();
                    if (TextUtils.isEmpty(rates)) {
                        tvRMB.setText("折算人民币：" + editable.toString() + "元");
                    } else {
                        BigDecimal result = (new BigDecimal(rates)).multiply(new BigDecimal(editable.toString()));
                        String resultStr = decimalFormat.format(result);
                        tvRMB.setText("折算人民币：" + resultStr + "元");
                        rmb = Double.valueOf(resultStr);
                    }
                }
            }
        });

    }

    private void initRecyclerView() {
        rvLeader = findViewById(R.id.rv_create_project_leader);
        rvMember = findViewById(R.id.rv_create_project_member);
        rvImg = findViewById(R.id.rv_create_project_img);
        // Four equal columns with 8 dp spacing for the attachment thumbnails.
        rvImg.setLayoutManager(new FullyGridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
        rvImg.addItemDecoration(new GridSpacingItemDecoration(4, ScreenUtils.dip2px(getContext(), 8), false));
        imgAdapter = new GridImageAdapter(getContext(), onAddPicClickListener, 1);
        //删除图片
        imgAdapter.setOnItemDeleteListener(position -> {
            // Removes by adapter position. This assumes the grid order matches fileInfoChats, as
            // set up when resubmitted attachments are restored, and the new picks to upload.
            if (fileInfoChats != null && position < fileInfoChats.size()) {
                fileInfoChats.remove(position);
            }
            // imgPathList and upLoadFileList are built in the same loop, so both lose the same
            // position to stay aligned.
            if (imgPathList != null && position < imgPathList.size()) {
                imgPathList.remove(position);
                upLoadFileList.remove(position);
            }
        });
        // The grid accepts at most 8 images.
        imgAdapter.setSelectMax(8);
        rvImg.setAdapter(imgAdapter);
        //choseuserAdapter
        choseUserAdapter1 = new ChoseUserAdapter(getActivity());
        WidgetUtils.initGridRecyclerView(rvLeader, 3);
        rvLeader.setAdapter(choseUserAdapter1);
        choseUserAdapter2 = new ChoseUserAdapter(getActivity());
        WidgetUtils.initGridRecyclerView(rvMember, 3);
        rvMember.setAdapter(choseUserAdapter2);

        // Deleting a leader removes it from the grid and then the first entry with the same id
        // from choseUserList1, the list that verify checks and submit reads.
        choseUserAdapter1.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.delUserLayout) {
                //1.adapter中移除数据
                DeptBean.UserVO user = (DeptBean.UserVO) choseUserAdapter1.getData().get(position);
                choseUserAdapter1.remove(position);
                //2.从总的list中移除对应的id
                if (choseUserList1.size() > 0) {
                    for (int i = 0; i < choseUserList1.size(); i++) {
                        if (choseUserList1.get(i).getId() == user.getId()) {
                            choseUserList1.remove(i);
                            break;
                        }
                    }
                }
            }
        });
        //项目组人员
        choseUserAdapter2.setOnItemChildClickListener((adapter, view, position) -> {
            // Same removal for members, kept in choseUserList2, whose ids become "participants" on
            // submit.
            if (view.getId() == R.id.delUserLayout) {
                //1.adapter中移除数据
                DeptBean.UserVO user = (DeptBean.UserVO) choseUserAdapter2.getData().get(position);
                choseUserAdapter2.remove(position);
                //2.从总的list中移除对应的id
                if (choseUserList2.size() > 0) {
                    for (int i = 0; i < choseUserList2.size(); i++) {
                        if (choseUserList2.get(i).getId() == user.getId()) {
                            choseUserList2.remove(i);
                            break;
                        }
                    }
                }
            }
        });
    }

    private void initData() {
        // The lists are created before any request starts, because the response handlers append
        // into them.
        coinTypeList = new ArrayList<>();
        projectTypeList = new ArrayList<>();
        projectAttributeList = new ArrayList<>();
        coinTypeStr = new ArrayList<>();
        projectTypeStr = new ArrayList<>();
        projectAttributeStr = new ArrayList<>();
        departmentStr = new ArrayList<>();
        memberIds = new ArrayList<>();
        getProjectDictionaries();
        // The Handler posts to the looper of the thread running initViews; the project-type and
        // department loads start 100 ms and 300 ms after the dictionary request instead of all at
        // once.
        Handler handler = new Handler();
        handler.postDelayed(this::getProjectTypeList, 100);
        //延迟获取部门
        handler.postDelayed(this::getUserCompanyDept, 300);
        //重新提交时回填数据
        initResubmitData();
    }

    private void initResubmitData() {
        // Created before the argument check so submit has a list to send even on a fresh form.
        fileInfoChats = new ArrayList<>();
        if (getArguments() == null) {
            return;
        }
        String resubmitData = getArguments().getString("resubmitData");
        if (!TextUtils.isEmpty(resubmitData)) {
            Gson gson = new Gson();
            // The argument is the JSON form of a CreateProjectDetailBean; all fields, the
            // currency, type, attribute and department ids included, are copied into the form.
            CreateProjectDetailBean mActivityDetailBean = gson.fromJson(resubmitData,
                    CreateProjectDetailBean.class);
            //编号
            etNum.setContentText(mActivityDetailBean.getProjectCode());
            etName.setContentText(mActivityDetailBean.getProjectName());
            tvDate.setRightString(MyUtil.getStrTime2(mActivityDetailBean.getPlannedStartDate()));
            etAddress.setContentText(mActivityDetailBean.getProjectPlace());
            // Setting cost and then rate fires both watchers, which recompute rmb; the stored
            // value is assigned after them so it wins, and the label prints it with Double's
            // toString, e.g. 648.9 rather than 648.90.
            etCost.setText(mActivityDetailBean.getEngineeringCost().toString());
            coinTypeId = mActivityDetailBean.getCurrency();
            tvCoinType.setRightString(mActivityDetailBean.getCurrencyName());
            etParities.setText(mActivityDetailBean.getExchangeRate().toString());
            rmb = mActivityDetailBean.getRmb().doubleValue();
            tvRMB.setText("折算人民币：" + rmb + "元");
            projectTypeId = mActivityDetailBean.getProjectType();
            tvProjectType.setRightString(mActivityDetailBean.getProjectTypeName());
            projectAttributeId = mActivityDetailBean.getProjectAttribute();
            tvAttribute.setRightString(mActivityDetailBean.getProjectAttributeName());
            etIntroduction.setContentText(mActivityDetailBean.getProjectBrief());
            tvDepartment.setRightString(mActivityDetailBean.getDeptName());
            deptId = mActivityDetailBean.getDeptId();

            //附件图片
            List<FileInfoChat> enclosureList = mActivityDetailBean.getListEnclosure();
            // Restored attachments go into fileInfoChats and the grid in the same order, which the
            // delete listener relies on; they are not put in imgPathList, so verify sends them
            // without uploading.
            if (enclosureList != null && enclosureList.size() > 0) {
                List<LocalMedia> localMediaList = new ArrayList<>();
                for (FileInfoChat enclosureDTO : enclosureList) {
                    fileInfoChats.add(enclosureDTO);
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(enclosureDTO.getFilePath());
                    localMediaList.add(localMedia);
                }
                imgAdapter.setList(localMediaList);
                imgAdapter.notifyDataSetChanged();
            }
            //负责人list
            choseUserList1 = new ArrayList<>();
            for (AddMettingBean.MeetingUserInfoBean meetingUserInfoBean : mActivityDetailBean.getLeaderList()) {
                DeptBean.UserVO userVO = new DeptBean.UserVO();
                userVO.setId(meetingUserInfoBean.getUserId());
                userVO.setUserName(meetingUserInfoBean.getUserName());
                userVO.setIcon(meetingUserInfoBean.getIcon());
                choseUserList1.add(userVO);
            }
            choseUserAdapter1.replaceData(choseUserList1);
            //参与人list
            choseUserList2 = new ArrayList<>();
            for (AddMettingBean.MeetingUserInfoBean meetingUserInfoBean : mActivityDetailBean.getParticipantsList()) {
                DeptBean.UserVO userVO = new DeptBean.UserVO();
                userVO.setId(meetingUserInfoBean.getUserId());
                userVO.setUserName(meetingUserInfoBean.getUserName());
                userVO.setIcon(meetingUserInfoBean.getIcon());
                choseUserList2.add(userVO);
            }
            choseUserAdapter2.replaceData(choseUserList2);
        }
    }

    private void submit() {
        // Cleared first so a repeated submit does not add the same ids twice.
        memberIds.clear();
        for (DeptBean.UserVO userVO : choseUserList2) {
            memberIds.add(userVO.getId());
        }
        // Request shape: top-level "deptId" and "moduleId" plus an "applyProject" map that carries
        // the form fields.
        Map<String, Object> item = new HashMap<>();
        Map<String, Object> resultObj = new HashMap<>();
        item.put("projectCode", etNum.getContentText());
        item.put("projectName", etName.getContentText());
        // The date label text is turned back into a long with MyUtil.getLongTimeYYMMDDHHMM.
        item.put("plannedStartDate", MyUtil.getLongTimeYYMMDDHHMM(tvDate.getRightString()));
        item.put("projectPlace", etAddress.getContentText());
        item.put("engineeringCost", etCost.getText().toString());
        item.put("currency", coinTypeId);
        item.put("exchangeRate", etParities.getText().toString());
        item.put("rmb", rmb);
        item.put("projectType", projectTypeId);
        item.put("projectAttribute", projectAttributeId);
        item.put("projectBrief", etIntroduction.getContentText());
        // Only the first leader is sent; verify makes sure the list is non-empty before submit
        // runs.
        item.put("leader", choseUserList1.get(0).getId());
        item.put("participants",memberIds);
        // After an upload this is the list rebuilt from the URLs; without new picks it is the
        // restored list or an empty one.
        item.put("enclosure", fileInfoChats);
        resultObj.put("deptId", deptId);
        resultObj.put("moduleId", moduleId);
        resultObj.put("applyProject", item);
        IdeaApi.getApiService().initiation(resultObj)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(false) {
                    @Override
                    public void onSuccess(BasicResponse resp) {
                        // Success leaves the page and then shows the toast.
                        popToBack();
                        XToastUtils.toast("提交成功");
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // Closes the loader opened by getOSSKey when the images were uploaded
                        // first.
                        getMessageLoader().dismiss();
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    /**
     * 操作字典数据的弹框列表
     *
     * @param dictionaryList 选项名称数组
     * @param title          所选字典类型
     * @param type           1：币种，2：项目类型，3：项目属性，4：部门
     */
    private void showDictionaryListDialog(String[] dictionaryList, String title, int type) {
        // The lists load asynchronously, so an empty array means nothing has arrived yet or the
        // server sent none; the dialog is skipped then.
        if (dictionaryList.length == 0) {
            ToastUtils.toast("暂无数据");
            return;
        }
        // Index 0 is preselected; the fields change only when the listener fires with the chosen
        // index.
        DialogLoader.getInstance().showSingleChoiceDialog(
                getContext(),
                title,
                dictionaryList,
                0,
                (dialog, which) -> {
                    // which indexes the bean list matching type, which is correct only while each
                    // name list shares its bean list's order, as the load handlers keep it.
                    switch (type) {
                        case 1:
                            //1：币种
                            ProjectDictionaryBean.DataDTO coinType = coinTypeList.get(which);
                            tvCoinType.setRightString(coinType.getName());
                            coinTypeId = coinType.getId();
                            break;
                        case 2:
                            //2：项目类型
                            ProjectDictionaryBean.DataDTO projectType = projectTypeList.get(which);
                            tvProjectType.setRightString(projectType.getName());
                            projectTypeId = projectType.getId();
                            break;
                        case 3:
                            //3：项目属性
                            ProjectDictionaryBean.DataDTO projectAttribute = projectAttributeList.get(which);
                            tvAttribute.setRightString(projectAttribute.getName());
                            projectAttributeId = projectAttribute.getId();
                            break;
                        case 4:
                            //4：所属部门
                            UserCompanyDeptBean userCompanyDeptBean = userCompanyDeptBeanList.get(which);
                            tvDepartment.setRightString(userCompanyDeptBean.getDeptName());
                            deptId = userCompanyDeptBean.getId();
                            break;
                        default:
                            break;
                    }
                },
                getString(R.string.lab_yes),
                getString(R.string.lab_no)
        );
    }

    //获取币种和项目属性字典
    private void getProjectDictionaries() {
        Map<String, Object> params = new HashMap<>();
        // One request covers dictionary types 1 and 3; the switch below keeps currency (1) and
        // project attribute (3) and drops any other type.
        params.put("typeIds", "1,3");
        IdeaApi.getApiService().projectDictionariesList(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<List<ProjectDictionaryBean>>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<List<ProjectDictionaryBean>> resp) {
                        if (resp != null) {
                            for (ProjectDictionaryBean dictionaryBean : resp.getResult()) {
                                switch (dictionaryBean.getType()) {
                                    case 1:
                                        //1：币种
                                        coinTypeList.addAll(dictionaryBean.getData());
                                        break;
                                    case 3:
                                        //3：项目属性
                                        projectAttributeList.addAll(dictionaryBean.getData());
                                        break;
                                    default:
                                        break;
                                }
                            }
                            // Names are appended after all beans, in bean order, keeping the index
                            // alignment the dialog relies on.
                            for (ProjectDictionaryBean.DataDTO coinType : coinTypeList) {
                                coinTypeStr.add(coinType.getName());
                            }
                            for (ProjectDictionaryBean.DataDTO projectAttribute : projectAttributeList) {
                                projectAttributeStr.add(projectAttribute.getName());
                            }
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    //获取项目类型
    private void getProjectTypeList() {
        HashMap<String, Object> params = new HashMap<>();
        // Empty params; project types come from their own endpoint rather than the dictionary
        // request.
        IdeaApi.getApiService().getProjectTypeList(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<List<ProjectDictionaryBean.DataDTO>>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<List<ProjectDictionaryBean.DataDTO>> resp) {
                        if (resp != null && resp.getResult() != null) {
                            // Appends to the list, and names follow in the same order; initData
                            // calls this once.
                            projectTypeList.addAll(resp.getResult());
                            for (ProjectDictionaryBean.DataDTO projectType : projectTypeList) {
                                projectTypeStr.add(projectType.getName());
                            }
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    @Override
    public void getUserCompanyDeptSuccess(List<UserCompanyDeptBean> mUserCompanyDeptBeanList) {
        super.getUserCompanyDeptSuccess(mUserCompanyDeptBeanList);
        // Stored as it arrives, null or empty included, so dialog type 4 indexes the same list
        // departmentStr is built from.
        userCompanyDeptBeanList = mUserCompanyDeptBeanList;
        if (mUserCompanyDeptBeanList != null && mUserCompanyDeptBeanList.size() > 0) {
            for (UserCompanyDeptBean userCompanyDeptBean : mUserCompanyDeptBeanList) {
                departmentStr.add(userCompanyDeptBean.getDeptName());
            }
        } else {
            // With no departments, departmentStr stays empty and the department dialog only shows
            // its empty-data toast.
            XToastUtils.toast("当前账号没有部门,不能操作");
        }
    }

    //--------------------------------------选择照片 start--------------------------------------------------------
    private void chosePhoto(GridImageAdapter adapter) {
        // Multi-select image gallery with compression at quality 80 and no cropping; the selection
        // is delivered to MyResultCallback.
        PictureSelectorUIStyle mSelectorUIStyle = PictureSelectorUIStyle.ofDefaultStyle();
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .setPictureUIStyle(mSelectorUIStyle)
                .isWeChatStyle(true)// 是否开启微信图片选择风格
                .isUseCustomCamera(true)// 是否使用自定义相机
                .isWithVideoImage(true)// 图片和视频是否可以同选,只在onlyImage和ofAll模式下有效
                .isMaxSelectEnabledMask(true)// 选择数到了最大阀值列表是否启用蒙层效果
                .maxSelectNum(9) //最大图片选择数量
                .minSelectNum(1)
                .imageSpanCount(4)
                .isReturnEmpty(false)
                .closeAndroidQChangeWH(true)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// 设置相册Activity方向，不设置默认使用系统
                .isOriginalImageControl(false)// 是否显示原图控制按钮，如果设置为true则用户可以自由选择是否使用原图，压缩、裁剪功能将会失效
                .selectionMode(PictureConfig.MULTIPLE)
                .isSingleDirectReturn(false)//PictureConfig.SINGLE模式下是否直接返回
                .isPreviewImage(true)// 是否可预览图片
                .isPreviewVideo(true)//是否可预览视频
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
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
     * Holds the grid adapter through a WeakReference, so a pending picker result does not keep it
     * reachable on its own.
     */
    private class MyResultCallback implements OnResultCallbackListener<LocalMedia> {
        private WeakReference<GridImageAdapter> imgAdapterWeakReference;

        public MyResultCallback(GridImageAdapter adapter) {
            this.imgAdapterWeakReference = new WeakReference<>(adapter);
        }

        @Override
        public void onResult(List<LocalMedia> result) {
            // Each pick replaces the grid's whole list with the new selection.
            if (imgAdapterWeakReference.get() != null) {
                imgAdapterWeakReference.get().setList(result);
                imgAdapterWeakReference.get().notifyDataSetChanged();
            }
            // Both lists are rebuilt from scratch on each pick, in result order, so index i in
            // result, upLoadFileList and imgPathList is the same image.
            upLoadFileList = new ArrayList<>();
            imgPathList = new ArrayList<>();
            for (int i = 0; i < result.size(); i++) {
                UpLoadBean upLoadBean = new UpLoadBean();
                upLoadBean.setUrl(result.get(i).getCutPath());
                upLoadBean.getFileInfoChat().setFileName(TextUtils.isEmpty(result.get(i).getFileName()) ? "" : result.get(i).getFileName());
                upLoadBean.getFileInfoChat().setFileSize(result.get(i).getSize());
                upLoadBean.getFileInfoChat().setFilePath(getImagePath(result.get(i)));
                // Every picked file is recorded as "jpg"; its local path here is replaced by the
                // OSS URL after upload.
                upLoadBean.getFileInfoChat().setFileSuffix("jpg");
                upLoadFileList.add(upLoadBean);
                imgPathList.add(getImagePath(result.get(i)));
            }
        }

        @Override
        public void onCancel() {

        }
    }

    //获取图片路径
    private String getImagePath(LocalMedia media) {
        String path;
        // Uses the file from the last processing step: cropped only gives the crop path,
        // compressed (with or without crop) the compress path, otherwise the original, e.g. isCut
        // false and isCompressed true gives getCompressPath().
        if (media.isCut() && !media.isCompressed()) {
            //裁剪过
            path = media.getCutPath();
        } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
            //压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            path = media.getCompressPath();
        } else {
            //原图
            path = media.getPath();
        }
        return path;
    }

//----------------------------------------OSS------------------------------------

    //获取 ossbucketName
    private void getOSSKey() {
        // The loader is closed by an STS failure, an upload failure or a submit failure.
        getMessageLoader("提交中...").show();
        IdeaApi.getApiService().sts()
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.bindToLifecycle(getActivity()))
                .subscribe(new NewDefaultObserver<BasicResponse<OSSSTSBean>>(false) {
                    @Override
                    public void onSuccess(final BasicResponse<OSSSTSBean> resp) {
                        // The STS result carries the bucket name and the data MyOSSUtils builds
                        // the OSS client from.
                        uploadToOSS(resp.getResult());
                    }

                    @Override
                    public void onFail(Throwable e) {
                        getMessageLoader().dismiss();
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    //依次上传所选图片到OSS
    private void uploadToOSS(OSSSTSBean ossstsBean) {
        // A null result returns before any upload starts.
        if (ossstsBean == null)
            return;
        OSS oss = MyOSSUtils.getOSS(getContext(), ossstsBean);
        imgUrlList = new ArrayList<>();
        imgPathBackUpList = new ArrayList<>();
        // A copy, so the queue can be consumed while imgPathList stays as picked.
        imgPathBackUpList.addAll(imgPathList);
        // Only the first upload starts here and upload chains the rest; verify comes here only
        // when imgPathList is non-empty, so get(0) has an element.
        upload(oss, ossstsBean.getBucketName(), imgPathBackUpList.get(0));
    }

    private void upload(OSS oss, String bucketName, String picPath) {
        // Each file gets its own object key, captured so the success callback can build that
        // file's URL.
        String objectKey = MyOSSUtils.getApproveObjectKey();
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, picPath);
        // Uploads run one at a time: the next starts only from the previous success, which keeps
        // imgUrlList in the same order as upLoadFileList.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                String url = MyOSSUtils.getUrl(bucketName, objectKey);
                imgUrlList.add(url);
                // With three paths the queue goes 3, 2, 1, 0, and submit runs after the third
                // success.
                imgPathBackUpList.remove(0);
                if (imgPathBackUpList.size() > 0) {
                    upload(oss, bucketName, imgPathBackUpList.get(0));
                } else {
                    //上传完成
                    fileInfoChats = new ArrayList<>();
                    for (int i = 0; i < upLoadFileList.size(); i++) {
                        // Each local path is replaced by its URL at the same index, and the entry
                        // joins the new attachment list.
                        upLoadFileList.get(i).getFileInfoChat().setFilePath(imgUrlList.get(i));
                        fileInfoChats.add(upLoadFileList.get(i).getFileInfoChat());
                    }
                    submit();
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // A failure stops the chain and only closes the loader; the next submit copies
                // imgPathList into a fresh queue.
                getMessageLoader().dismiss();
            }
        });
    }

    //----------------------------------------OSS------------------------------------

    public static void data1() {
        // Static refreshers that reload each grid from its shared list; before initRecyclerView
        // has created the adapters they do nothing.
        if (choseUserAdapter1 != null) {
            choseUserAdapter1.replaceData(choseUserList1);
        }
    }

    public static void data2() {
        if (choseUserAdapter2 != null) {
            choseUserAdapter2.replaceData(choseUserList2);
        }
    }

    //校验数据
    private void verify() {
        // Checks run in form order and stop at the first empty field with a single toast.
        if (TextUtils.isEmpty(etNum.getContentText())) {
            ToastUtils.toast("请填写项目编号");
        } else if (TextUtils.isEmpty(etName.getContentText())) {
            ToastUtils.toast("请填写项目名称");
        } else if (TextUtils.isEmpty(tvDate.getRightString())) {
            ToastUtils.toast("请选择计划开始时间");
        } else if (TextUtils.isEmpty(etAddress.getContentText())) {
            ToastUtils.toast("请填写项目地点");
        } else if (TextUtils.isEmpty(etCost.getText().toString())) {
            ToastUtils.toast("请填写项目工程造价");
        } else if (TextUtils.isEmpty(tvCoinType.getRightString())) {
            ToastUtils.toast("请选择币种");
        } else if (TextUtils.isEmpty(etParities.getText().toString())) {
            ToastUtils.toast("请填写汇率");
        } else if (TextUtils.isEmpty(tvProjectType.getRightString())) {
            ToastUtils.toast("请选择项目类型");
        } else if (TextUtils.isEmpty(tvAttribute.getRightString())) {
            ToastUtils.toast("请选择项目属性");
        } else if (TextUtils.isEmpty(etIntroduction.getContentText())) {
            ToastUtils.toast("请填写项目简介");
        } else {
            // The people lists stay null until a picker or resubmit fills them; both start empty
            // here so the size checks below work.
            if (choseUserList1 == null) {
                choseUserList1 = new ArrayList<>();
                choseUserList2 = new ArrayList<>();
            }
            if (choseUserList1.size() == 0) {
                ToastUtils.toast("请添加项目牵头人");
            } else if (choseUserList2.size() == 0) {
                ToastUtils.toast("请添加项目组人员");
            } else if (TextUtils.isEmpty(tvDepartment.getRightString())) {
                ToastUtils.toast("请选择所属部门");
            } else if (imgPathList == null || imgPathList.size() == 0) {
                //没有新选的图片,直接提交
                submit();
            } else {
                // New picks are uploaded first, and submit runs after the last upload succeeds.
                getOSSKey();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_create_project_start_date:
                //开始时间
                showDatePicker(tvDate, "开始时间");
                break;
            case R.id.tv_create_project_start_coin_type:
                //币种
                showDictionaryListDialog(coinTypeStr.toArray(new String[0]), "请选择币种", 1);
                break;
            case R.id.tv_create_project_type:
                //项目类型
                showDictionaryListDialog(projectTypeStr.toArray(new String[0]), "请选择项目类型", 2);
                break;
            case R.id.tv_create_project_attribute:
                //项目属性
                showDictionaryListDialog(projectAttributeStr.toArray(new String[0]), "请选择项目属性", 3);
                break;
            case R.id.tv_create_project_department:
                //所属部门
                showDictionaryListDialog(departmentStr.toArray(new String[0]), "请选择所属部门", 4);
                break;
            case R.id.iv_create_project_leader:
                // The leader and member buttons open the same DeptFragment page, differing only in
                // the base id, "4" or "5".
                BaseBean baseBean1 = new BaseBean();
                baseBean1.setBaseId("4");
                openNewPage(DeptFragment.class, "tag", baseBean1);
                break;
            case R.id.iv_create_project_member:
                BaseBean baseBean2 = new BaseBean();
                baseBean2.setBaseId("5");
                openNewPage(DeptFragment.class, "tag", baseBean2);
                break;
            case R.id.submitBtn:
                //提交
                verify();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The picked people are shared with the other forms: the next form starts with none.
        choseUserList1 = null;
        choseUserList2 = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_create_project;
    }
}
