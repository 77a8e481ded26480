/*
 * Base for every page fragment. onCreateView wraps the subclass layout under a title bar, binds
 * views, then runs initTitle, initViews and initListeners in that order. A behavior subject
 * records each lifecycle step so requests composed with bindToLifecycle end with the page, and
 * event-bus registration lasts from onCreate to onDestroy. The shared requests and pickers report
 * back through empty hooks such as getUserCompanyDeptSuccess, overFinish, timeNext and
 * choseCityNext, which subclasses override.
 */
package com.torleto.pt.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torleto.pt.activity.chat.bean.ChatMessage;
import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.dept.bean.DeptBean;
import com.torleto.pt.fragment.bean.UserCompanyDeptBean;
import com.torleto.pt.net.NewDefaultObserver;
import com.torleto.pt.net.api.IdeaApi;
import com.torleto.pt.net.base.BasicResponse;
import com.torleto.pt.net.util.RxUtils;
import com.torleto.pt.upload.UpLoadBean;
import com.torleto.pt.upload.UpLoadResultBean;
import com.torleto.pt.utils.DemoDataProvider;
import com.torleto.pt.utils.MMKVUtils;
import com.torleto.pt.utils.XToastUtils;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.dialog.MiniLoadingDialog;
import com.xuexiang.xui.widget.picker.widget.OptionsPickerView;
import com.xuexiang.xui.widget.picker.widget.TimePickerView;
import com.xuexiang.xui.widget.picker.widget.builder.OptionsPickerBuilder;
import com.xuexiang.xui.widget.picker.widget.builder.TimePickerBuilder;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * 页面基类：标题栏 + 内容布局，ButterKnife、EventBus、Rx生命周期，页面跳转，
 * 日期/城市选择器，部门与用户信息的公共请求，上传回调
 */
public abstract class BaseFragment extends Fragment implements LifecycleProvider<FragmentEvent> {

    /**
     * Static, so the three chosen-user lists are shared by every page for the whole process and
     * keep their contents after a page closes.
     */
    public static ArrayList<DeptBean.UserVO> choseUserList1 = new ArrayList<>();
    public static ArrayList<DeptBean.UserVO> choseUserList2 = new ArrayList<>();
    public static ArrayList<DeptBean.UserVO> choseUserList3 = new ArrayList<>();

    /**
     * Replays the latest lifecycle event to new subscribers, which lets bindToLifecycle pick the
     * matching end event for a request started at any point.
     */
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();
    private LinearLayout mRootView;
    private Unbinder mUnbinder;
    private MiniLoadingDialog mMessageLoader;

