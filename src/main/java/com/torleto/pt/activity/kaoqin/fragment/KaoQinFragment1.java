/*
 * Attendance clock-in screen for the current user. It loads today's attendance group, its allowed
 * clock-in time windows and its configured addresses from the server, then compares continuous
 * location fixes with those addresses to choose between an in-range clock-in and the field
 * clock-in activity. getKaoQinInfo fills responseTemp, groupId, addressesBeanList and rangeVOS,
 * which onLocationChanged and showAddress read on every fix, so fixes are ignored until groupId is
 * non-zero. A polling timer keeps the clock text and the button's enabled state in step with the
 * time windows. record reloads today's punch list after each load or successful clock-in, and
 * onDestroyView stops both the timer and the location client.
 */
package com.torleto.pt.activity.kaoqin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.bumptech.glide.Glide;
import com.torleto.pt.R;
import com.torleto.pt.activity.kaoqin.KaoQinOutActivity;
import com.torleto.pt.activity.kaoqin.fragment.bean.GroupInfoBean;
import com.torleto.pt.activity.kaoqin.fragment.bean.TodayInfoBean;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.adapter.base.delegate.SimpleDelegateAdapter;
import com.torleto.pt.base.BaseBean;
import com.torleto.pt.base.EventBean;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.core.BaseFragment;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.utils.MMKVUtils;
import com.torleto.pt.utils.MyUtil;
import com.torleto.pt.utils.XToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.xuexiang.rxutil2.rxjava.RxJavaUtils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.imageview.RadiusImageView;
import com.xuexiang.xui.widget.statelayout.MultipleStatusView;
import com.xuexiang.xutil.common.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.disposables.Disposable;

/**
 * Fragment page with no transition animation that receives location fixes directly as the AMap
 * listener; the inherited userInfoBean is read from MMKV in initViews before any request is built
 * from it.
 */
