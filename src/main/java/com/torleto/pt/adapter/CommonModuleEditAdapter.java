/*
 * Shows workbench modules in an edit list. Each row has the module name, an icon picked by module
 * id, and a button that reads 添加 (add) for status 1 and 移除 (remove) otherwise. The button's tap
 * goes to the base adapter's child-click listener, so the host decides what adding or removing
 * does. The row only shows a new label after it is rebound.
 */
package com.torleto.pt.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.fragment.workbench.ModelItem;

import java.util.List;

public class CommonModuleEditAdapter extends BaseQuickAdapter<ModelItem, BaseViewHolder> {
    public CommonModuleEditAdapter(List<ModelItem> data) {
        super(R.layout.item_common_module_edit, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ModelItem item) {
        helper.setText(R.id.tv_common_module_edit_item, item.getModuleName());
        // Text, color and background are all set on every bind, since a recycled row may still
        // carry the other state's styling.
        TextView tvCommonModuleEditItem = helper.getView(R.id.tv_common_module_edit_item_edit);
        // Only status 1 gets the blue add style; every other status value gets the gray remove
        // style.
        if (item.getStatus() == 1) {
            tvCommonModuleEditItem.setText("添加");
            tvCommonModuleEditItem.setTextColor(mContext.getResources().getColor(R.color.color_1577FF));
            tvCommonModuleEditItem.setBackground(mContext.getResources().getDrawable(R.drawable.shape_white_solid_blue_stroke_10dp));
        } else {
            tvCommonModuleEditItem.setText("移除");
            tvCommonModuleEditItem.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            tvCommonModuleEditItem.setBackground(mContext.getResources().getDrawable(R.drawable.shape_white_solid_gray2_stroke_10dp));
        }
        // Registered in both states, so the same child click fires for add and remove, and the
        // host handler must tell them apart itself, e.g. from the item's status.
        helper.addOnClickListener(R.id.tv_common_module_edit_item_edit);
        ImageView ivCommonModuleEditItem = helper.getView(R.id.iv_common_module_edit_item);
        // Each listed id loads its own drawable resource through Glide. Ids not listed, such as 9,
        // 11, 14 or 15, and any id above 29, fall to the default icon.
        switch (item.getModuleId()) {
            case 6:
                Glide.with(mContext)
                        .load(R.mipmap.ic_qing_jia)
                        .into(ivCommonModuleEditItem);
                break;
            case 7:
                Glide.with(mContext)
                        .load(R.mipmap.ic_jia_ban)
                        .into(ivCommonModuleEditItem);
                break;
            case 8:
                Glide.with(mContext)
                        .load(R.mipmap.ic_wai_chu)
                        .into(ivCommonModuleEditItem);
                break;
            case 10:
                Glide.with(mContext)
                        .load(R.mipmap.ic_chu_chai)
                        .into(ivCommonModuleEditItem);
                break;
            case 12:
                Glide.with(mContext)
                        .load(R.mipmap.ic_zhuan_zheng)
                        .into(ivCommonModuleEditItem);
                break;
            case 13:
                Glide.with(mContext)
                        .load(R.mipmap.ic_li_zhi)
                        .into(ivCommonModuleEditItem);
                break;
            case 16:
                Glide.with(mContext)
                        .load(R.mipmap.ic_ren_yuan)
                        .into(ivCommonModuleEditItem);
                break;
            case 17:
                Glide.with(mContext)
                        .load(R.mipmap.ic_bao_xiao)
                        .into(ivCommonModuleEditItem);
                break;
            case 18:
                Glide.with(mContext)
                        .load(R.mipmap.ic_jie_kuan)
                        .into(ivCommonModuleEditItem);
                break;
            case 19:
                Glide.with(mContext)
                        .load(R.mipmap.ic_huan_kuan)
                        .into(ivCommonModuleEditItem);
                break;
            case 20:
                Glide.with(mContext)
                        .load(R.mipmap.ic_fu_kuan)
                        .into(ivCommonModuleEditItem);
                break;
            case 21:
                Glide.with(mContext)
                        .load(R.mipmap.ic_kai_piao)
                        .into(ivCommonModuleEditItem);
                break;
            case 22:
                Glide.with(mContext)
                        .load(R.mipmap.ic_ling_yong)
                        .into(ivCommonModuleEditItem);
                break;
            case 23:
                Glide.with(mContext)
                        .load(R.mipmap.ic_cai_gou)
                        .into(ivCommonModuleEditItem);
                break;
            case 24:
                Glide.with(mContext)
                        .load(R.mipmap.ic_hui_yi)
                        .into(ivCommonModuleEditItem);
                break;
            case 25:
                Glide.with(mContext)
                        .load(R.mipmap.ic_li_xiang)
                        .into(ivCommonModuleEditItem);
                break;
            case 26:
                Glide.with(mContext)
                        .load(R.mipmap.ic_yin_zhang)
                        .into(ivCommonModuleEditItem);
                break;
            case 27:
                Glide.with(mContext)
                        .load(R.mipmap.ic_he_tong_sp)
                        .into(ivCommonModuleEditItem);
                break;
            case 28:
                Glide.with(mContext)
                        .load(R.mipmap.ic_che_liang)
                        .into(ivCommonModuleEditItem);
                break;
            case 29:
                Glide.with(mContext)
                        .load(R.mipmap.ic_tacit_he_tong)
                        .into(ivCommonModuleEditItem);
                break;
            // Because the default branch also loads a drawable, every bind replaces the icon, and
            // a recycled row never keeps the previous module's picture.
            default:
                Glide.with(mContext)
                        .load(R.mipmap.ic_shen_pi)
                        .into(ivCommonModuleEditItem);
                break;
        }
    }
}
