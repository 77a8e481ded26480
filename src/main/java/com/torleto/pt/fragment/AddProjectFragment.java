/*
 * Runs a form for creating a project: three text fields, a list of liaison entries (unit, person
 * and phone), a department picker and a submit button. initViews seeds the list with one empty
 * entry and requests the user's departments. Sticky events then write edited values into entries
 * by index, and getUserCompanyDeptSuccess stores the departments and picks one automatically when
 * there is only one. submitData checks everything in a fixed order and posts a nested map, popping
 * back on success. projectBeans is shared between the adapter, the event handler and the request
 * body, so list indexes must stay aligned with adapter positions.
 */
package com.torleto.pt.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torleto.pt.R;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.fragment.adapter.LiXiangAdapter;
import com.torleto.pt.fragment.bean.ProjectBean;
import com.torleto.pt.fragment.bean.UserCompanyDeptBean;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.XToastUtils;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Page(name = "立项")
public class AddProjectFragment extends BaseFragment {

    @BindView(R.id.recyclerView)
    SwipeRecyclerView recyclerView;
    @BindView(R.id.stvBm)
    SuperTextView stvBm;
    @BindView(R.id.submitBtn)
    RoundButton submitBtn;
    @BindView(R.id.ed1)
    MultiLineEditText ed1;
    @BindView(R.id.ed2)
    MultiLineEditText ed2;
    @BindView(R.id.ed3)
    MultiLineEditText ed3;
    LiXiangAdapter adapter;
    /**
     * Backs the adapter rows, is mutated in place by onEvent, and is sent whole as liaisonDetails
     * on submit.
     */
    List<ProjectBean.LiaisonDetailsDTO> projectBeans = new ArrayList<>();
    /**
     * Starts as the first list entry, but onEvent overwrites it with each event payload, so it
     * only serves as a temporary holder afterwards.
     */
    ProjectBean.LiaisonDetailsDTO liaisonDetailsDTO;

    int purchaseType;

    @Override
    protected TitleBar initTitle() {
        StatusBarUtils.initStatusBarStyle(getActivity(), false, Color.WHITE);
        // The title bar is made immersive and is given a white background to match the white
        // status bar set just above.
        TitleBar titleBar =  super.initTitle().setImmersive(true);
        titleBar.setHeight(120);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setTitle("立项");
        titleBar.setTitleColor(getResources().getColor(R.color.home_gray));
        titleBar.setLeftImageDrawable(null);
        titleBar.setLeftImageDrawable(ResUtils.getVectorDrawable(getContext(), R.drawable.ic_action_back_f2));
        titleBar.setLeftTextColor(getResources().getColor(R.color.home_gray));
        titleBar.setActionTextColor(ThemeUtils.resolveColor(Objects.requireNonNull(getActivity()), R.attr.colorAccent));
        // The close action finishes the whole host activity instead of popping only this page.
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
        return R.layout.lixiang_fragment;
    }

