/*
 * Shows, for one group room and a chosen day, who has signed in and who has not, as two tabs on
 * one screen. onCreate builds both lists, selects the signed-in tab and queries today, and the
 * date picker reruns the query for another day. Each successful reply clears both lists and, when
 * it has a result, refills them and updates the two counters. Tapping a signed-in row opens
 * GroupSignInPersonalStatisticalActivity for that member with the same roomId and the member's
 * userVO. Clicking a tab header only switches which list is visible and sends no new query.
 */
package com.torleto.pt.activity.chat;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torleto.pt.R;
import com.torleto.pt.adapter.GroupSignInAlreadySignAdapter;
import com.torleto.pt.adapter.UserAdapter;
import com.torleto.pt.allbean.bean.GroupSignInRecordBean;
import com.torleto.pt.allbean.bean.GroupSignInRecordListBean;
import com.torleto.pt.core.MyRxAppCompatActivity;
import com.torleto.pt.dept.bean.DeptBean;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.MyUtil;
import com.torleto.pt.utils.XToastUtils;
import com.torleto.pt.widget.SpaceItemDecoration;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.widget.picker.widget.TimePickerView;
import com.xuexiang.xui.widget.picker.widget.builder.TimePickerBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签到统计
 */
public class GroupSignInStatisticalActivity extends MyRxAppCompatActivity implements View.OnClickListener {

    private TextView tvDate;
    private TextView tvAlreadySignNum;
    private TextView tvAlreadySignLabel;
    private TextView tvUnSignNum;
    private TextView tvUnSignLabel;
    private RecyclerView rvAlreadySign;

    private RecyclerView rvUnSign;

    private TimePickerView timePicker;
    /**
     * This holds the last picked time in raw milliseconds. initData passes its own value to
     * getData and does not set this field.
     */
    private long time;
    private int roomId;

    private List<GroupSignInRecordListBean> alreadySignData;
    private GroupSignInAlreadySignAdapter alreadySignAdapter;

    private List<DeptBean.UserVO> unSignData;
    private UserAdapter unSignAdapter;

    @Override
    protected void initStatusBarStyle() {
        StatusBarUtils.initStatusBarStyle(this, false, Color.WHITE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_sign_in_statistical;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        tvDate = findViewById(R.id.tv_group_sign_in_statistical_date);
        tvAlreadySignNum = findViewById(R.id.tv_group_sign_in_statistical_already_sign);
        tvAlreadySignLabel = findViewById(R.id.tv_group_sign_in_statistical_already_sign_label);
        tvUnSignNum = findViewById(R.id.tv_group_sign_in_statistical_un_sign);
        tvUnSignLabel = findViewById(R.id.tv_group_sign_in_statistical_un_sign_label);
        // initRecyclerView has to run before setUnSignInSelected, which sets the visibility of
        // both RecyclerViews and would otherwise reach null fields.
        initRecyclerView();
        // The screen starts on the signed-in tab, with its counter and label selected, its list
        // visible and the unsigned grid hidden.
        setUnSignInSelected(false);

        tvDate.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_group_sign_in_statistical_already_sign).setOnClickListener(this);
        findViewById(R.id.ll_group_sign_in_statistical_un_sign).setOnClickListener(this);
    }

    private void initRecyclerView() {
        //已签到
        rvAlreadySign = findViewById(R.id.rv_group_sign_in_statistical_already_sign);
        rvAlreadySign.setLayoutManager(new LinearLayoutManager(this));
        rvAlreadySign.addItemDecoration(new SpaceItemDecoration(1, 0, 20));
        alreadySignData = new ArrayList<>();
        alreadySignAdapter = new GroupSignInAlreadySignAdapter(alreadySignData);
        // position indexes alreadySignData directly. This lines up because the adapter was built
        // on this same list and getData replaces its contents in place.
        alreadySignAdapter.setOnItemClickListener((adapter, view, position)->{
            Intent intent = new Intent(this,GroupSignInPersonalStatisticalActivity.class);
            intent.putExtra("roomId",roomId);
            // The cast selects the Parcelable putExtra overload, which matches the
            // getParcelableExtra("userVO") read in the personal screen.
            intent.putExtra("userVO",(Parcelable) alreadySignData.get(position).getUserVO());
            startActivity(intent);
        });
        alreadySignAdapter.setEmptyView(R.layout.layout_sign_in_statistics_empty, rvAlreadySign);
        rvAlreadySign.setAdapter(alreadySignAdapter);

        //未签到
        rvUnSign = findViewById(R.id.rv_group_sign_in_statistical_un_sign);
        // Unsigned members are laid out four per row.
        rvUnSign.setLayoutManager(new GridLayoutManager(this, 4));
        unSignData = new ArrayList<>();
        unSignAdapter = new UserAdapter(unSignData);
        unSignAdapter.setEmptyView(R.layout.layout_sign_in_statistics_empty, rvUnSign);
        rvUnSign.setAdapter(unSignAdapter);
    }

