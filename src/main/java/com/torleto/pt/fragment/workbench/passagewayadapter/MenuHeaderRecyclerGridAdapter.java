/*
 * Adapts a list of ModelItem menu entries to a grid whose items are held by the base draggable
 * adapter, which receives both the list and the RecyclerView. Each cell is inflated from
 * item_menu_grid_func and shows the item's logo and name, with the icon tinted gray. The adapter
 * also keeps an edit-icon flag from the constructor and a delete listener that callers can set.
 */
package com.torleto.pt.fragment.workbench.passagewayadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.torleto.pt.R;
import com.torleto.pt.fragment.workbench.ModelItem;
import com.torleto.pt.fragment.workbench.passagewayadapter.holder.MenuHeaderRecyclerGridHolder;
import com.torleto.pt.fragment.workbench.recyclerview.BaseDraggableRecyclerAdapter;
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
public class MenuHeaderRecyclerGridAdapter extends BaseDraggableRecyclerAdapter<MenuHeaderRecyclerGridHolder, ModelItem> {
    private boolean showEditIcon;

    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        this.mOnDeleteClickListener = onDeleteClickListener;
    }

    private OnDeleteClickListener mOnDeleteClickListener;

    /**
     * Callers implement this to learn which view, item and position a delete click came from.
     */
    public interface OnDeleteClickListener {
        public void onDeleteClick(View v, ModelItem model, int position);
    }

    public MenuHeaderRecyclerGridAdapter(List<ModelItem> mRecyclerItems, RecyclerView recyclerView, boolean showEditIcon) {
        super(mRecyclerItems, recyclerView);
        this.showEditIcon = showEditIcon;
    }

    /**
     * Inflates with attachToRoot false because the RecyclerView attaches the cell itself. viewType
     * is not read, so every cell uses this one layout.
     */
    @Override
    public MenuHeaderRecyclerGridHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        //获取LayoutInflater对象

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_grid_func, parent, false);
        return new MenuHeaderRecyclerGridHolder(view);
    }

    @Override
    public void bindViewHolder(MenuHeaderRecyclerGridHolder holder, final ModelItem model) {
        ImageView iv_icon = holder.iv_icon;
        LoadOption option = LoadOption.of(DiskCacheStrategyEnum.ALL)
                .setPlaceholder(ResUtils.getDrawable(R.drawable.xui_ic_default_img))
                .setSize(DensityUtils.dp2px(80), DensityUtils.dp2px(80));
        ImageLoader.get().loadImage(iv_icon, model.getLogoUrl(), option);

        holder.tv_name.setText(model.getModuleName());
       // Tints whatever drawable the icon holds right after the load call with R.color.home_gray.
       // The null check skips tinting when the view has no drawable yet.
       if (holder.iv_icon.getDrawable() != null){
           DrawableKit.setDrawableTintColor(holder.iv_icon.getDrawable(), R.color.home_gray);
       }
    }




    @Override
    public int getItemCount() {
        // A null list counts as empty, so the grid shows no cells.
        return mRecyclerItems == null ? 0 : mRecyclerItems.size();
    }

}
