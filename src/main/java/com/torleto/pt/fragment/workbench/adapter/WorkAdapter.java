/*
 * Fills each row with a nested RecyclerView that shows a sticky "应用中心" title above a four-column
 * grid of the user's work modules. All grid content comes from the list given to the constructor,
 * and setItemData passes the bean it gets only to the base class. The row height is set from that
 * list's length. A VirtualLayoutManager and a DelegateAdapter then chain the title and grid
 * adapters. Tapping a module posts an EventBus MessageEvent with code 8 and the module id, which
 * leaves the screen change to subscribers.
 */
package com.torleto.pt.fragment.workbench.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.StickyLayoutHelper;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.adapter.base.delegate.SingleDelegateAdapter;
import com.torleto.pt.R;
import com.torleto.pt.adapter.base.delegate.SimpleDelegateAdapter;
import com.torleto.pt.base.BaseBean;
import com.torleto.pt.base.EventBean;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.base.adapter.BaseAdapter;
import com.torleto.pt.fragment.bean.UserWorkModuleBean;
import com.torleto.pt.net.AppManager;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.widget.imageview.ImageLoader;
import com.xuexiang.xui.widget.imageview.RadiusImageView;
import com.xuexiang.xui.widget.imageview.strategy.DiskCacheStrategyEnum;
import com.xuexiang.xui.widget.imageview.strategy.LoadOption;
import com.xuexiang.xutil.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WorkAdapter extends BaseAdapter{
    /**
     * Read once when the adapter is created and later used as the context of the nested layout
     * manager, so it is whichever activity AppManager reported as current at that moment.
     */
    Activity activity = AppManager.getInstance().currentActivity();
    /**
     * Drives both the row height and the grid's items; a null list is treated as empty by the
     * height step.
     */
    List<UserWorkModuleBean> userWorkModuleBeans;
    public WorkAdapter(int item, Context context,List<UserWorkModuleBean> userWorkModuleBeans) {
        super(item,context);
        this.userWorkModuleBeans = userWorkModuleBeans;
    }

    @Override
    public void setItemData(BaseViewHolder holder, BaseBean bean) {
        super.setItemData(holder, bean);
        LinearLayout linearLayout = (LinearLayout)holder.getView(R.id.itemLayout);
        ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
        // Height is derived from the module list that the grid below displays.
        int size = userWorkModuleBeans == null ? 0 : userWorkModuleBeans.size();
        // Rounds up so a partial last row still gets its 120dp: 10 items give 3 rows, 360dp.
        params.height = DensityUtil.dp2px((size + 3) / 4 * 120);
        linearLayout.setLayoutParams(params);
        RecyclerView recyclerView = (RecyclerView)holder.getView(R.id.recyclerView);

        // A new layout manager, view pool and adapter chain are built on every bind, replacing
        // whatever the recycled row's RecyclerView held before.
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        // Lets up to 20 views of view type 0 wait in this pool for reuse.
        viewPool.setMaxRecycledViews(0,20);
        recyclerView.setRecycledViewPool(viewPool);
        StickyLayoutHelper stickyLayoutHelper = new StickyLayoutHelper();
        // Keeps the title pinned to the top edge of the nested list while the grid scrolls beneath
        // it.
        stickyLayoutHelper.setStickyStart(true);
        SingleDelegateAdapter headerAdapter = new SingleDelegateAdapter(R.layout.item_work_title_adapter,stickyLayoutHelper) {
            @Override
            public void onBindViewHolder(RecyclerViewHolder holder, int position) {
                holder.text(R.id.tv_title,"应用中心");
            }
        };



        // Four columns, matching the divide by 4 in the height step; changing one without the
        // other mis-sizes the row.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(4);
        // Top padding of 16 separates the grid from the title, rows are 10 apart and columns have
        // no gap.
        gridLayoutHelper.setPadding(0,16,0,0);
        gridLayoutHelper.setVGap(10);
        gridLayoutHelper.setHGap(0);
        SimpleDelegateAdapter<UserWorkModuleBean> gridAdapter = new SimpleDelegateAdapter<UserWorkModuleBean>
                (R.layout.item_work_bottom, gridLayoutHelper, userWorkModuleBeans) {
            @SuppressLint("ResourceType")
            @Override
            protected void bindData(RecyclerViewHolder holder, int position, final UserWorkModuleBean model) {
                // A null entry binds nothing, so the cell keeps whatever a recycled holder last
                // showed.
                if (model != null){
                    RadiusImageView imageView = holder.findViewById(R.id.riv_item);
                    LoadOption loadOption = LoadOption.of(DiskCacheStrategyEnum.ALL)
                            .setPlaceholder(ResUtils.getDrawable(R.drawable.xui_ic_default_img))
                            .setSize(DensityUtils.dp2px(80), DensityUtils.dp2px(80));
                    ImageLoader.get().loadImage(imageView, model.getLogoUrl(), loadOption);
                    // The empty check guards substring(0,1), which would throw on an empty name.
                    // For a name such as "Sales" the title shows "S" and the subtitle "Sales".
                    // With an empty name both texts keep their previous values.
                    if (!StringUtils.isEmpty(model.getModuleName())){
                        holder.text(R.id.tv_title,model.getModuleName().substring(0,1));
                        holder.text(R.id.tv_sub_title, model.getModuleName());
                    }
                    holder.click(R.id.item_work, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBean eventBean = new EventBean();
                            eventBean.setId(model.getModuleId());
                            EventBus.getDefault().post(new MessageEvent(8, eventBean));//通过eventBus传递所属模块进行跳转

                        }
                    });
                }

            }
        };

        // Adapter order sets screen order, so the title adapter is added first to sit above the
        // grid.
        List<DelegateAdapter.Adapter> adapters = new ArrayList<>();
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
        adapters.add(headerAdapter);
        adapters.add(gridAdapter);
        delegateAdapter.setAdapters(adapters);
        recyclerView.setAdapter(delegateAdapter);
    }
}