    private void initData() {
        roomId = getIntent().getIntExtra("roomId", 0);
        // Today is formatted as a full date for the label and parsed back with getLongTime, so the
        // first query uses the parsed value of the date that is shown.
        String date = MyUtil.getStrTime4(System.currentTimeMillis());
        tvDate.setText(date);
        getData(MyUtil.getLongTime(date));
    }

    private void getData(long time) {
        Map<String, Object> params = new HashMap<>();
        params.put("date", time);
        params.put("roomId", roomId);
        IdeaApi.getApiService()
                .queryGroupSignInRecord(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<GroupSignInRecordBean>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<GroupSignInRecordBean> baseResponse) {
                        // Both lists are cleared before the code check, so a non-200 reply or a
                        // null result shows both empty views while the counters keep their
                        // previous text.
                        alreadySignData.clear();
                        unSignData.clear();
                        if (baseResponse.getCode() == 200 && baseResponse.getResult() != null) {
                            GroupSignInRecordBean recordBean = baseResponse.getResult();
                            // The counters come from the totals in the reply itself, not from the
                            // sizes of the lists filled below.
                            tvAlreadySignNum.setText(String.valueOf(recordBean.getSignInNum()));
                            tvUnSignNum.setText(String.valueOf(recordBean.getNotSignInNum()));
                            alreadySignData.addAll(recordBean.getSignInAppVOS());
                            alreadySignAdapter.notifyDataSetChanged();
                            unSignData.addAll(recordBean.getNotSignUsers());
                            unSignAdapter.notifyDataSetChanged();
                        }
                        // These calls sit outside the success branch so the cleared lists are
                        // redrawn even when the reply had no usable result.
                        alreadySignAdapter.notifyDataSetChanged();
                        unSignAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    /**
     * Passing true selects the unsigned tab. In either state exactly one tab's counter and label
     * are selected and exactly one list is visible, so the two tabs never show at once.
     */
    private void setUnSignInSelected(boolean select) {
        tvAlreadySignNum.setSelected(!select);
        tvAlreadySignLabel.setSelected(!select);
        tvUnSignNum.setSelected(select);
        tvUnSignLabel.setSelected(select);
        rvAlreadySign.setVisibility(select ? View.GONE : View.VISIBLE);
        rvUnSign.setVisibility(select ? View.VISIBLE : View.GONE);
    }

    private void showTimePicker() {
        if (timePicker == null) {
            timePicker = new TimePickerBuilder(this, (date, v) -> {
                // Unlike initData, the picked time is sent as it is rather than formatted and
                // parsed back, and the label is formatted from it with getStrTime4.
                time = date.getTime();
                tvDate.setText(MyUtil.getStrTime4(time));
                getData(time);
            }).setType(true, true, true, false, false, false)
                    .setTitleText("请选择查询日期")
                    .build();
        }
        timePicker.show();
    }

    @Override
    public void onClick(View view) {
        // The tab headers only switch visibility, because the last getData already loaded the data
        // for both tabs.
        switch (view.getId()) {
            case R.id.tv_group_sign_in_statistical_date:
                showTimePicker();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_group_sign_in_statistical_already_sign:
                setUnSignInSelected(false);
                break;
            case R.id.ll_group_sign_in_statistical_un_sign:
                setUnSignInSelected(true);
                break;
            default:
                break;
        }
    }
}
