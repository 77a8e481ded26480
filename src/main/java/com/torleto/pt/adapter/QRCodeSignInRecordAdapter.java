/*
 * Each row shows a formatted date and a nested list of the entry's result records, bound through
 * QRCodeSignInRecordChildAdapter.
 */
package com.torleto.pt.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.allbean.bean.QRCodeSignInRecordBean;
import com.torleto.pt.utils.MyUtil;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import java.util.List;

public class QRCodeSignInRecordAdapter extends BaseQuickAdapter<QRCodeSignInRecordBean, BaseViewHolder> {

    public QRCodeSignInRecordAdapter(List<QRCodeSignInRecordBean> data) {
        super(R.layout.item_qrcode_sign_in_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QRCodeSignInRecordBean item) {
        helper.setText(R.id.tv_qr_code_sign_in_record_item_date, MyUtil.getStrTime4(item.getDate()));

        RecyclerView recyclerView = helper.getView(R.id.rv_qr_code_sign_in_record_item);

        // The layout manager acts as a first-bind marker. The manager, divider and child adapter
        // are set together once, so the else branch can cast the existing adapter and only swap in
        // this item's results.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            //设置分隔线
            recyclerView.addItemDecoration(new DefaultItemDecoration(mContext.getResources().getColor(R.color.color_F8F8F8)));

            QRCodeSignInRecordChildAdapter signInRecordChildAdapter = new QRCodeSignInRecordChildAdapter(item.getResult());
            recyclerView.setAdapter(signInRecordChildAdapter);

            // Nested scrolling is turned off so the inner list does not scroll on its own inside
            // the outer one.
            recyclerView.setNestedScrollingEnabled(false);
        } else {
            ((QRCodeSignInRecordChildAdapter) recyclerView.getAdapter()).setNewData(item.getResult());
        }
    }

}
