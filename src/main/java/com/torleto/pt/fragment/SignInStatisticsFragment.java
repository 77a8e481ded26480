/*
 * Shows a user's monthly check-in statistics: a header filled from the cached user profile, a
 * calendar whose arrows page between months, and a list of check-in records for one chosen day.
 * Opening the screen loads the records for the calendar's current day. Each day selection reloads
 * the records, while paging between months only updates the month label. Every load replaces both
 * the count and the list contents the adapter draws from.
 */
package com.torleto.pt.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.torleto.pt.R;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.adapter.SignInStatisticsAdapter;
import com.torleto.pt.allbean.bean.SignInStatisticsBean;
import com.torleto.pt.allbean.bean.SignInStatisticsListBean;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.MMKVUtils;
import com.torleto.pt.utils.MyUtil;
import com.torleto.pt.utils.XToastUtils;
import com.torleto.pt.widget.MyDividerItemDecoration;
import com.xuexiang.xui.widget.imageview.RadiusImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignInStatisticsFragment extends Fragment implements View.OnClickListener, CalendarView.OnMonthChangeListener, CalendarView.OnCalendarSelectListener {

    private TextView tvMonth;
    private TextView tvSignInAmount;
    private CalendarView calendarView;

    private UserInfoBean userInfo;

    /**
     * The adapter was built on this same list, so each load clears and refills it in place instead
     * of replacing it.
     */
    private List<SignInStatisticsBean> data;
    private SignInStatisticsAdapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_in_statistics, container, false);
        initView(view);
        return view;
    }


    private void initView(View view) {
        RadiusImageView ivHead = view.findViewById(R.id.iv_sign_in_statistics_head);
        TextView tvName = view.findViewById(R.id.tv_sign_in_statistics_name);
        TextView tvCompany = view.findViewById(R.id.tv_sign_in_statistics_company);
        tvMonth = view.findViewById(R.id.tv_sign_in_statistics_month);
        tvSignInAmount = view.findViewById(R.id.tv_sign_in_statistics_num);
        calendarView = view.findViewById(R.id.calendar_view_sign_in);
        calendarView.setOnMonthChangeListener(this);
        calendarView.setOnCalendarSelectListener(this);

        initRecyclerView(view);

        view.findViewById(R.id.iv_sign_in_statistics_last_month).setOnClickListener(this);
        view.findViewById(R.id.iv_sign_in_statistics_next_month).setOnClickListener(this);

        // Cached profile, used without a null check here and again in every queryRecord call.
        userInfo = MMKVUtils.getObject("userinfo", UserInfoBean.class);

        Glide.with(getContext()).load(userInfo.getIcon()).into(ivHead);
        tvName.setText(userInfo.getUserName());
        tvCompany.setText(userInfo.getDeptName());
        // The label joins year and month with a dot and no zero padding, the same format
        // onMonthChange uses.
        tvMonth.setText(calendarView.getCurYear() + "." + calendarView.getCurMonth());

        // Builds a year-month-day string from the calendar's current date, without zero padding,
        // and converts it to a long with MyUtil.getLongTime before querying.
        queryRecord(MyUtil.getLongTime(calendarView.getCurYear() + "-" + calendarView.getCurMonth() + "-" + calendarView.getCurDay()));
    }


    private void initRecyclerView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.rv_sign_in_statistics);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new MyDividerItemDecoration(getContext(), 10));

        data = new ArrayList<>();
        adapter = new SignInStatisticsAdapter(this, data);

        // The empty layout is attached before the adapter is set, so a day with no records shows
        // it instead of a blank list.
        adapter.setEmptyView(R.layout.layout_sign_in_statistics_empty, recyclerView);

        recyclerView.setAdapter(adapter);
    }

    /**
     * Sends the company id and the day as a long. A failed request only shows a toast, leaving the
     * previous count and rows on screen.
     */
    private void queryRecord(long date) {
        Map<String, Object> param = new HashMap<>();
        param.put("companyId", userInfo.getMainCompanyId());
        param.put("date", date);
        IdeaApi.getApiService()
                .querySignInRecord(param)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<SignInStatisticsListBean>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<SignInStatisticsListBean> response) {
                        if (null != response && null != response.getResult()) {
                            SignInStatisticsListBean signInStatisticsListBean = response.getResult();
                            // The count comes from the response's num field, not from the size of
                            // the list.
                            tvSignInAmount.setText(String.valueOf(signInStatisticsListBean.getNum()));
                            // Rows are cleared even when the user list is null, so a null list
                            // shows as empty.
                            data.clear();
                            if (null != signInStatisticsListBean.getUserSignIns()) {
                                data.addAll(signInStatisticsListBean.getUserSignIns());
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }


    @Override
    public void onMonthChange(int year, int month) {
        // Only the label changes here; records are reloaded by onCalendarSelect, not by paging.
        tvMonth.setText(year + "." + month);
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // Called for every selection, whether clicked or not, so each selected day sends a new
        // request.
        queryRecord(MyUtil.getLongTime(calendar.getYear() + "-" + calendar.getMonth() + "-" + calendar.getDay()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_sign_in_statistics_last_month:
                // Paging moves the calendar, and the calendar's month listener then updates the
                // label.
                calendarView.scrollToPre();
                break;
            case R.id.iv_sign_in_statistics_next_month:
                calendarView.scrollToNext();
                break;
        }
    }
}
