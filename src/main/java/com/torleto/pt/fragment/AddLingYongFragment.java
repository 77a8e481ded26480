/*
 * Builds a form for receiving goods: a swipeable list of rows (name, unit, quantity), a department
 * picker and a remark box, which it posts to the server in one request. initViews seeds one empty
 * row and calls initData, which requests the user's departments and, when a "resubmitData"
 * argument holds JSON, refills the rows, remark and department from it. Sticky events tagged 17,
 * 18 and 19 each write one field into the row whose index the event carries. goodsBeanList is the
 * one list that submitData validates and sends, and deptId must be positive before anything is
 * posted.
 */
package com.torleto.pt.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.google.gson.Gson;
import com.torleto.pt.R;
import com.torleto.pt.adapter.listener.OnRemoveListener;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.fragment.adapter.LingYongAdapter;
import com.torleto.pt.fragment.bean.AddLingYongBean;
import com.torleto.pt.fragment.bean.GoodsBean;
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

@Page(name = "领用")
public class AddLingYongFragment extends BaseFragment {
    /**
     * Sent as the "moduleId" entry of every request built in submitData.
     */
    public static final int moduleId = 22;
    @BindView(R.id.recyclerView)
    SwipeRecyclerView recyclerView;
    @BindView(R.id.stvBm)
    SuperTextView stvBm;
    @BindView(R.id.submitBtn)
    RoundButton submitBtn;
    @BindView(R.id.base_ed2)
    MultiLineEditText base_ed2;
    LingYongAdapter adapter;
    int positionTag;
    GoodsBean GoodsBean;
    /**
     * Backing rows for the adapter and the exact list sent as "receiveDetails"; initViews starts
     * it with one row and the remove listener never lets it drop below one.
     */
    List<GoodsBean> goodsBeanList = new ArrayList<>();

    /**
     * White immersive bar, 120 high, with the back icon swapped for a vector drawable; the close
     * action finishes the whole host activity, while a successful submit only pops this page.
     */
    @Override
    protected TitleBar initTitle() {
        StatusBarUtils.initStatusBarStyle(getActivity(), false, Color.WHITE);
        TitleBar titleBar = super.initTitle().setImmersive(true);
        titleBar.setHeight(120);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setTitle("领用");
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
    protected int getLayoutId() {
        return R.layout.lingyong_fragment;
    }

    @Override
    protected void initViews() {
        adapter = new LingYongAdapter(getActivity());
        WidgetUtils.initRecyclerView(recyclerView, 0);
        recyclerView.setAdapter(adapter);
        // The seed row is also kept in the GoodsBean field, so both refer to the same object until
        // initData rebuilds the list from resubmit data.
        GoodsBean GoodsBean = new GoodsBean();
        this.GoodsBean = GoodsBean;
        goodsBeanList.add(GoodsBean);
        adapter.replaceData(goodsBeanList);

        // Placeholder texts, shown until a department is picked or remark typed.
        stvBm.setRightString("请选择部门");
        base_ed2.setHintText("请填写");


        // A swipe-remove is ignored when only one row is left: with two rows, removing position 0
        // leaves one, and a further removal request does nothing.
        adapter.setOnRemoveListener(new OnRemoveListener() {
            @Override
            public void onRemove(int position) {
                if (goodsBeanList.size() > 1) {
                    goodsBeanList.remove(position);
                    adapter.remove(position);
                }
            }
        });
        initData();
    }

    private void initData() {
        // The department request is issued before the argument check, so it runs even when the
        // page opens with no arguments.
        getUserCompanyDept();
        if (getArguments() == null) return;
        String resubmitData = getArguments().getString("resubmitData");
        // Only name, unit and quantity are copied from each stored detail; clearing first drops
        // the empty seed row so a resubmitted form has exactly the stored rows.
        if (!TextUtils.isEmpty(resubmitData)) {
            AddLingYongBean bean = new Gson().fromJson(resubmitData, AddLingYongBean.class);
            goodsBeanList.clear();
            for (AddLingYongBean.ListReceiveDetailsBean b : bean.getListReceiveDetails()) {
                GoodsBean goodsBean = new GoodsBean();
                goodsBean.setGoodsName(b.getGoodsName());
                goodsBean.setGoodsUnit(b.getGoodsUnit());
                goodsBean.setReceiveNumber(b.getReceiveNumber());
                goodsBeanList.add(goodsBean);
            }
            adapter.replaceData(goodsBeanList);

            base_ed2.setContentText(bean.getRemark());
            stvBm.setRightString(bean.getDeptName());
            // Restoring deptId lets a resubmission pass the department check in submitData without
            // opening the picker.
            deptId = bean.getDeptId();
        }
    }

    /**
     * Sticky, so an event posted before this page subscribed is still delivered, on the main
     * thread. The event's id is an index into goodsBeanList: tag 18 with id 1 sets the unit of the
     * second row from the carried GoodsBean. Tags other than 17, 18 and 19 are ignored.
     */
    @Override
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if (event != null) {
            switch (event.getTag()) {
                case 17:
                    GoodsBean bean1 = (GoodsBean) event.getEventBean().getBaseBean();
                    int id1 = event.getEventBean().getId();
                    goodsBeanList.get(id1).setGoodsName(bean1.getGoodsName());

                    break;
                case 18:
                    GoodsBean bean2 = (GoodsBean) event.getEventBean().getBaseBean();
                    int id2 = event.getEventBean().getId();
                    goodsBeanList.get(id2).setGoodsUnit(bean2.getGoodsUnit());
                    break;

                case 19:
                    GoodsBean bean3 = (GoodsBean) event.getEventBean().getBaseBean();
                    int id3 = event.getEventBean().getId();
                    goodsBeanList.get(id3).setReceiveNumber(bean3.getReceiveNumber());

                    break;
            }
        }
    }

