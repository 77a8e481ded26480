/*
 * Caches the four views of one menu grid cell when the holder is made. An adapter can then set the
 * icon, the name, the add button and the delete icon without searching the view tree on each bind.
 */
package com.torleto.pt.fragment.workbench.passagewayadapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torleto.pt.R;

/**
 * 菜单 Grid 的条目：图标、名称、添加按钮、删除图标（item_menu_grid）
 */
public class MenuRecyclerGridHolder extends RecyclerView.ViewHolder {
    public ImageView iv_icon;
    public TextView tv_name;
    public TextView stateBtn;
    public ImageView delImg;

    public MenuRecyclerGridHolder(View itemView) {
        super(itemView);
        iv_icon = itemView.findViewById(R.id.iv_icon);
        tv_name = itemView.findViewById(R.id.tv_name);
        stateBtn = itemView.findViewById(R.id.stateBtn);
        delImg = itemView.findViewById(R.id.delImg);
    }
}
