/*
 * Binds one sign-in entry per row: its sign time, formatted by MyUtil.getStrTime4, and its address
 * name.
 */
package com.torleto.pt.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.allbean.bean.QRCodeSignInRecordDetailBean;
import com.torleto.pt.utils.MyUtil;

import java.util.List;

public class QRCodeSignInRecordChildAdapter extends BaseQuickAdapter<QRCodeSignInRecordDetailBean, BaseViewHolder> {

    public QRCodeSignInRecordChildAdapter(List<QRCodeSignInRecordDetailBean> data) {
        super(R.layout.item_qrcode_sign_in_record_child, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QRCodeSignInRecordDetailBean item) {
        // Uses the same formatter as the parent row's date, so both rows show times in one format.
        helper.setText(R.id.tv_qr_code_sign_in_record_child_item_date, MyUtil.getStrTime4(item.getSignTime()));
        helper.setText(R.id.tv_qr_code_sign_in_record_child_item_address, item.getAddressName());
    }

}
