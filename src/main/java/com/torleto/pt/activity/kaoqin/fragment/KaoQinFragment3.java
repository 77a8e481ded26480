/*
 * Builds a page with a white title bar and a list. The bar shows only the left text "申请" and a
 * close icon that ends the host activity. The list shows five placeholder beans through
 * KaoQin3Adapter. recyclerView and stateLayout are assigned by KaoQinFragment3_ViewBinding from
 * the inflated layout, so initListeners can only run after that binding has happened. stateLayout
 * is bound but not used here.
 */
package com.torleto.pt.activity.kaoqin.fragment;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.torleto.pt.R;
import com.torleto.pt.activity.kaoqin.adapter.KaoQin3Adapter;
import com.torleto.pt.base.BaseBean;
import com.torleto.pt.core.BaseFragment;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.utils.ThemeUtils;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.statelayout.MultipleStatusView;

import java.util.ArrayList;
import java.util.List;

@Page(anim = CoreAnim.none)
public class KaoQinFragment3 extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.stateLayout)
    MultipleStatusView stateLayout;
    /**
     * Created in initListeners, so it stays null until that method runs.
     */
    KaoQin3Adapter adapter;
    /**
     * Rebuilt from scratch on every initListeners call, so items never pile up across repeated
     * calls.
     */
    private List<BaseBean> baseBeans;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_kaoqin3;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected TitleBar initTitle() {
        // The blank title and null left image below leave the left text as the only content on the
        // left of the bar.
        TitleBar titleBar = super.initTitle().setImmersive(true);
        titleBar.setHeight(120);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setTitle("");
        titleBar.setLeftText("申请");
        titleBar.setLeftImageDrawable(null);
        titleBar.setLeftTextColor(getResources().getColor(R.color.home_gray));
        titleBar.setActionTextColor(ThemeUtils.resolveColor(getContext(), R.attr.colorAccent));
        // Finishing the activity closes everything it hosts, not just this fragment.
        titleBar.addAction(new TitleBar.ImageAction(R.mipmap.ic_close) {
            @Override
            public void performAction(View view) {
                getActivity().finish();
            }
        });
        return titleBar;
    }

    @Override
    protected void initListeners() {
        baseBeans=new ArrayList<>();
        // Produces exactly five beans, with ids "id0" to "id4".
        for (int i = 0; i <5; i++) {
            BaseBean bean=new BaseBean();
            bean.setBaseId("id"+i);
            baseBeans.add(bean);
        }
        // The adapter gets the same list that replaceData passes again once the adapter is
        // attached to the view.
        adapter = new KaoQin3Adapter(R.layout.item_kaoqin3,getActivity(), baseBeans);
        WidgetUtils.initRecyclerView(recyclerView, 0);
        recyclerView.setAdapter(adapter);
        adapter.replaceData(baseBeans);
    }
}
