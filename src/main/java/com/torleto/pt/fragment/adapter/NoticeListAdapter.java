/*
 * Binds one notice per row, showing its title and its creation time as text produced by
 * MyUtil.getStrTimeP.
 */
package com.torleto.pt.fragment.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.base.BaseBean;
import com.torleto.pt.base.adapter.BaseAdapter;
import com.torleto.pt.fragment.bean.NoticeListBean;
import com.torleto.pt.utils.MyUtil;

public class NoticeListAdapter extends BaseAdapter {
    public NoticeListAdapter(Context context) {
        super(R.layout.item_projects, context);
    }

    @Override
    public void setItemData(BaseViewHolder helper, BaseBean item) {
        super.setItemData(helper, item);
        NoticeListBean.RecordsBean recordsBean = (NoticeListBean.RecordsBean) item;
        helper.setText(R.id.tv_project_list_item_name, recordsBean.getTitle());
        // The raw creation time is handed to getStrTimeP unchanged, so the displayed format is
        // decided entirely there.
        helper.setText(R.id.tv_project_list_item_date, MyUtil.getStrTimeP(recordsBean.getCreateTime()));

    }
}