    @Override
    protected void initViews() {
        adapter = new LiXiangAdapter(getActivity());
        // The row's right-image listener is installed only when its title view reports a child
        // click. It is installed again on every such click, and each new listener replaces the
        // previous one.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.tltleTv) {
                    SuperTextView stv1 = view.findViewById(R.id.tltleTv);
                    // The listener captures the entry object rather than the position, so that
                    // after earlier rows are removed it still finds the entry's current index.
                    final ProjectBean.LiaisonDetailsDTO item = projectBeans.get(position);
                    stv1.setRightImageViewClickListener(new SuperTextView.OnRightImageViewClickListener() {
                        @Override
                        public void onClick(ImageView imageView) {
                            // Keeps at least one liaison entry. The entry's current position is
                            // removed from both the list and the adapter, so the two stay in step.
                            int current = projectBeans.indexOf(item);
                            if (current >= 0 && projectBeans.size() > 1) {
                                projectBeans.remove(current);
                                adapter.remove(current);
                            }
                        }
                    });
                }
            }
        });
        WidgetUtils.initRecyclerView(recyclerView, 0);
        recyclerView.setAdapter(adapter);
        // One empty entry is added so that the form opens with a single liaison row ready to fill.
        liaisonDetailsDTO = new ProjectBean.LiaisonDetailsDTO();
        projectBeans.add(liaisonDetailsDTO);
        adapter.replaceData(projectBeans);
        stvBm.setRightString("请选择部门");
        // The caller must pass an arguments bundle; getInt returns 0 when the moduleId key is
        // absent.
        moduleId = getArguments().getInt("moduleId");
        // The request is asynchronous, and its result arrives in getUserCompanyDeptSuccess.
        getUserCompanyDept();
    }

    @Override
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        if (messageEvent != null) {
            // Tags 25, 26 and 27 copy only the unit, person or phone from the payload into the
            // entry at index getId, and leave the entry's other fields as they were; for example,
            // tag 26 with id 1 sets projectBeans[1]'s liaison person. An id outside the list
            // throws IndexOutOfBoundsException.
            switch (messageEvent.getTag()) {
                case 25:
                    liaisonDetailsDTO = (ProjectBean.LiaisonDetailsDTO) messageEvent.getEventBean().getBaseBean();
                    int id = messageEvent.getEventBean().getId();
                    projectBeans.get(id).setLiaisonUnit(liaisonDetailsDTO.getLiaisonUnit());
                    break;
                case 26:
                    liaisonDetailsDTO = (ProjectBean.LiaisonDetailsDTO) messageEvent.getEventBean().getBaseBean();
                    id = messageEvent.getEventBean().getId();
                    projectBeans.get(id).setLiaisonPerson(liaisonDetailsDTO.getLiaisonPerson());
                    break;
                case 27:
                    liaisonDetailsDTO = (ProjectBean.LiaisonDetailsDTO) messageEvent.getEventBean().getBaseBean();
                    id = messageEvent.getEventBean().getId();
                    projectBeans.get(id).setLiaisonNumber(liaisonDetailsDTO.getLiaisonNumber());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void getUserCompanyDeptSuccess(List<UserCompanyDeptBean> list) {
        super.getUserCompanyDeptSuccess(list);
        // The list is kept so that the department picker in onClick can build its choices from it.
        userCompanyDeptBeanList = list;
        // With no departments the method only shows a toast and leaves deptId unchanged.
        if (list == null || list.size() <= 0) {
            XToastUtils.toast("当前账号没有部门,不能操作");
        } else {
            // A single department is selected automatically; when there are several, the user must
            // choose one through stvBm.
            if (list.size() == 1) {
                stvBm.setRightString(list.get(0).getDeptName());
                deptId = list.get(0).getId();
            }
        }
    }

    /**
     * footTv has no bound field, and a click on it only appends a row.
     */
    @OnClick({R.id.stvBm, R.id.submitBtn, R.id.footTv })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submitBtn:
                submitData();
                break;
            case R.id.footTv:
                ProjectBean.LiaisonDetailsDTO ldDTO = new ProjectBean.LiaisonDetailsDTO();
                projectBeans.add(ldDTO);
                // replaceData is given the same list object so that the adapter redraws every row,
                // including the new empty one.
                adapter.replaceData(projectBeans);
                break;
            case R.id.stvBm:
                // The picker opens only when there are two or more departments; with one it is
                // already selected, and with none there is nothing to choose.
                if (userCompanyDeptBeanList == null || userCompanyDeptBeanList.size() <= 1) {
                    return;
                }
                String[] deptNames = new String[userCompanyDeptBeanList.size()];
                for (int i = 0; i < userCompanyDeptBeanList.size(); i++) {
                    deptNames[i] = userCompanyDeptBeanList.get(i).getDeptName();
                }
                // Index 0 is shown as checked, but deptId changes only when the user taps an item.
                // The which index addresses deptNames and the department list alike, because
                // deptNames was filled from that list in the same order.
                DialogLoader.getInstance().showSingleChoiceDialog(getContext(), "请选择部门", deptNames, 0,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                stvBm.setRightString(deptNames[which]);
                                deptId = userCompanyDeptBeanList.get(which).getId();
                            }
                        }, getString(R.string.lab_yes), getString(R.string.lab_no));
                break;
            default:
                break;
        }
    }

    private void submitData() {
        // Checks run in order: the three text fields, then each liaison entry's unit, person and
        // phone, then the department. The first failure shows a toast and stops, so an empty phone
        // in the second entry shows "第2项联系电话不能为空".
        if (StringUtil.isEmpty(ed1.getContentText())) {
            XToastUtils.toast("请填写项目名称");
            return;
        }
        if (StringUtil.isEmpty(ed2.getContentText())) {
            XToastUtils.toast("请填写项目概述");
            return;
        }
        if (StringUtil.isEmpty(ed3.getContentText())) {
            XToastUtils.toast("请填写项目类型");
            return;
        }
        for(int i =0;i<projectBeans.size();i++){
            if (StringUtil.isEmpty(projectBeans.get(i).getLiaisonUnit())) {
                XToastUtils.toast("第"+(i+1)+"项联系单位不能为空");
                return;
            }
            if (StringUtil.isEmpty(projectBeans.get(i).getLiaisonPerson())) {
                XToastUtils.toast("第"+(i+1)+"项联系人不能为空");
                return;
            }
            if (StringUtil.isEmpty(projectBeans.get(i).getLiaisonNumber())) {
                XToastUtils.toast("第"+(i+1)+"项联系电话不能为空");
                return;
            }
        }
        // A deptId of zero or below means that no department has been chosen.
        if (deptId <= 0) {
            XToastUtils.toast("请选择部门");
            return;
        }
        // The body puts deptId and moduleId at the top level and nests the project fields and the
        // liaison list under applyProject.
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> applyProject = new HashMap<>();
        // ed1 is checked as the project name and its text is sent as projectName, and ed2's text
        // is sent as projectBrief.
        applyProject.put("projectBrief", ed2.getContentText());
        applyProject.put("projectName", ed1.getContentText());
        applyProject.put("projectType", ed3.getContentText());
        applyProject.put("liaisonDetails", projectBeans);
        map.put("deptId", deptId);
        map.put("moduleId", moduleId);
        map.put("applyProject", applyProject);
        IdeaApi.getApiService()
                .initiation(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse basicResponse) {
                        // On success the page pops back to the previous screen before the
                        // confirmation toast is shown.
                        popToBack();
                        XToastUtils.toast("提交成功");
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // On failure the exception's message is shown as it is.
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

}
