/*
 * Base for every activity. onCreate either sets the subclass layout or, when getLayoutId is 0,
 * builds a bare container with a generated id that openPage fills with fragment pages. A behavior
 * subject records each lifecycle step for bindToLifecycle. Event-bus registration runs from
 * onCreate to onDestroy, and the loading dialog is created lazily and dismissed on destroy.
 * Fragments open pages here only when the host's layout id is 0, as in BaseActivity.
 */
package com.torleto.pt.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.torleto.pt.activity.login.bean.UserInfoBean;
import com.torleto.pt.base.ImageViewInfo;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.upload.UpLoadResultBean;
import com.torleto.pt.utils.MMKVUtils;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.xuexiang.xui.widget.dialog.MiniLoadingDialog;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.imageview.preview.PreviewBuilder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * 所有Activity的基类：布局、ButterKnife、状态栏、EventBus、Rx生命周期、页面跳转与加载框
 */
public class MyRxAppCompatActivity extends AppCompatActivity implements LifecycleProvider<ActivityEvent> {

    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();
    private Unbinder mUnbinder;
    private MiniLoadingDialog mMessageLoader;
    private static final String KEY_CONTAINER_ID = "container_id";
    /**
     * Id of the generated container. It is 0 when a layout is used, which is how
     * onSaveInstanceState tells the two cases apart.
     */
    private int mContainerId;
    /**
     * 应用角标上的未读数
     */
    protected int badgeNum;
    public UserInfoBean userInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
        // Loaded from the userinfo cache that BaseFragment.currentInfo rewrites; that call does
        // not refresh this copy.
        userInfoBean = MMKVUtils.getObject("userinfo", UserInfoBean.class);
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        } else {
            FrameLayout container = new FrameLayout(this);
            // A restored activity reuses the saved id so that the fragments the framework restores
            // find their container, since View.generateViewId alone could hand out a different id.
            mContainerId = savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTAINER_ID)
                    ? savedInstanceState.getInt(KEY_CONTAINER_ID) : View.generateViewId();
            container.setId(mContainerId);
            setContentView(container);
        }
        // Bound after setContentView so the views exist; initStatusBarStyle then runs as a
        // subclass hook.
        mUnbinder = ButterKnife.bind(this);
        initStatusBarStyle();
        // Unguarded, unlike in BaseFragment, so a subclass must not register itself again. The
        // empty onEvent below gives the event bus the @Subscribe method it needs to accept the
        // registration.
        EventBus.getDefault().register(this);
    }

    /**
     * @return 布局id；0 时为只放页面的容器
     */
    protected int getLayoutId() {
        return 0;
    }

    protected void initStatusBarStyle() {
    }

    protected boolean isSupportSlideBack() {
        return true;
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
    }

    /**
     * 在本Activity的容器中打开页面
     */
    public Fragment openPage(Class<? extends Fragment> clazz) {
        return openPage(clazz, new Bundle());
    }

    public Fragment openPage(Class<? extends Fragment> clazz, String key, Object value) {
        return openPage(clazz, BaseActivity.toBundle(key, value));
    }

    protected Fragment openPage(Class<? extends Fragment> clazz, Bundle args) {
        // The page goes into the first child of the content frame, which is the generated
        // container here or the root of the subclass layout; that child's id is used as the
        // container.
        View content = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        Fragment fragment = Fragment.instantiate(this, clazz.getName(), args);
        // The first page in a container stays off the back stack, so pressing back on it leaves
        // the activity instead of showing an empty container. Later pages are stacked under their
        // class name, which is also the fragment tag.
        boolean first = getSupportFragmentManager().findFragmentById(content.getId()) == null;
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(content.getId(), fragment, clazz.getName());
        if (!first) {
            transaction.addToBackStack(clazz.getName());
        }
        // Allows committing after state is saved, at the price that this change can be lost on
        // restore. The commit runs later, so the returned fragment is not attached yet.
        transaction.commitAllowingStateLoss();
        return fragment;
    }

    /**
     * 在新的容器Activity中打开页面
     */
    public void openNewPage(Class<? extends Fragment> clazz) {
        BaseActivity.open(this, clazz, new Bundle());
    }

    public void openNewPage(Class<? extends Fragment> clazz, String key, Object value) {
        BaseActivity.open(this, clazz, BaseActivity.toBundle(key, value));
    }

    public MiniLoadingDialog getMessageLoader() {
        if (mMessageLoader == null) {
            mMessageLoader = WidgetUtils.getMiniLoadingDialog(this);
        }
        return mMessageLoader;
    }

    public MiniLoadingDialog getMessageLoader(String message) {
        getMessageLoader().updateMessage(message);
        return mMessageLoader;
    }

    /**
     * Only stored here; nothing in this class reads it.
     */
    public void setBadgeNum(int num) {
        badgeNum = num;
    }

    /**
     * Opens the image previewer on imgs, starting at index position.
     */
    public void showPhoto(ArrayList<ImageViewInfo> imgs, int position) {
        PreviewBuilder.from(this)
                .setImgs(imgs)
                .setCurrentIndex(position)
                .start();
    }

    /**
     * 文件上传成功的回调，由子类处理
     */
    public void upLoadFileScuessNext(List<UpLoadResultBean> result) {
    }

    public void upLoadFileOnErrorNext() {
    }

    @NonNull
    @Override
    public Observable<ActivityEvent> lifecycle() {
        return lifecycleSubject.hide();
    }

    @NonNull
    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(@NonNull ActivityEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @NonNull
    @Override
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        // Each request ends at the event paired with the latest one: after RESUME it ends at
        // PAUSE, after CREATE at DESTROY.
        return RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    protected void onPause() {
        // Closing events go out before super and opening ones after it, so bound work stops before
        // the framework pauses, stops or destroys the activity.
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only for the container case, matching the restore in onCreate.
        if (mContainerId != 0) {
            outState.putInt(KEY_CONTAINER_ID, mContainerId);
        }
    }

    @CallSuper
    @Override
    protected void onDestroy() {
        // Emits DESTROY first so bound requests stop, then releases the bus registration, the
        // dialog and the view bindings before super; @CallSuper keeps overriding subclasses from
        // skipping this.
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        EventBus.getDefault().unregister(this);
        if (mMessageLoader != null) {
            mMessageLoader.dismiss();
        }
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroy();
    }
}