    /**
     * Exactly one department is filled in and chosen at once; several are kept for the picker in
     * onClick; a null or empty list only shows a toast that the account has no department and
     * can't operate, leaving deptId as it was.
     */
    @Override
    public void getUserCompanyDeptSuccess(List<UserCompanyDeptBean> userCompanyDeptBeanList) {
        super.getUserCompanyDeptSuccess(userCompanyDeptBeanList);
        this.userCompanyDeptBeanList = userCompanyDeptBeanList;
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
     * One handler for three views, told apart by view id.
     */
    @OnClick({R.id.footTv, R.id.stvBm, R.id.submitBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.footTv:
                // Appends an empty row and hands the whole list back to the adapter, so the new
                // row appears at the end.
                GoodsBean bean = new GoodsBean();
                goodsBeanList.add(bean);
                adapter.replaceData(goodsBeanList);
                break;
            case R.id.submitBtn:
                submitData();
                break;

            case R.id.stvBm: {
                // The picker opens only for more than one department; with one it is already
                // chosen, and with none the tap does nothing. Names are listed in list order with
                // index 0 preselected, so which maps straight back: picking which = 2 of three
                // shows dataset[2] and takes the id of list item 2.
                if (userCompanyDeptBeanList != null && userCompanyDeptBeanList.size() > 1) {
                    String[] dataset = new String[userCompanyDeptBeanList.size()];
                    for (int i = 0; i < userCompanyDeptBeanList.size(); i++) {
                        dataset[i] = userCompanyDeptBeanList.get(i).getDeptName();
                    }
                    DialogLoader.getInstance().showSingleChoiceDialog(getContext(), "请选择部门", dataset, 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            stvBm.setRightString(dataset[which]);
                            deptId = userCompanyDeptBeanList.get(which).getId();
                        }
                    }, getString(R.string.lab_yes), getString(R.string.lab_no));
                }
            }
            break;
        }
    }

    /**
     * Rows are checked in order and the first failing field stops the submit with a 1-based row
     * number: if row index 1 has no unit the toast reads row 2, and a quantity of 0 or less is
     * rejected the same way.
     */
    private void submitData() {
        for (int i = 0; i < goodsBeanList.size(); i++) {
            if (StringUtil.isEmpty(goodsBeanList.get(i).getGoodsName())) {
                XToastUtils.toast("第" + (i + 1) + "项物品名称不能为空");
                return;
            }
            if (StringUtil.isEmpty(goodsBeanList.get(i).getGoodsUnit())) {
                XToastUtils.toast("第" + (i + 1) + "项单位不能为空");
                return;
            }
            if (goodsBeanList.get(i).getReceiveNumber() <= 0) {
                XToastUtils.toast("第" + (i + 1) + "项领用数量不能为0");
                return;
            }
        }


        // The department is checked only after every row passes, so row errors are shown first.
        if (deptId <= 0) {
            XToastUtils.toast("请选择部门");
            return;
        }
        // Request body: {deptId, moduleId, applyReceiveGoods: {receiveDetails: rows, remark:
        // text}}.
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> map2 = new HashMap<>();
        map2.put("receiveDetails", goodsBeanList);
        map2.put("remark", base_ed2.getContentText());
        map.put("deptId", deptId);
        map.put("moduleId", moduleId);
        map.put("applyReceiveGoods", map2);
        IdeaApi.getApiService().initiation(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse>(true) {
                    @Override
                    public void onSuccess(BasicResponse basicResponse) {
                        // On success the page pops back before the toast; on failure the error
                        // message is shown and the form stays filled so the user can retry.
                        popToBack();
                        XToastUtils.toast("提交成功");
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }
}
