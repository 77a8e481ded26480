/*
 * Adapts a list of ModelItem menu entries to a simple grid. Each cell is inflated from
 * item_menu_grid and shows the logo and the name. Depending on the item's status, the cell shows
 * either a state button or a delete image. Icons here are shown with any tint removed.
 */
package com.torleto.pt.fragment.workbench.passagewayadapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torleto.pt.R;
import com.torleto.pt.fragment.workbench.ModelItem;
import com.torleto.pt.fragment.workbench.passagewayadapter.holder.MenuRecyclerGridHolder;
import com.torleto.pt.fragment.workbench.recyclerview.BaseSimpleRecyclerAdapter;
import com.torleto.pt.fragment.workbench.tools.DrawableKit;
import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.widget.imageview.ImageLoader;
import com.xuexiang.xui.widget.imageview.strategy.DiskCacheStrategyEnum;
import com.xuexiang.xui.widget.imageview.strategy.LoadOption;

import java.util.List;

/**
 * 菜单的 RecyclerView Grid 数据适配器
 */
public class MenuRecyclerGridAdapter extends BaseSimpleRecyclerAdapter<MenuRecyclerGridHolder, ModelItem> {

    public MenuRecyclerGridAdapter(List<ModelItem> mRecyclerItems) {
        super(mRecyclerItems);
    }

    /**
     * viewType is not read, so every cell is inflated from the same layout, with attachToRoot
     * false so that the RecyclerView attaches it.
     */
    @Override
    public MenuRecyclerGridHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        //获取LayoutInflater对象

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_grid, parent, false);
        return new MenuRecyclerGridHolder(view);
    }

    @Override
    public void bindViewHolder(MenuRecyclerGridHolder holder, ModelItem model) {
        // Status 1 shows the state button and hides the delete image, and status 2 does the
        // reverse. Any other value changes neither view, so a recycled holder keeps the visibility
        // its last item left.
        switch (model.getStatus()) {
            case 1:
                holder.stateBtn.setVisibility(View.VISIBLE);
                holder.delImg.setVisibility(View.GONE);
                break;
            case 2:
                holder.stateBtn.setVisibility(View.GONE);
                holder.delImg.setVisibility(View.VISIBLE);
                break;
        }
        ImageView iv_icon = holder.iv_icon;
        LoadOption option = LoadOption.of(DiskCacheStrategyEnum.ALL)
                .setPlaceholder(ResUtils.getDrawable(R.drawable.xui_ic_default_img))
                .setSize(DensityUtils.dp2px(80), DensityUtils.dp2px(80));
        ImageLoader.get().loadImage(iv_icon, model.getLogoUrl(), option);
        holder.tv_name.setText(model.getModuleName());

        // Clears tint from whatever drawable the icon holds after the load call. Nothing is done
        // when the view has no drawable.
        Drawable drawable = holder.iv_icon.getDrawable();
        if (drawable != null) {
            DrawableKit.removeDrawableTintColor(drawable);
        }
    }

    public void setStatus(int position) {

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the grid shows no cells.
        return mRecyclerItems == null ? 0 : mRecyclerItems.size();
    }

}
