/*
 * Shows a read-only expense line from a BaoXiaoBean, with no edit handling and no events. The
 * title is always numbered from the adapter position, e.g. position 0 gives 报销明细1, even when there
 * is only one line.
 */
package com.torleto.pt.fragment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.base.BaseBean;
import com.torleto.pt.base.BaseString;
import com.torleto.pt.base.adapter.BaseAdapter;
import com.torleto.pt.fragment.bean.BaoXiaoBean;
import com.torleto.pt.utils.MyUtil;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

public class BaoXiaoDetailAdapter extends BaseAdapter {


    public BaoXiaoDetailAdapter(Context context) {
        super(R.layout.item_baoxiao_detail, context);
    }

    @Override
    public void setItemData(BaseViewHolder helper, BaseBean baseBean) {
        super.setItemData(helper, baseBean);
        final SuperTextView titleTv = helper.getView(R.id.tltleTv);

        titleTv.setLeftString("报销明细" + (helper.getAdapterPosition() + 1));

        BaoXiaoBean item = (BaoXiaoBean) baseBean;

        SuperTextView dateTv = helper.getView(R.id.item_data);
        SuperTextView tv_money_type = helper.getView(R.id.item_money_type);

        // The date comes from getHappenDate formatted by MyUtil.getStrTime2, not from the
        // preformatted happenDateStr that the editable row uses.
        dateTv.setRightString(MyUtil.getStrTime2(item.getHappenDate()));
        tv_money_type.setRightString(item.getCostTypeName());
        helper.setText(R.id.item_money, item.getAmount().toString() + "元");
        helper.setText(R.id.item_num, item.getBillNumber() + "");
        helper.setText(R.id.item_remark, item.getRemark());

        SuperTextView tv_correlation_event = helper.getView(R.id.tv_item_correlation_event);
        SuperTextView tv_correlation_project = helper.getView(R.id.tv_item_correlation_project);
        // associatedEvents is treated as 1-based: 1 reads dataset5[0], 2 reads dataset5[1].
        tv_correlation_event.setRightString(BaseString.dataset5[item.getAssociatedEvents() - 1]);
        // The project line shows whenever a project name exists, whatever associatedEvents holds.
        if (TextUtils.isEmpty(item.getProjectName()))
            tv_correlation_project.setVisibility(View.GONE);
        else {
            tv_correlation_project.setRightString(item.getProjectName());
            tv_correlation_project.setVisibility(View.VISIBLE);
        }
    }
}
