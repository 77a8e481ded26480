/*
 * Shows the flow's log entries, one row per FlowLogVOSBean. Each row builds an action sentence
 * from the user name and flowType, then shows the time, an optional remark, the handwritten
 * signature for approvals, and any attachments in a four-column grid through a new
 * ShowFileAdapter. Only the first row shows the log header.
 */
package com.torleto.pt.fragment.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.activity.chat.bean.FileInfoChat;
import com.torleto.pt.base.BaseBean;
import com.torleto.pt.base.adapter.BaseAdapter;
import com.torleto.pt.fragment.bean.FlowDetailBean;
import com.torleto.pt.utils.MyUtil;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

import java.util.List;

public class FlowLogBottomAdapter extends BaseAdapter {
    /**
     * Action labels indexed by flowType minus one, covering types 1 to 6.
     */
    String[] title = {"同意", "拒绝", "撤回", "转办", "退回", "评论"};
    /**
     * Kept as an Activity because it is the context passed to the attachment grid's layout manager
     * and to ShowFileAdapter.
     */
    private final Activity context;

    public FlowLogBottomAdapter(Activity context) {
        super(R.layout.item_flow_log_bootom, context);
        this.context = context;
    }

    @Override
    public void setItemData(BaseViewHolder holder, BaseBean baseBean) {
        super.setItemData(holder, baseBean);
        FlowDetailBean.FlowLogVOSBean flowLogVOSBean = (FlowDetailBean.FlowLogVOSBean) baseBean;
        if (holder.getAdapterPosition() == 0) {
            holder.setVisible(R.id.logLayout, true);
        } else {
            holder.setGone(R.id.logLayout, false);
        }

        SuperTextView logName = (SuperTextView) holder.getView(R.id.logName);
        // Types 1, 2, 3 and 5 use the plain form, type 4 also names the transfer target, and type
        // 6 uses the "添加了" form. Any other type leaves the left text unchanged from the recycled
        // row.
        switch (flowLogVOSBean.getFlowType()) {
            case 1:
            case 2:
            case 3:
            case 5:
                logName.setLeftString(flowLogVOSBean.getUserName() + "已＂" + title[flowLogVOSBean.getFlowType() - 1] + "＂");
                break;
            case 4:
                logName.setLeftString(flowLogVOSBean.getUserName() + "已＂" + title[flowLogVOSBean.getFlowType() - 1] + "＂给" + flowLogVOSBean.getTransferToName());
                break;
            case 6:
                logName.setLeftString(flowLogVOSBean.getUserName() + "添加了＂" + title[flowLogVOSBean.getFlowType() - 1] + "＂");
                break;
        }

        logName.setRightString(MyUtil.getStrTimeA(flowLogVOSBean.getCreateTime()));
        // The remark view is shown with its text only when the remark is non-empty and is hidden
        // otherwise; both branches are needed because rows are recycled.
        if (!StringUtil.isEmpty(flowLogVOSBean.getRemark())) {
            holder.setText(R.id.reasonTv, flowLogVOSBean.getRemark());
            holder.setVisible(R.id.reasonTv, true);
        } else {
            holder.setGone(R.id.reasonTv, false);
        }

        ImageView iv_flow_log_signature = (ImageView) holder.getView(R.id.iv_flow_log_signature);
        // A signature image loads only for flowType 1 with a non-empty signature value; every
        // other row hides the view.
        if (flowLogVOSBean.getFlowType() == 1 && !TextUtils.isEmpty(flowLogVOSBean.getHandWrittenSignature())) {
            Glide.with(mContext).load(flowLogVOSBean.getHandWrittenSignature()).into(iv_flow_log_signature);
            iv_flow_log_signature.setVisibility(View.VISIBLE);
        } else {
            iv_flow_log_signature.setVisibility(View.GONE);
        }

        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.rv_flow_log);

        List<FileInfoChat> userDatas = flowLogVOSBean.getEnclosureDTOList();
        // A new ShowFileAdapter is made on each bind for this row's attachments; a null or empty
        // list hides the grid.
        if (userDatas != null && userDatas.size() > 0) {
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
            ShowFileAdapter showImgAdapter = new ShowFileAdapter(context);
            recyclerView.setAdapter(showImgAdapter);
            showImgAdapter.replaceData(userDatas);

            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }
}