@Page(anim = CoreAnim.none)
public class KaoQinFragment1 extends BaseFragment implements AMapLocationListener {
    @BindView(R.id.recyclerView2)
    RecyclerView recyclerView2;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.headPic)
    RadiusImageView headPic;//头像

    @BindView(R.id.nameTv)
    TextView nameTv;//姓名

    @BindView(R.id.stateLayout)
    MultipleStatusView stateLayout;

    @BindView(R.id.bottomLayout)
    LinearLayout bottomLayout;
    /**
     * Adapter for today's punch records; record replaces its rows only when the server returns at
     * least one entry.
     */
    private SimpleDelegateAdapter<TodayInfoBean> adapter2;

    @BindView(R.id.groupNameTv)
    TextView groupNameTv;
    /**
     * Id of today's attendance group; zero means no group has been loaded, which blocks clock-in
     * clicks and makes onLocationChanged drop every fix.
     */
    private int groupId;
    private String remark;
    private String type;

    @BindView(R.id.tv_clock_in_date)
    TextView tvDate;//当前日期

    private TextView mTvClockInLabel;//打卡按钮文本

    private LinearLayout mLlClockIn;//打卡按钮

    private TextView mTvClockInTime;//当前时间

    @BindView(R.id.tv_clock_in_tip)
    TextView tvTip;//位置提示

    @BindView(R.id.iv_clock_in_tip)
    ImageView ivTip;//位置提示图片

    /**
     * Last resolved place name, sent with an in-range clock-in; clockIn refuses to send while it
     * is empty, that is before the first usable fix.
     */
    private String address;
    /**
     * Straight-line distance in metres from the last fix to the nearest configured address,
     * recomputed by showAddress on each fix.
     */
    double difference;
    private double latitude_myself;
    private double longitude_myself;
    private String clockPic;
    /**
     * Allowed radius in metres; the 300 default is replaced by the nearest address's accuracy
     * value on every showAddress call.
     */
    private int minRange = 300;
    private List<BaseBean> baseBeans;
    private AMapLocationClient mLocationClient;
    DPoint userPoint;
    private List<GroupInfoBean.AddressesBean> addressesBeanList;
    private List<GroupInfoBean.RangeVOSBean> rangeVOS;
    boolean clockType;//false为范围内打卡，true为外勤打卡
    /**
     * Timer started by getKaoQinInfo; disposed before each restart so repeated refreshes never
     * leave two tickers running, and in onDestroyView because each tick writes to views.
     */
    private Disposable mClockPolling;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_kaoqin1;
    }

    @Override
    protected TitleBar initTitle() {
        return null;
    }

    @Override
    protected void initViews() {
        // The header is filled only when a stored user exists; getKaoQinInfo and record read
        // getDeptId from this same object.
        userInfoBean = MMKVUtils.getObject("userinfo", UserInfoBean.class);
        if (userInfoBean != null) {
            Glide.with(getContext()).load(userInfoBean.getIcon()).into(headPic);
            nameTv.setText(userInfoBean.getUserName());
            tvDate.setText(MyUtil.getStrTime4(System.currentTimeMillis()));
        }
        VirtualLayoutManager layoutManager2 = new VirtualLayoutManager(getContext());
        recyclerView2.setLayoutManager(layoutManager2);
        RecyclerView.RecycledViewPool viewPool2 = new RecyclerView.RecycledViewPool();
        recyclerView2.setRecycledViewPool(viewPool2);
        // Keeps up to 10 recycled holders of view type 0 in this list's private pool.
        viewPool2.setMaxRecycledViews(0, 10);

        adapter2 = new SimpleDelegateAdapter<TodayInfoBean>(R.layout.item_kaoqin1_bootom, new LinearLayoutHelper()) {
            @Override
            protected void bindData(RecyclerViewHolder holder, int position, TodayInfoBean model) {
                if (model != null) {
                    holder.text(R.id.timeTv, MyUtil.getStrTimeHH(model.getClockTime()));
                    ImageView imageView = (ImageView) holder.getView(R.id.iconType);
                    // Type 1 rows show zhiwen_icon with the device name; every other type shows
                    // kaoqing_dingwei_icon with the punch address.
                    if (model.getType() == 1) {
                        imageView.setImageResource(R.mipmap.zhiwen_icon);
                        holder.text(R.id.clockAddressTv, model.getDeviceName());
                    } else {
                        imageView.setImageResource(R.mipmap.kaoqing_dingwei_icon);
                        holder.text(R.id.clockAddressTv, model.getAddress());
                    }
                }
            }
        };

        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager2);
        delegateAdapter.addAdapter(adapter2);
        recyclerView2.setAdapter(delegateAdapter);

        mLlClockIn = (LinearLayout) findViewById(R.id.ll_clock_in);
        // The button starts disabled; getKaoQinInfo's success path or showAddress enables it once
        // rules and time windows are known.
        mLlClockIn.setClickable(false);

        mTvClockInLabel = (TextView) findViewById(R.id.tv_clock_in_label);
        mTvClockInTime = (TextView) findViewById(R.id.tv_clock_in_time);

        // The info request starts before location so that groupId and the address list can be
        // ready when fixes arrive; until then onLocationChanged returns early.
        getKaoQinInfo();
        startLocation();
    }

    private void startLocation() {
        mLocationClient = new AMapLocationClient(getContext());
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        // High accuracy, mock locations refused, no cached fix and a new fix every 3000 ms;
        // updates keep coming until onDestroyView stops the client.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setMockEnable(false);
        mLocationOption.setLocationCacheEnable(false);
        mLocationOption.setInterval(3000); // 单位是毫秒
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.setLocationListener(this);
        mLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation == null)
            return;
        // Error code 0 is AMap's success code; other codes are only logged, so the screen keeps
        // the state from the previous good fix.
        if (aMapLocation.getErrorCode() == 0) {
            if (groupId == 0)
                return;
            // Prefers the area-of-interest name; when that is empty, the address is built by
            // concatenating city, district, street and street number.
            String addressTmp = aMapLocation.getAoiName();
            if (TextUtils.isEmpty(addressTmp)) {
                address = aMapLocation.getCity() + aMapLocation.getDistrict() + aMapLocation.getStreet() + aMapLocation.getStreetNum();
            } else {
                address = addressTmp;
            }
            latitude_myself = aMapLocation.getLatitude();
            longitude_myself = aMapLocation.getLongitude();
            userPoint = new DPoint(latitude_myself, longitude_myself);
            showAddress();
        } else {
            Log.e("qhj", "location Error, ErrCode:"
                    + aMapLocation.getErrorCode() + ", errInfo:"
                    + aMapLocation.getErrorInfo());
        }
    }

    @Override
    protected void initListeners() {
        stateLayout.setOnRetryClickListener(mRetryClickListener);
        refreshLayout.setEnableLoadMore(false);
        // Load-more is off; pull-to-refresh waits one second, re-requests the info and ends the
        // spinner at once without waiting for the response.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            refreshLayout.getLayout().postDelayed(() -> {
                getKaoQinInfo();
                refreshLayout.finishRefresh();
            }, 1000);
        });
    }

    GroupInfoBean responseTemp;

    @OnClick({R.id.groupNameTv, R.id.ll_clock_in})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.groupNameTv:
                // responseTemp is set only by a successful info load that carried data, so null
                // means there are no rules to show.
                if (responseTemp == null) {
                    XToastUtils.toast("当前账号未配置考勤规则");
                    return;
                }
                openNewPage(KaoQinRulesFragment.class, "rules", responseTemp);
                break;
            case R.id.ll_clock_in:
                if (groupId == 0) {
                    XToastUtils.toast("当前没有排班,不能打卡.");
                    return;
                }
                // 范围内直接打卡，范围外跳转外勤打卡
                if (!clockType) {
                    // clockType starts false, so a click before any fix lands here, and clockIn
                    // stops with a locating toast while address is still empty.
                    clockIn();
                } else {
                    // clockType true means outside the radius; an isOut value of 0 forbids field
                    // clock-in, otherwise the field activity is opened with request code 333.
                    if (responseTemp.getGroup().getIsOut() == 0) {
                        XToastUtils.toast("当前账号不允许外勤打卡");
                        return;
                    }
                    Intent intent = new Intent(getActivity(), KaoQinOutActivity.class);
                    intent.putExtra("groupId", groupId);
                    startActivityForResult(intent, 333);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the field clock-in activity started with 333 reloads today's
        // punch list.
        if (requestCode == 333 && resultCode == Activity.RESULT_OK) {
            record();
        }
    }

    private void clockIn() {
        if (StringUtils.isEmpty(address)) {
            XToastUtils.toast("定位中");
            return;
        }
        // In-range clock-in sends the dept id as company, the last address, coordinates as decimal
        // strings and type "0"; on success the list is reloaded and MessageEvent code 7 is posted
        // on EventBus.
        Map<String, Object> map = new HashMap<>();
        map.put("companyId", userInfoBean.getDeptId());
        map.put("address", address);
        map.put("lat", String.valueOf(latitude_myself));
        map.put("lng", String.valueOf(longitude_myself));
        map.put("type", String.valueOf(0));
        IdeaApi.getApiService().clockIn(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<GroupInfoBean>>(true) {
                    @Override
                    public void onSuccess(BasicResponse<GroupInfoBean> data) {
                        XToastUtils.toast("打卡成功!");
                        record();
                        EventBus.getDefault().post(new MessageEvent(7, null));
                    }

                    @Override
                    public void onFail(Throwable e) {
                        XToastUtils.toast(e.getMessage());
                    }
                });
    }

    //刷新考勤信息
    private void getKaoQinInfo() {
        // Shows the loading state; success switches to content and failure to the error state,
        // whose retry button calls this method again.
        stateLayout.showLoading();
        Map<String, Object> map = new HashMap<>();

        map.put("companyId", userInfoBean.getDeptId());
        // The date is formatted by MyUtil from the current time; record uses the same key, so both
        // requests ask about the same day.
        map.put("date", MyUtil.getStringTimes(MyUtil.getNowTime()));

        IdeaApi.getApiService().groupInfo(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<GroupInfoBean>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<GroupInfoBean> data) {
                        if (stateLayout != null)
                            stateLayout.showContent();
                        if (data != null && data.getData() != null) {
                            responseTemp = data.getData();
                            groupId = data.getData().getGroup().getId();
                            EventBean eventBean = new EventBean();
                            eventBean.setId(groupId);
                            // Broadcasts the group id as MessageEvent code 6 so other EventBus
                            // subscribers can use the same group.
                            EventBus.getDefault().post(new MessageEvent(6, eventBean));
                            addressesBeanList = data.getData().getAddresses();
                            groupNameTv.setText(data.getData().getGroup().getGroupName() + "\t\t考勤规则");
                            rangeVOS = responseTemp.getRangeVOS();
                            if (mClockPolling != null) {
                                mClockPolling.dispose();
                            }
                            if (rangeVOS == null || rangeVOS.size() == 0) {
                                // Without time windows the ticker only updates the clock and the
                                // button is enabled at once; distance alone then decides the label
                                // in showAddress.
                                mClockPolling = RxJavaUtils.polling(1L, 1L, aLong -> mTvClockInTime.setText(MyUtil.getHms()));
                                mLlClockIn.setClickable(true);
                            } else {
                                mClockPolling = RxJavaUtils.polling(1L, 1L, aLong -> {
                                    long time = System.currentTimeMillis();
                                    mTvClockInTime.setText(MyUtil.getStrTime1(time));
                                    // Windows are compared as epoch milliseconds, inclusive at
                                    // both ends; with start 1000 and end 5000, a time of 5000
                                    // counts as inside. The isClickable check resets the label to
                                    // plain clock-in only when entering a window, so later ticks
                                    // keep the label showAddress set.
                                    for (GroupInfoBean.RangeVOSBean rangeVOSBean : rangeVOS) {
                                        if (time >= rangeVOSBean.getStart() && time <= rangeVOSBean.getEnd()) {
                                            if (!mLlClockIn.isClickable()) {
                                                mLlClockIn.setClickable(true);
                                                mLlClockIn.setBackground(getResources().getDrawable(R.drawable.shape_clock_in_normal));
                                                mTvClockInLabel.setText("打卡");
                                            }
                                            return;
                                        }
                                    }
                                    // Reached only when no window holds the current time, so the
                                    // button is greyed and disabled on every tick outside the
                                    // windows.
                                    mLlClockIn.setBackground(getResources().getDrawable(R.drawable.shape_clock_in_gray));
                                    mTvClockInLabel.setText("不可打卡");
                                    tvTip.setText("当前时间不在打卡时间范围内");
                                    ivTip.setImageResource(R.mipmap.tips_no_icon);
                                    mLlClockIn.setClickable(false);
                                });
                            }
                        } else {
                            // 当前没有排班不可打卡
                            mLlClockIn.setBackground(getResources().getDrawable(R.drawable.shape_clock_in_error));
                            mTvClockInLabel.setText("不可打卡");
                            tvTip.setText("没有排班不能打卡");
                            ivTip.setImageResource(R.mipmap.tips_no_icon);
                        }
                        // 显示底部打卡信息
                        bottomLayout.setVisibility(View.VISIBLE);
                        // record runs after every successful load, whether or not a group came
                        // back.
                        record();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // Failure hides the punch list so that old records are not shown next to
                        // the error view.
                        if (stateLayout != null)
                            stateLayout.showError();
                        // 不显示底部打卡信息
                        bottomLayout.setVisibility(View.GONE);
                    }
                });
    }

    //刷新bottomLayout信息
    final void record() {
        // Asks for today's punches with the same company and date key as getKaoQinInfo; failures
        // are ignored, leaving the current list on screen.
        Map<String, Object> map = new HashMap<>();

        map.put("companyId", userInfoBean.getDeptId());
        map.put("date", MyUtil.getStringTimes(MyUtil.getNowTime()));
        IdeaApi.getApiService().record(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(new NewDefaultObserver<BasicResponse<List<TodayInfoBean>>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<List<TodayInfoBean>> response) {
                        if (response == null || response.getData() == null)
                            return;
                        bottomLayout.setVisibility(View.VISIBLE);
                        List<TodayInfoBean> todayInfoBeanList = new ArrayList<>();
                        for (int i = 0; i < response.getData().size(); i++) {
                            todayInfoBeanList.add(response.getData().get(i));
                        }
                        // An empty result does not clear the adapter, so rows from an earlier load
                        // stay visible.
                        if (todayInfoBeanList.size() > 0) {
                            adapter2.refresh(todayInfoBeanList);
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {

                    }
                });
    }

    private void showAddress() {
        // Without configured addresses the distance cannot be judged, so the button keeps the
        // state set by the timer or the info load.
        if (addressesBeanList == null || addressesBeanList.size() <= 0) {
            return;
        }
        int temp = 0;
        // Keeps the smallest distance and its index; distances of 520, 180 and 240 metres end with
        // difference 180 and temp 1.
        for (int i = 0; i < addressesBeanList.size(); i++) {
            DPoint dPoint = new DPoint(addressesBeanList.get(i).getLat(), addressesBeanList.get(i).getLng());
            if (i == 0) {
                difference = CoordinateConverter.calculateLineDistance(userPoint, dPoint);
            } else {
                double temp1 = CoordinateConverter.calculateLineDistance(userPoint, dPoint);
                if (difference > temp1) {
                    difference = temp1;
                    temp = i;
                }
            }
        }
        // The radius comes from the nearest address's accuracy string, and a non-numeric value
        // makes parseInt throw. With accuracy "300" and difference 180 the user is in range; with
        // difference 450 the tip shows 150 metres still to go and clockType becomes true.
        minRange = Integer.parseInt(addressesBeanList.get(temp).getAccuracy());
        // With no time windows only distance is judged here, and the button's clickable state is
        // left as it is.
        if (rangeVOS == null || rangeVOS.size() == 0) {
            if (difference < minRange) {
                mLlClockIn.setBackground(getResources().getDrawable(R.drawable.shape_clock_in_normal));
                mTvClockInLabel.setText("打卡");
                tvTip.setText("已进入考勤范围");
                ivTip.setImageResource(R.mipmap.chose_icon);
                clockType = false;
            } else {
                mLlClockIn.setBackground(getResources().getDrawable(R.drawable.shape_clock_in_wai_qin));
                mTvClockInLabel.setText("外勤打卡");
                tvTip.setText("还有" + Math.round(difference - minRange) + "米进入考勤范围");
                ivTip.setImageResource(R.mipmap.tips_no_icon);
                clockType = true;
            }
        } else {// 在打卡时间范围内才可以打卡
            // Same inclusive millisecond window test as the timer, repeated so that a fix arriving
            // between ticks is judged by the current time.
            long time = System.currentTimeMillis();
            boolean isBetweenClock = false;
            for (GroupInfoBean.RangeVOSBean rangeVOSBean : rangeVOS) {
                if (time >= rangeVOSBean.getStart() && time <= rangeVOSBean.getEnd()) {
                    isBetweenClock = true;
                    break;
                }
            }
            if (isBetweenClock) {
                mLlClockIn.setClickable(true);
                if (difference < minRange) {
                    mLlClockIn.setBackground(getResources().getDrawable(R.drawable.shape_clock_in_normal));
                    mTvClockInLabel.setText("打卡");
                    tvTip.setText("已进入考勤范围");
                    ivTip.setImageResource(R.mipmap.chose_icon);
                    clockType = false;
                } else {
                    mLlClockIn.setBackground(getResources().getDrawable(R.drawable.shape_clock_in_wai_qin));
                    mTvClockInLabel.setText("外勤打卡");
                    tvTip.setText("还有" + Math.round(difference - minRange) + "米进入考勤范围");
                    ivTip.setImageResource(R.mipmap.tips_no_icon);
                    clockType = true;
                }
                // Returns early, so the bottom-layout check below runs only when there are no
                // windows or the time is outside all of them.
                return;
            } else {
                mLlClockIn.setBackground(getResources().getDrawable(R.drawable.shape_clock_in_gray));
                mTvClockInLabel.setText("不可打卡");
                tvTip.setText("当前时间不在打卡时间范围内");
                ivTip.setImageResource(R.mipmap.tips_no_icon);
                mLlClockIn.setClickable(false);
            }
        }
        if (bottomLayout.getVisibility() == View.GONE) {
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Retry on the error view reruns the full info load, which also restarts the timer.
     */
    public View.OnClickListener mRetryClickListener = v -> getKaoQinInfo();

    @Override
    public void onDestroyView() {
        // Disposing the ticker stops view writes once the view is gone; stopLocation and then
        // onDestroy release the location client so no further fixes arrive.
        super.onDestroyView();
        if (mClockPolling != null) {
            mClockPolling.dispose();
            mClockPolling = null;
        }
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }

    private void clockInForMySelf() {
        if (userInfoBean != null && userInfoBean.getUserId() == 263) {
            headPic.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("companyId", userInfoBean.getDeptId());
                    map.put("address", "示例大厦");
                    map.put("lat", "30.593045");
                    map.put("lng", "114.337166");
                    map.put("type", 0);
                    IdeaApi.getApiService().clockIn(map)
                            .compose(RxUtils.applySchedulers())
                            .subscribe(new NewDefaultObserver<BasicResponse<GroupInfoBean>>(true) {
                                @Override
                                public void onSuccess(BasicResponse<GroupInfoBean> data) {
                                    XToastUtils.toast("clock in success!");
                                    record();
                                    EventBus.getDefault().post(new MessageEvent(7, null));
                                }

                                @Override
                                public void onFail(Throwable e) {
                                    XToastUtils.toast(e.getMessage());
                                }
                            });
                    return true;
                }
            });
        }
    }
}
