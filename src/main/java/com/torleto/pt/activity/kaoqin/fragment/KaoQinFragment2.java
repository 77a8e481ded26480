/*
 * Shows a user's monthly attendance on a calendar and, below it, the clock records of the selected
 * day. When the page becomes visible, monthly() requests the month's totals and per-day statuses,
 * fills the counters and colour marks, and then chains into daily() for the chosen date, which
 * fills the record list. Calendar selections and the previous/next controls update the shared
 * year, month, today and choseDate fields before either request runs. Both requests use groupId
 * from a sticky event and the dept id of the user info read in initViews, and tapping a record
 * that is not normal offers a make-up clock-in page.
 */
package com.torleto.pt.activity.kaoqin.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.torleto.pt.R;
import com.torleto.pt.activity.kaoqin.adapter.KaoQin2BottomAdapter;
import com.torleto.pt.activity.kaoqin.fragment.bean.KaoQinTongJiBean;
import com.torleto.pt.activity.kaoqin.fragment.bean.KaoQinTongJiFormDataBean;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.fragment.AddBuKaFragment;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.MMKVUtils;
import com.torleto.pt.utils.MyUtil;
import com.torleto.pt.utils.XToastUtils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet;
import com.xuexiang.xui.widget.imageview.ImageLoader;
import com.xuexiang.xui.widget.imageview.RadiusImageView;
import com.xuexiang.xui.widget.imageview.strategy.DiskCacheStrategyEnum;
import com.xuexiang.xui.widget.statelayout.MultipleStatusView;
import com.xuexiang.xutil.common.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Page(anim = CoreAnim.none)
public class KaoQinFragment2 extends BaseFragment implements
        CalendarView.OnCalendarSelectListener, CalendarView.OnYearChangeListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.dataAddLayout)
    LinearLayout dataAddLayout;
    @BindView(R.id.dataJianLayout)
    LinearLayout dataJianLayout;
    @BindView(R.id.dataTv)
    TextView dataTv;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.banciTv)
    TextView banciTv;
    KaoQin2BottomAdapter bottomAdapter;
    @BindView(R.id.headPic)
    RadiusImageView headPic;
    @BindView(R.id.calendarLayout)
    CalendarLayout mCalendarLayout;
    @BindView(R.id.calendarView)
    CalendarView mCalendarView;

    int mYear;
    int mMonth;
    /**
     * Date sent to daily(): year, unpadded month and day joined by "-"; initViews pads the day to
     * two digits (7 becomes "07"), while onCalendarSelect does not.
     */
    String choseDate;
    /**
     * month and year are the period sent by monthly() and also shown in the header; only initViews
     * and onCalendarSelect change them.
     */
    private int month;
    private int year;

    @BindView(R.id.radio1)
    RadioButton radio1;
    @BindView(R.id.radio2)
    RadioButton radio2;
    @BindView(R.id.radio3)
    RadioButton radio3;
    @BindView(R.id.radio4)
    RadioButton radio4;
    @BindView(R.id.radio5)
    RadioButton radio5;
    @BindView(R.id.radio6)
    RadioButton radio6;
    @BindView(R.id.radio6Tv)
    RadioButton radio6Tv;
    @BindView(R.id.stateLayout)
    MultipleStatusView stateLayout;
    /**
     * Day of month of the current selection, set to the calendar's current day at start and
     * replaced on every selection.
     */
    private int today;
    int monthTemp;
    int dayTemp;
    boolean isVisibleToUser;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_kaoqin2;
    }

    @Override
    protected TitleBar initTitle() {
        return null;
    }

    @Override
    protected void initViews() {
        // The saved user info must load before any request, because monthly() and daily() both
        // read its dept id.
        userInfoBean = MMKVUtils.getObject("userinfo", UserInfoBean.class);
        if (userInfoBean != null) {
            ImageLoader.get().loadImage(headPic, userInfoBean.getIcon(), getResources().getDrawable(R.drawable.xui_ic_default_img),
                    DiskCacheStrategyEnum.RESOURCE);
        }
        mYear = mCalendarView.getCurYear();
        year = mCalendarView.getCurYear();
        monthTemp = mMonth = mCalendarView.getCurMonth();
        month = mCalendarView.getCurMonth();
        // Zero-pads single-digit days, so the first choseDate has a two-digit day.
        String day = mCalendarView.getCurDay() < 10 ? "0" + mCalendarView.getCurDay() : mCalendarView.getCurDay() + "";
        choseDate = year + "-" + month + "-" + day;
        today = dayTemp = mCalendarView.getCurDay();
        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnYearChangeListener(this);
        dataTv.setText(year + "." + month);
        bottomAdapter = new KaoQin2BottomAdapter(getActivity());
        WidgetUtils.initRecyclerView(recyclerView, 0);
        recyclerView.setAdapter(bottomAdapter);
        // Tapping a child view of a row opens the make-up sheet unless the record's result is
        // exactly "正常".
        bottomAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                KaoQinTongJiFormDataBean.ClockAPPVOSBean clockAPPVOSBean = (KaoQinTongJiFormDataBean.ClockAPPVOSBean) adapter.getData().get(position);
                // The result is compared with equals on the record's own value, so a record with a
                // null result would not reach this point safely; daily() only lists records whose
                // result is non-empty.
                if (clockAPPVOSBean.getResult().equals("正常")) {
                    return;
                } else {
                    showSimpleBottomSheetList(clockAPPVOSBean);
                }
            }
        });
    }

    /**
     * Offers a single-item bottom sheet; choosing the item stamps the record with the current
     * group and selected date and passes it to AddBuKaFragment under the key "ClockAPPVOSBean".
     */
    private void showSimpleBottomSheetList(KaoQinTongJiFormDataBean.ClockAPPVOSBean clockAPPVOSBean) {
        new BottomSheet.BottomListSheetBuilder(getActivity())
                .addItem("补卡申请")
                .setIsCenter(true)
                .setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                    dialog.dismiss();
                    // groupId and choseDate are read when the item is tapped, not when the sheet
                    // is built, so they reflect the latest event and selection.
                    clockAPPVOSBean.setGroupId(groupId);
                    clockAPPVOSBean.setDate(choseDate);
                    openNewPage(AddBuKaFragment.class, "ClockAPPVOSBean", clockAPPVOSBean);
                })
                .build()
                .show();
    }

    /**
     * Each time the page becomes visible it refreshes the user name and reloads the month, so
     * switching back to this page always refetches.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            if (userInfoBean != null) {
                tv1.setText(userInfoBean.getUserName());
            }
            monthly();
        }
    }

    /**
     * Group id received from the tag-6 event; while it is still 0, monthly() sends nothing.
     */
    private int groupId;

    /**
     * Sticky subscription on the main thread, so the last tag-6 event posted is delivered even if
     * it was posted before this fragment registered.
     */
    @Override
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if (event != null && event.getTag() == 6) {
            groupId = event.getEventBean().getId();
        }
    }

    /**
     * Fetches the month's statistics for the current year and month fields; a successful reply
     * updates the counters and calendar marks and then loads the selected day.
     */
    private void monthly() {
        if (groupId == 0) return;
        Map<String, Object> map = new HashMap<>();
        map.put("companyId", userInfoBean.getDeptId());
        map.put("month", String.valueOf(month));
        map.put("year", String.valueOf(year));
        IdeaApi.getApiService().monthly(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<KaoQinTongJiBean>>(true) {

                    @Override
                    public void onSuccess(BasicResponse<KaoQinTongJiBean> t) {
                        kaoQinTongJiBean = t.getData();
                        kaoQinTongJiBean.setMonth(month + "月");
                        // goOn is set only by a radio6/radio6Tv tap that found no cached stats; it
                        // opens the statistics page once and is then cleared.
                        if (goOn) {
                            goOn = false;
                            openNewPage(MonthStatisticsFragment.class, "kaoQinTongJiBean", kaoQinTongJiBean);
                        }
                        radio1.setText(t.getData().getLateNum() + "");
                        radio2.setText(t.getData().getEarlyNum() + "");
                        radio3.setText(t.getData().getLackcardNums() + "");
                        radio4.setText(t.getData().getLegworkNum() + "");
                        radio5.setText(t.getData().getAbsentNums() + "");
                        // Marks are keyed by the Calendar's string form, so building the same day
                        // twice yields one entry.
                        Map<String, Calendar> map = new HashMap<>();

                        if (t.getData().getScheduleVOs() != null && t.getData().getScheduleVOs().size() > 0) {


                            for (int i = 0; i < t.getData().getScheduleVOs().size(); i++) {
                                // Days with a null attendance status or that are not workdays get
                                // no mark; workdays with status "NORMAL" get one colour and any
                                // other status the other.
                                if (t.getData().getScheduleVOs().get(i).getAttendanceStatus() != null) {
                                    // These locals shadow the fields, so parsing each day's year
                                    // and month does not change the selected period.
                                    int year = Integer.parseInt(t.getData().getScheduleVOs().get(i).getYear());
                                    int month = Integer.parseInt(t.getData().getScheduleVOs().get(i).getMonth());
                                    int day = Integer.parseInt(t.getData().getScheduleVOs().get(i).getDay());

                                    if (t.getData().getScheduleVOs().get(i).isIsWorkday()) {
                                        if (t.getData().getScheduleVOs().get(i).getAttendanceStatus().equals("NORMAL")) {
                                            //正常的日期//标记
                                            map.put(getSchemeCalendar(year, month, day, 0xFF40db25, "").toString(),
                                                    getSchemeCalendar(year, month, day, 0xFF40db25, ""));
                                            //绿色
                                        } else {
                                            // 异常的日期
                                            //红色
                                            map.put(getSchemeCalendar(year, month, day, 0xFFee3455, "").toString(),
                                                    getSchemeCalendar(year, month, day, 0xFFee3455, ""));
                                        }
                                    }
                                }

                            }
                        }
                        // Replaces all scheme marks with this month's set, so marks from a
                        // previously shown month are not kept.
                        mCalendarView.setSchemeDate(map);
                        // The day list is reloaded only after the month succeeds; on failure only
                        // a toast is shown and the list keeps its old state.
                        daily(choseDate);

                    }

                    @Override
                    public void onFail(Throwable t) {
                        XToastUtils.toast(t.getMessage());
                    }

                });
    }

    /**
     * Loads the clock records for one date string, showing loading, then content or empty; an
     * empty date does nothing.
     */
    private void daily(String date) {
        if (StringUtils.isEmpty(date)) return;
        stateLayout.showLoading();
        Map<String, Object> map = new HashMap<>();
        map.put("companyId", userInfoBean.getDeptId());
        // The request sends the date as converted by MyUtil.getStringTimes, not the raw
        // "year-month-day" string.
        map.put("date", MyUtil.getStringTimes(date));
        IdeaApi.getApiService().daily(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<KaoQinTongJiFormDataBean>>(false) {

                    @Override
                    public void onSuccess(BasicResponse<KaoQinTongJiFormDataBean> t) {
                        // Reads getResult() rather than getData(); a null result leaves the list
                        // showing the empty state.
                        KaoQinTongJiFormDataBean data = t.getResult();

                        if (data == null) {
                            stateLayout.showEmpty();
                            return;
                        }
                        banciTv.setText(data.getShiftName() + " " + data.getRulesTime());

                        List<KaoQinTongJiFormDataBean.ClockAPPVOSBean> clockAPPVOS = data.getClockAPPVOS();
                        List<KaoQinTongJiFormDataBean.ClockAPPVOSBean> adapterList = new ArrayList<>();
                        // Each record is tagged "start" when its type is 1 and "end" for any other
                        // type, and only records with a non-empty result are listed; for example,
                        // types 1, 2 and 2 with results "a", "" and "b" give two rows, start and
                        // end.
                        for (KaoQinTongJiFormDataBean.ClockAPPVOSBean clockAPPVOSBean : clockAPPVOS) {
                            if (clockAPPVOSBean.getType() == 1) {
                                clockAPPVOSBean.setTemp("start");
                            } else {
                                clockAPPVOSBean.setTemp("end");
                            }
                            if (!TextUtils.isEmpty(clockAPPVOSBean.getResult())) {
                                adapterList.add(clockAPPVOSBean);
                            }
                        }
                        bottomAdapter.replaceData(adapterList);
                        recyclerView.smoothScrollToPosition(0);
                        stateLayout.showContent();

                    }

                    @Override
                    public void onFail(Throwable t) {
                        stateLayout.showEmpty();
                    }

                });
    }

    /**
     * Builds a Calendar for one day carrying a mark colour and scheme text, used as both key
     * source and value in monthly().
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        return calendar;
    }

    @Override
    protected void initListeners() {
        stateLayout.setOnRetryClickListener(mRetryClickListener);
    }

    boolean isClick = true;

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    /**
     * Every selection moves the header, year, month, today and choseDate to the chosen day before
     * any request.
     */
    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        dataTv.setText(calendar.getYear() + "." + calendar.getMonth());
        today = calendar.getDay();
        month = calendar.getMonth();
        year = calendar.getYear();
        String choseDate = calendar.getYear() + "-" + month + "-" + today;
        this.choseDate = choseDate;
        // The callback's isClick parameter, not the field, chooses the path: true reloads only
        // that day, false reloads the whole month, which then reloads the day.
        if (isClick) {
            daily(choseDate);
        } else {
            monthly();
        }
    }

    /**
     * Only the header text changes; the year field keeps the selected year until a day is
     * selected.
     */
    @Override
    public void onYearChange(int year) {
        dataTv.setText(year + "." + month);
    }

    /**
     * Retry on the status view reloads the month, which in turn reloads the day list.
     */
    public View.OnClickListener mRetryClickListener = v -> monthly();

    @OnClick({R.id.dataAddLayout, R.id.dataJianLayout, R.id.dataTv, R.id.radio6, R.id.radio6Tv})
    public void onClick(View v) {
        switch (v.getId()) {
            // dataAddLayout moves the calendar back a month and dataJianLayout forward; both lead
            // to selection callbacks that refetch data.
            case R.id.dataAddLayout:
                isClick = true;

                mCalendarView.scrollToPre();
                break;
            case R.id.dataJianLayout:
                mCalendarView.scrollToNext();
                break;
            case R.id.dataTv:
                int curDay = mCalendarView.getCurDay();

                break;
            // Opens the monthly statistics page from the cached reply; if none is cached yet it
            // requests the month and lets onSuccess open the page.
            case R.id.radio6:
            case R.id.radio6Tv:

                if (kaoQinTongJiBean == null) {
                    goOn = true;
                    monthly();
                    return;
                }
                openNewPage(MonthStatisticsFragment.class, "kaoQinTongJiBean", kaoQinTongJiBean);
                break;
        }
    }

    /**
     * goOn is true only between a statistics tap with no cached data and the next successful month
     * reply.
     */
    boolean goOn;
    KaoQinTongJiBean kaoQinTongJiBean;
    int state = 0;
}
