/*
 * Binds each list row to a ModelItem. It loads the item's logo into a rounded image at 40x40dp
 * with full disk caching and the default image as placeholder, puts the module name in the
 * subtitle, and registers the row layout for child clicks so that taps on it reach the item-child
 * click listener set on the adapter.
 */
package com.torleto.pt.fragment.workbench.adapter;

import android.app.Activity;
import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.base.BaseBean;
import com.torleto.pt.base.adapter.BaseAdapter;
import com.torleto.pt.fragment.workbench.ModelItem;
import com.torleto.pt.net.AppManager;
import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.widget.imageview.ImageLoader;
import com.xuexiang.xui.widget.imageview.RadiusImageView;
import com.xuexiang.xui.widget.imageview.strategy.DiskCacheStrategyEnum;
import com.xuexiang.xui.widget.imageview.strategy.LoadOption;

/**
 * 普通的 Adapter数据适配器
 */

public class PassageWayListAdapter extends BaseAdapter {
    Activity activity = AppManager.getInstance().currentActivity();
    public PassageWayListAdapter(Context context) {
        super(R.layout.item_passageway,context);
    }



    @Override
    public void setItemData(BaseViewHolder holder, BaseBean bean) {
        super.setItemData(holder, bean);
        // Every bean handed to this adapter must be a ModelItem, or this cast throws
        // ClassCastException.
        final ModelItem item = (ModelItem) bean;
        RadiusImageView view = holder.getView(R.id.riv_item);
        LoadOption loadOption = LoadOption.of(DiskCacheStrategyEnum.ALL)
                .setPlaceholder(ResUtils.getDrawable(R.drawable.xui_ic_default_img))
                .setSize(DensityUtils.dp2px(40), DensityUtils.dp2px(40));
        ImageLoader.get().loadImage(view, item.getLogoUrl(), loadOption);
        holder.setText(R.id.tv_sub_title,item.getModuleName());
        holder.addOnClickListener(R.id.item_fast_layout);
    }
}
