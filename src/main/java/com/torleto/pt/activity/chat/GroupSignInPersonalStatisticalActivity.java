/*
 * Shows one member's sign-in records in a group room for a chosen month. onCreate wires the views,
 * then initData reads the room id and the member from the Intent, fills the header and requests
 * the current month. Picking another month in the time picker sends the same request with the new
 * month. Each successful reply replaces the contents of the list shared with the adapter and
 * refreshes it, and also updates the count text when the reply carries a result.
 */
package com.torleto.pt.activity.chat;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torleto.pt.R;
import com.torleto.pt.adapter.GroupSignInPersonalStatisticalAdapter;
import com.torleto.pt.allbean.bean.GroupSignInPersonalRecordInfoBean;
import com.torleto.pt.allbean.bean.GroupSignInPersonalRecordListBean;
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
import com.xuexiang.xui.widget.imageview.RadiusImageView;
import com.xuexiang.xui.widget.picker.widget.TimePickerView;
import com.xuexiang.xui.widget.picker.widget.builder.TimePickerBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人签到统计
 */
public class GroupSignInPersonalStatisticalActivity extends MyRxAppCompatActivity implements View.OnClickListener {

    private RadiusImageView iv;
    private TextView tvName;
    private TextView tvCompany;
    private TextView tvSignInNum;
    private TextView tvDate;
    private RecyclerView rv;

    private GroupSignInPersonalStatisticalAdapter adapter;
    /**
     * This is the same list instance the adapter was built with. getData changes it in place and
     * then notifies the adapter, so it must not be reassigned.
     */
    private List<GroupSignInPersonalRecordListBean> data;

    /**
     * The room id and user id are sent with every query and are set once in initData.
     */
    private int roomId;
    private int userId;

    private TimePickerView timePicker;

    @Override
    protected void initStatusBarStyle() {
        StatusBarUtils.initStatusBarStyle(this, false, Color.WHITE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_sign_in_personal_statistical;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because initData writes into the views and the getData callback
        // uses data and adapter, which initView creates.
        initView();
        initData();
    }

    private void initView() {
        iv = findViewById(R.id.iv_group_sign_in_personal_sign_statistical_head);
        tvDate = findViewById(R.id.tv_group_sign_in_personal_sign_statistical_date);
        tvName = findViewById(R.id.tv_group_sign_in_personal_sign_statistical_name);
        tvCompany = findViewById(R.id.tv_group_sign_in_personal_sign_statistical_company);
        tvSignInNum = findViewById(R.id.tv_group_sign_in_personal_sign_statistical_num);
        rv = findViewById(R.id.rv_group_sign_in_personal_sign_statistical);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new SpaceItemDecoration(1, 0, 20));
        data = new ArrayList<>();
        adapter = new GroupSignInPersonalStatisticalAdapter(data);
        // The empty layout shows whenever data is empty, including after a reply with a non-200
        // code or a null result.
        adapter.setEmptyView(R.layout.layout_sign_in_statistics_empty, rv);
        rv.setAdapter(adapter);

        tvDate.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    private void initData() {
        // This defaults to 0 when the caller passed no roomId.
        roomId = getIntent().getIntExtra("roomId", 0);
        DeptBean.UserVO userVO = getIntent().getParcelableExtra("userVO");
        userId = userVO.getUserId();
        Glide.with(this).load(userVO.getIcon()).into(iv);
        tvName.setText(userVO.getUserName());
        tvCompany.setText(userVO.getCompanyName());
        // The current time is formatted as year-month text for the label, and that same text is
        // parsed back to a long for the request, so the label and the query refer to the same
        // month.
        String date = MyUtil.getStrTimeYM(System.currentTimeMillis());
        tvDate.setText(date);
        getData(MyUtil.getLongTimeYM(date));
    }

    private void getData(long time) {
        Map<String, Object> params = new HashMap<>();
        params.put("date", time);
        params.put("userId",userId);
        params.put("roomId",roomId);
        IdeaApi.getApiService()
                .queryPersonalGroupSignInRecord(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<GroupSignInPersonalRecordInfoBean>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<GroupSignInPersonalRecordInfoBean> baseResponse) {
                        // The list is cleared before the code check, so a non-200 reply or a null
                        // result leaves it empty rather than showing the previous month, while the
                        // count text keeps its old value.
                        data.clear();
                        if (baseResponse.getCode() == 200 && baseResponse.getResult() != null) {
                            GroupSignInPersonalRecordInfoBean infoBean = baseResponse.getResult();
                            tvSignInNum.setText("今日签到" + infoBean.getNum() + "次");
                            List<GroupSignInPersonalRecordListBean> appSignInVOS = infoBean.getAppSignInVOS();
                            // A null record list is treated as no records, but the count from the
                            // same reply is still shown.
                            if (appSignInVOS != null){
                                data.addAll(appSignInVOS);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    private void showTimePicker() {
        // The picker is built once on first tap and reused on later taps.
        if (timePicker == null) {
            // The picked date goes through the same format-then-parse step as initData, so the
            // query uses the parsed year-month value rather than the raw picked time.
            timePicker = new TimePickerBuilder(this, (date, v) -> {
                String newDate = MyUtil.getStrTimeYM(date.getTime());
                tvDate.setText(newDate);
                getData(MyUtil.getLongTimeYM(newDate));
            }).setType(true, true, false, false, false, false)
                    .setTitleText("请选择查询日期")
                    .build();
        }
        timePicker.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_group_sign_in_personal_sign_statistical_date:
                showTimePicker();
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
