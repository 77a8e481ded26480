/*
 * Lists candidate sign-in addresses, each wrapping an AMap PoiItem, showing its title and snippet,
 * with a check mark on the item flagged as checked.
 */
package com.torleto.pt.adapter;

import androidx.annotation.Nullable;

import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.allbean.bean.SignInAddressChangeResultBean;

import java.util.List;

/**
 * @Description 签到地址更换，地址adapter
 */
public class SignInAddressChangeAdapter extends BaseQuickAdapter<SignInAddressChangeResultBean, BaseViewHolder> {

    public SignInAddressChangeAdapter(@Nullable List<SignInAddressChangeResultBean> data) {
        super(R.layout.item_sign_in_address_change, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SignInAddressChangeResultBean item) {

        // The PoiItem is dereferenced with no check, so every item must carry a non-null one.
        PoiItem poiItem = item.getPoiItem();

        helper.setText(R.id.tv_sign_in_address_change_title, poiItem.getTitle());
        helper.setText(R.id.tv_sign_in_address_change_address, poiItem.getSnippet());
        // setVisible hides with INVISIBLE rather than GONE, so unchecked rows keep the mark's
        // space and the rows stay aligned.
        helper.setVisible(R.id.iv_sign_in_address_change, item.isCheck());
    }
}
