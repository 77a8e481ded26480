/*
 * Shows a grid of attachment strings (URLs or paths). When editing is allowed, the list ends with
 * an "ADD" marker entry that renders as the add button instead of an attachment. The constructor
 * and setData both append that marker to the caller's list, and convert tells it from real entries
 * by exact string match. Taps on the add and delete icons reach the host through the base
 * adapter's child-click listener.
 */
package com.torleto.pt.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;

import java.util.List;

public class AccessoryAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private final boolean canEdit;

    public AccessoryAdapter(List<String> data, boolean canEdit) {
        super(R.layout.item_accessory, data);
        this.canEdit = canEdit;
        // The marker is added to the list object passed in, so the caller's list grows by one
        // entry.
        if (canEdit) {
            data.add("ADD");
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        if ("ADD".equals(item)) {
            helper.setGone(R.id.iv_accessory_add, true);
            helper.setGone(R.id.iv_accessory_delete, false);
            helper.addOnClickListener(R.id.iv_accessory_add);
        } else {
            // Drops any query string before the extension test, e.g. "a.png?t=1" becomes "a.png"
            // and is loaded as an image.
            if (item.contains("?")) {
                item = item.split("\\?")[0];
            }
            ImageView ivAccessoryImg = helper.getView(R.id.iv_accessory_img);
            // The extension test is case-sensitive, so "A.JPG" gets the generic file icon.
            if (item.endsWith(".jpg") || item.endsWith(".jpeg") || item.endsWith(".png") || item.endsWith(".gif")) {
                Glide.with(mContext)
                        .load(item)
                        .error(R.mipmap.default_img_failed)
                        .into(ivAccessoryImg);
            } else {
                Glide.with(mContext)
                        .load(R.mipmap.rc_file_icon_file)
                        .into(ivAccessoryImg);
            }
            helper.setGone(R.id.iv_accessory_add, false);
            // setGone shows the view when given true, so the delete icon appears only in editable
            // mode.
            helper.setGone(R.id.iv_accessory_delete, canEdit);
            helper.addOnClickListener(R.id.iv_accessory_delete);
        }
    }

    public void setData(List<String> pics) {
        // The contains check keeps a list that already has the marker from getting a second add
        // button.
        if (canEdit && !pics.contains("ADD")) {
            pics.add("ADD");
        }
        setNewData(pics);
    }
}
