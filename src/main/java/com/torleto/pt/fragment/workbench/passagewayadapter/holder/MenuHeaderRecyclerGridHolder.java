/*
 * Caches the icon and name views of one cell in the grid of menus already added. They are looked
 * up once when the holder is made, so binding only has to set their content.
 */
package com.torleto.pt.fragment.workbench.passagewayadapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torleto.pt.R;

/**
 * 已添加菜单 Grid 的条目：图标、名称（item_menu_grid_func）
 */
public class MenuHeaderRecyclerGridHolder extends RecyclerView.ViewHolder {
    public ImageView iv_icon;
    public TextView tv_name;

    public MenuHeaderRecyclerGridHolder(View itemView) {
        super(itemView);
        iv_icon = itemView.findViewById(R.id.iv_icon);
        tv_name = itemView.findViewById(R.id.tv_name);
    }
}
