/*
 * Renders each approval step of a flow as one timeline row. For every bound row it reads the step
 * bean, loads an avatar or step icon, and fills two nested grids of approvers and copied users
 * through newly made FlowUserAdapter and FlowUserCsAdapter instances. It then picks the status
 * icon and connector image by comparing the row position with the flowStep given to the
 * constructor. The first row is treated as the flow's starter and the last row as its end, so both
 * the position and the total item count steer what each row shows.
 */
package com.torleto.pt.fragment.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.base.BaseBean;
import com.torleto.pt.base.adapter.BaseAdapter;
import com.torleto.pt.fragment.bean.FlowDetailBean;
import com.torleto.pt.net.AppManager;
import com.torleto.pt.utils.MyUtil;
import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.widget.imageview.ImageLoader;
import com.xuexiang.xui.widget.imageview.RadiusImageView;
import com.xuexiang.xui.widget.imageview.strategy.DiskCacheStrategyEnum;
import com.xuexiang.xui.widget.imageview.strategy.LoadOption;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class FlowDetailCenterAdapter extends BaseAdapter {
    /**
     * Taken from the app manager's current activity at construction and used as the context for
     * the nested grids and user adapters.
     */
    Activity activity;
    /**
     * Reassigned on every bind, so the field holds only the adapter made for the most recently
     * bound row.
     */
    FlowUserAdapter approveAdapter;
    FlowUserCsAdapter copyAdapter;
    /**
     * Position of the step in progress: rows before it are finished, the row equal to it is
     * current, and later rows are pending.
     */
    int flowStep;
    public FlowDetailCenterAdapter(Context context, int flowStep) {
        super(R.layout.item_flow_center, context);
        this.flowStep = flowStep;
        activity = AppManager.getInstance().currentActivity();
    }

    @Override
    public void setItemData(BaseViewHolder holder, BaseBean baseBean) {
        super.setItemData(holder, baseBean);
        // Only the first row shows the title block; every other row hides it.
        if (holder.getAdapterPosition() == 0) {
            holder.setVisible(R.id.titleLayout, true);
        } else {
            holder.setGone(R.id.titleLayout, false);
        }

        // Every item is expected to be a FlowStepInfoVOSBean; any other bean type throws a
        // ClassCastException here.
        FlowDetailBean.FlowStepInfoVOSBean stepInfoVOSBean = (FlowDetailBean.FlowStepInfoVOSBean) baseBean;
        RadiusImageView iv_avatar = (RadiusImageView) holder.getView(R.id.iv_avatar);
        SuperTextView itemTv1 = (SuperTextView) holder.getView(R.id.itemTv1);
        SuperTextView itemTv2 = (SuperTextView) holder.getView(R.id.itemTv2);
        SwipeRecyclerView approveImgRv = (SwipeRecyclerView) holder.getView(R.id.recyclerView1);
        SwipeRecyclerView copyImgRv = (SwipeRecyclerView) holder.getView(R.id.recyclerView2);

        // The approver adapter gets the IDs of users who already approved, and the copy adapter
        // gets the step status; each uses its value to grey out users.
        approveAdapter = new FlowUserAdapter(activity, stepInfoVOSBean.getApproveSuccessUserId());
        copyAdapter = new FlowUserCsAdapter(activity, stepInfoVOSBean.getStatus());
        RadiusImageView iv = (RadiusImageView) holder.getView(R.id.iv_avatar);
        RadiusImageView ivstate = (RadiusImageView) holder.getView(R.id.stateImg);
        // Shared by every image load in this row: cache everything on disk, show the default head
        // placeholder, and size the image to 30 dp square.
        final LoadOption loadOption = LoadOption.of(DiskCacheStrategyEnum.ALL)
                .setPlaceholder(ResUtils.getDrawable(R.mipmap.ic_head_default_right)).setSize(DensityUtils.dp2px(30), DensityUtils.dp2px(30));
        // Row 0 shows the step's own icon and later rows a fixed step icon; row 0's avatar view is
        // loaded again further down with the starter user's icon.
        if (holder.getAdapterPosition() == 0) {
            ImageLoader.get().loadImage(iv, stepInfoVOSBean.getIcon(), loadOption);
        } else {
            ImageLoader.get().loadImage(iv, R.mipmap.flow_step_icon, loadOption);
        }
        ImageView iv2 = (ImageView) holder.getView(R.id.lineView2);

        if (stepInfoVOSBean.getApproveUsers() != null && stepInfoVOSBean.getApproveUsers().size() > 0) {
            // Grid columns equal the user count, capped at four. For example, 2 approvers give 2
            // columns, and 6 approvers give 4 columns over two rows.
            if (stepInfoVOSBean.getApproveUsers().size() < 4) {
                approveImgRv.setLayoutManager(new GridLayoutManager(activity, stepInfoVOSBean.getApproveUsers().size()));
            } else {
                approveImgRv.setLayoutManager(new GridLayoutManager(activity, 4));
            }
            approveImgRv.setAdapter(approveAdapter);
            approveAdapter.replaceData(stepInfoVOSBean.getApproveUsers());
            holder.setVisible(R.id.recyclerView1, true);
        } else {
            holder.setVisible(R.id.recyclerView1, false);
        }

        // When the copy list is null or empty, both the copy layout and its label are hidden.
        if (stepInfoVOSBean.getCopyUsers() != null && stepInfoVOSBean.getCopyUsers().size() > 0) {
            if (stepInfoVOSBean.getCopyUsers().size() < 4) {
                copyImgRv.setLayoutManager(new GridLayoutManager(activity, stepInfoVOSBean.getCopyUsers().size()));
            } else {
                copyImgRv.setLayoutManager(new GridLayoutManager(activity, 4));
            }
            copyImgRv.setAdapter(copyAdapter);
            copyAdapter.replaceData(stepInfoVOSBean.getCopyUsers());
            holder.setVisible(R.id.csLaout, true);
            holder.setVisible(R.id.csTv, true);
        } else {
            holder.setVisible(R.id.csLaout, false);
            holder.setVisible(R.id.csTv, false);
        }

        int dataSize = getData().size();
        int pos = holder.getAdapterPosition();

        // Texts and the state icon are reset before the position checks because rows are recycled
        // and only some branches below set them.
        itemTv1.setLeftString(stepInfoVOSBean.getStepName());
        itemTv1.setRightString("");
        itemTv2.setRightString("");
        itemTv2.setLeftString("");
        ivstate.setImageDrawable(null);

        if (holder.getAdapterPosition() < flowStep) {
            iv2.setImageResource(R.mipmap.line_icon1);
            // For a finished step the status selects the icon. Statuses 3 and 4 also show the
            // step's date and time on the right; 1, 2, 5 and any other value leave the times
            // blank.
            switch (stepInfoVOSBean.getStatus()) {
                case 1:
                case 2:
                    ImageLoader.get().loadImage(ivstate, R.mipmap.now_step_icon1, loadOption);
                    break;
                case 3:
                    ImageLoader.get().loadImage(ivstate, R.mipmap.flow_now_icon, loadOption);
                    itemTv1.setRightString(MyUtil.getStrTimeP(stepInfoVOSBean.getCreateTime()));
                    itemTv2.setRightString(MyUtil.getStrTimeL(stepInfoVOSBean.getCreateTime()));
                    break;
                case 4:
                    ImageLoader.get().loadImage(ivstate, R.mipmap.tips_no_icon, loadOption);
                    itemTv1.setRightString(MyUtil.getStrTimeP(stepInfoVOSBean.getCreateTime()));
                    itemTv2.setRightString(MyUtil.getStrTimeL(stepInfoVOSBean.getCreateTime()));
                    break;
                case 5:
                    ImageLoader.get().loadImage(ivstate, R.mipmap.now_step_icon5, loadOption);
                    break;
                default:
                    ImageLoader.get().loadImage(ivstate, R.mipmap.flow_now_icon, loadOption);
                    break;
            }
        } else if (pos == flowStep) {
            ImageLoader.get().loadImage(ivstate, R.mipmap.now_step_icon1, loadOption);
            iv2.setImageResource(R.mipmap.line_icon2);
        } else {
            iv2.setImageResource(R.mipmap.line_icon2);
        }

        // Row 0 overrides the step labels: the starter's name goes on top, the step name moves to
        // the second line, and the creation time and starter avatar are filled in.
        if (pos == 0) {
            itemTv1.setLeftString(stepInfoVOSBean.getStartUse().getUserName());

            itemTv1.setRightString(MyUtil.getStrTimeP(stepInfoVOSBean.getCreateTime()));
            itemTv2.setRightString(MyUtil.getStrTimeL(stepInfoVOSBean.getCreateTime()));
            itemTv2.setLeftString(stepInfoVOSBean.getStepName());
            ImageLoader.get().loadImage(iv_avatar, stepInfoVOSBean.getStartUse().getIcon(), loadOption);
        }

        // Approver summaries appear only on middle rows; the first and last rows are excluded. An
        // unknown approver type leaves the left text blank.
        if (pos > 0 && pos < dataSize - 1) {
            // The suffix depends on approveType: 1 picks the first label and any other value picks
            // the second. For case 1 with three approvers, the text is the count 3, then "人,",
            // then the label.
            switch (stepInfoVOSBean.getApproveUserType()) {
                case 1://指定人
                    itemTv2.setLeftString(stepInfoVOSBean.getApproveUsers().size() + "人," +
                            (stepInfoVOSBean.getApproveType() == 1 ? "会签" : "或签"));
                    break;
                case 2://指定角色
                    String roleName = String.join(",", stepInfoVOSBean.getRoleNames());
                    itemTv2.setLeftString(roleName + (stepInfoVOSBean.getApproveType() == 1 ? "会签" : "或签"));
                    break;
                case 3://指定直接领导
                    itemTv2.setLeftString("直属领导," + (stepInfoVOSBean.getApproveType() == 1 ? "会签" : "或签"));
                    break;
            }

        }

        // The last row hides its connector line and repeats the step name in the bottom-left slot.
        if (pos == dataSize - 1) {
            holder.setVisible(R.id.lineView2, false);
            itemTv1.setLeftBottomString(stepInfoVOSBean.getStepName());
        }
    }
}
