/*
 * Shows external contacts as rows of avatar and user name. The avatar is loaded with Glide from
 * the record's icon value.
 */
package com.torleto.pt.adapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.allbean.bean.ExternalAddressBookBean;
import com.xuexiang.xui.widget.imageview.RadiusImageView;

import java.util.List;

public class ExternalAddressBookAdapter extends BaseQuickAdapter<ExternalAddressBookBean.RecordsDTO, BaseViewHolder> {
    public ExternalAddressBookAdapter(List<ExternalAddressBookBean.RecordsDTO> data) {
        super(R.layout.item_external_address_book, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExternalAddressBookBean.RecordsDTO item) {
        RadiusImageView ivExternalAddressBook = helper.getView(R.id.iv_external_address_book);
        Glide.with(mContext).load(item.getIcon()).into(ivExternalAddressBook);
        // The name is set on every bind, replacing the text a recycled row already showed.
        helper.setText(R.id.tv_external_address_book, item.getUserName());
    }
}
