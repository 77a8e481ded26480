/*
 * Gives department pages a single load hook. setUserVisibleHint calls lazyLoad each time the page
 * becomes visible after its view exists, and subclasses check isPrepared and mHasLoadedOnce there
 * before calling initData. Because lazyLoad can run on every switch back to the page, those flags
 * decide whether data is fetched again.
 */
package com.torleto.pt.dept.activity.fragment;

import com.torleto.pt.core.BaseFragment;

/**
 * 组织架构页面的懒加载基类：视图准备好（isPrepared）且可见时才调用 lazyLoad()，
 * 子类在 lazyLoad() 中用 mHasLoadedOnce 决定是否再次加载，数据由 initData() 读取，监听由 setListeners() 设置
 */
public abstract class DeptBaseFragment extends BaseFragment {

    /**
     * 视图已创建，可以加载数据
     */
    protected boolean isPrepared;
    /**
     * 数据已加载过一次
     */
    protected boolean mHasLoadedOnce;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 在 ViewPager 中切换到本页时加载；视图未创建时等 onViewCreated 再加载
        if (isVisibleToUser && getView() != null) {
            lazyLoad();
        }
    }

    /**
     * 懒加载：子类判断 isPrepared、mHasLoadedOnce 后调用 initData()
     */
    protected abstract void lazyLoad();

    /**
     * 加载数据
     */
    protected abstract void initData();

    /**
     * 设置控件的监听与适配器
     */
    protected abstract void setListeners();
}
