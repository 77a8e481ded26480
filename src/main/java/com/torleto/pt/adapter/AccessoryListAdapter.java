/*
 * Binds chat file records to rows with a thumbnail and the file name. Records whose suffix is jpg,
 * jpeg, png or gif load their path as an image, with a failure picture if the load fails; every
 * other record shows a generic file icon.
 */
package com.torleto.pt.adapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.activity.chat.bean.FileInfoChat;
import com.xuexiang.xui.widget.imageview.RadiusImageView;

import java.util.List;

public class AccessoryListAdapter extends BaseQuickAdapter<FileInfoChat, BaseViewHolder> {

    public AccessoryListAdapter(List<FileInfoChat> data) {
        super(R.layout.item_accessory_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FileInfoChat item) {
        RadiusImageView ivAccessoryListIcon = helper.getView(R.id.iv_accessory_list_icon);
        String fileSuffix = item.getFileSuffix();
        // The suffix is matched exactly, without a dot and case-sensitively, so "JPG" or ".jpg"
        // takes the file-icon branch.
        if ("jpg".equals(fileSuffix) || "jpeg".equals(fileSuffix) || "png".equals(fileSuffix) || "gif".equals(fileSuffix)) {
            Glide.with(mContext)
                    .load(item.getFilePath())
                    .error(R.mipmap.default_img_failed)
                    .into(ivAccessoryListIcon);
        } else {
            Glide.with(mContext)
                    .load(R.mipmap.rc_file_icon_file)
                    .into(ivAccessoryListIcon);
        }

        helper.setText(R.id.tv_accessory_list_file_name, item.getFileName());
    }
}