    public int deptId;
    public int moduleId;
    public String data;
    /**
     * Loaded from the userinfo cache in onCreate, and replaced together with that cache by
     * currentInfo.
     */
    public UserInfoBean userInfoBean;
    public List<UserCompanyDeptBean> userCompanyDeptBeanList;
    public List<UpLoadBean> upLoadFileList = new ArrayList<>();
    public List<UpLoadResultBean> upLoadResultList = new ArrayList<>();
    public TimePickerView mDatePicker;
    public MiniLoadingDialog mMiniLoadingDialog;
    /**
     * Set once loadData has filled the picker lists; while it is true, later loadData calls are
     * ignored.
     */
    public boolean mHasLoaded;
    /**
     * Three parallel picker lists indexed by province: options2Items.get(i) holds the city names
     * of province i, and options3Items.get(i).get(j) holds the area names of city j.
     */
    public List<DemoDataProvider.ProvinceInfo> options1Items = new ArrayList<>();
    public List<List<String>> options2Items = new ArrayList<>();
    public List<List<List<String>>> options3Items = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE);
        userInfoBean = MMKVUtils.getObject("userinfo", UserInfoBean.class);
        // Guarded so that a second onCreate on the same instance does not register twice, which
        // the event bus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = new LinearLayout(getContext());
        mRootView.setOrientation(LinearLayout.VERTICAL);
        // Inflated with the root as parent only for layout params, then added with height 0 and
        // weight 1 so the content fills the height the title bar leaves.
        View content = inflater.inflate(getLayoutId(), mRootView, false);
        mRootView.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // Bound before the init hooks so that injected views are ready in initViews; the title bar
        // is added afterwards.
        mUnbinder = ButterKnife.bind(this, mRootView);
        initTitle();
        initViews();
        initListeners();
        return mRootView;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected void initListeners() {
    }

    /**
     * 标题栏：标题取自 @Page 的 name，返回键关闭页面；返回 null 的子类没有标题栏
     */
    protected TitleBar initTitle() {
        TitleBar titleBar = new TitleBar(getContext());
        Page page = getClass().getAnnotation(Page.class);
        titleBar.setTitle(page == null ? "" : page.name());
        titleBar.setLeftClickListener(v -> popToBack());
        // Index 0 puts the bar above the content that was already added.
        mRootView.addView(titleBar, 0);
        return titleBar;
    }

    public View getRootView() {
        return mRootView;
    }

    /**
     * Searches the whole root, title bar included, and needs onCreateView to have run, since
     * mRootView is null before that.
     */
    public <T extends View> T findViewById(int id) {
        return mRootView.findViewById(id);
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
    }

    public Fragment openPage(Class<? extends Fragment> clazz) {
        return openPage(clazz, new Bundle());
    }

    /**
     * Packs one key and value with BaseActivity.toBundle, so an unsupported or null value opens
     * the page with empty arguments.
     */
    public Fragment openPage(Class<? extends Fragment> clazz, String key, Object value) {
        return openPage(clazz, BaseActivity.toBundle(key, value));
    }

    private Fragment openPage(Class<? extends Fragment> clazz, Bundle args) {
        // A host with layout id 0 is a bare page container, so the page replaces the current one
        // there and the new fragment is returned. Any other host starts a new BaseActivity, and
        // the method returns null.
        if (getActivity() instanceof MyRxAppCompatActivity && ((MyRxAppCompatActivity) getActivity()).getLayoutId() == 0) {
            return ((MyRxAppCompatActivity) getActivity()).openPage(clazz, args);
        }
        BaseActivity.open(requireContext(), clazz, args);
        return null;
    }

    /**
     * Always starts a new hosting activity, even when the current host could take the page.
     */
    public void openNewPage(Class<? extends Fragment> clazz) {
        BaseActivity.open(requireContext(), clazz, new Bundle());
    }

    public void openNewPage(Class<? extends Fragment> clazz, String key, Object value) {
        BaseActivity.open(requireContext(), clazz, BaseActivity.toBundle(key, value));
    }

    /**
     * 关闭当前页面：有上一页时回到上一页，否则结束所在的Activity
     */
    public void popToBack() {
        if (getActivity() == null) {
            return;
        }
        // The first page placed in a container is not on the back stack, so on that page this
        // finishes the activity instead of leaving it empty.
        if (getParentFragmentManager().getBackStackEntryCount() > 0) {
            getParentFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
    }

    public MiniLoadingDialog getMessageLoader() {
        // Created lazily, one dialog per fragment, and dismissed in onDestroy.
        if (mMessageLoader == null) {
            mMessageLoader = com.xuexiang.xui.utils.WidgetUtils.getMiniLoadingDialog(requireContext());
        }
        return mMessageLoader;
    }

    public MiniLoadingDialog getMessageLoader(String message) {
        getMessageLoader().updateMessage(message);
        return mMessageLoader;
    }

    /**
     * 当前用户所在的公司部门，结果交给 getUserCompanyDeptSuccess
     */
    public void getUserCompanyDept() {
        IdeaApi.getApiService().getUserCompanyDept(new HashMap<>())
                .compose(RxUtils.applySchedulers())
                .compose(bindToLifecycle())
                .subscribe(new NewDefaultObserver<BasicResponse<List<UserCompanyDeptBean>>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<List<UserCompanyDeptBean>> response) {
                        getUserCompanyDeptSuccess(response.getResult());
                    }

                    @Override
                    public void onFail(Throwable error) {
                        XToastUtils.toast(error.getMessage());
                    }
                });
    }

    public void getUserCompanyDeptSuccess(List<UserCompanyDeptBean> userCompanyDeptBeans) {
    }

    /**
     * 刷新当前用户信息并缓存，完成后调用 overFinish
     */
    public void currentInfo(String tip) {
        IdeaApi.getApiService().currentInfo()
                .compose(RxUtils.applySchedulers())
                .compose(bindToLifecycle())
                .subscribe(new NewDefaultObserver<BasicResponse<UserInfoBean>>(false) {
                    @Override
                    public void onSuccess(BasicResponse<UserInfoBean> response) {
                        userInfoBean = response.getResult();
                        // Stored under the same userinfo key that onCreate reads here and in the
                        // activities, so pages created later start from the refreshed info.
                        MMKVUtils.put("userinfo", userInfoBean);
                        // A null tip refreshes silently. overFinish runs only on success, never
                        // after a failed request.
                        if (tip != null) {
                            XToastUtils.toast(tip);
                        }
                        overFinish();
                    }

                    @Override
                    public void onFail(Throwable error) {
                        XToastUtils.toast(error.getMessage());
                    }
                });
    }

    public void overFinish() {
    }

    /**
     * 日期时间选择器：选中的时间以 yyyy-MM-dd HH:mm 写到右侧文字，再调用 timeNext
     */
    public void showDatePicker(SuperTextView textView, String title) {
        mDatePicker = new TimePickerBuilder(getContext(), (date, v) -> {
            textView.setRightString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date));
            // timeNext gets the text read back from the view, so it always has the yyyy-MM-dd
            // HH:mm form written just above.
            timeNext(textView.getRightString());
        })
                .setType(true, true, true, true, true, false)
                .setTitleText(title)
                .build();
        mDatePicker.show();
    }

    public void timeNext(String time) {
    }

    /**
     * 省市区选择器的数据
     */
    public void loadData(List<DemoDataProvider.ProvinceInfo> provinceList) {
        // Runs once per fragment: a later call with another list changes nothing while mHasLoaded
        // stays true.
        if (mHasLoaded) {
            return;
        }
        // Cleared before filling so the three lists stay aligned index by index.
        options1Items.clear();
        options2Items.clear();
        options3Items.clear();
        for (DemoDataProvider.ProvinceInfo province : provinceList) {
            options1Items.add(province);
            List<String> cities = new ArrayList<>();
            List<List<String>> areas = new ArrayList<>();
            for (DemoDataProvider.ProvinceInfo.City city : province.getCityList()) {
                cities.add(city.getName());
                areas.add(city.getArea());
            }
            options2Items.add(cities);
            options3Items.add(areas);
        }
        mHasLoaded = true;
    }

    /**
     * 省市区选择器，选中后以 省-市-区（cityOnly 时为 省-市）调用 choseCityNext
     */
    public void showPickerView(boolean cityOnly) {
        OptionsPickerView pickerView = new OptionsPickerBuilder(getContext(), (v, options1, options2, options3) -> {
            // Looks the picks up in the parallel lists. options1 2 and options2 0 give the third
            // province's text, a dash, and that province's first city; without cityOnly, a dash
            // and the chosen area follow.
            String city = options1Items.get(options1).getPickerViewText() + "-" + options2Items.get(options1).get(options2);
            choseCityNext(cityOnly ? city : city + "-" + options3Items.get(options1).get(options2).get(options3));
            return false;
        })
                .setTitleText("城市选择")
                .build();
        // With cityOnly only two wheels are shown, and the callback never reads options3.
        if (cityOnly) {
            pickerView.setPicker(options1Items, options2Items);
        } else {
            pickerView.setPicker(options1Items, options2Items, options3Items);
        }
        // loadData must have filled the lists before this is called, since the callback indexes
        // into them.
        pickerView.show();
    }

    public void choseCityNext(String cityStr) {
    }

    public void upLoadFileScuessNext(List<UpLoadResultBean> result, ChatMessage chatMessage) {
    }

    public void upLoadFileOnErrorNext(ChatMessage chatMessage) {
    }

    @NonNull
    @Override
    public Observable<FragmentEvent> lifecycle() {
        return lifecycleSubject.hide();
    }

    @NonNull
    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(@NonNull FragmentEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @NonNull
    @Override
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        // Maps the latest event to the event that ends it, for example CREATE to DESTROY or START
        // to STOP; this class never emits ATTACH or CREATE_VIEW.
        return RxLifecycleAndroid.bindFragment(lifecycleSubject);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    @Override
    public void onPause() {
        // Closing events go out before super and opening ones after it, so bound requests stop
        // before the fragment pauses, stops or is destroyed.
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        // Released with the view and set to null, so the views bound in onCreateView are not held
        // after the view is gone.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        // Ends the registration made in onCreate, then closes the loading dialog if one was ever
        // made.
        EventBus.getDefault().unregister(this);
        if (mMessageLoader != null) {
            mMessageLoader.dismiss();
        }
        super.onDestroy();
    }
}
