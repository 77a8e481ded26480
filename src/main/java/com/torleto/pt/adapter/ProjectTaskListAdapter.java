/*
 * Binds a task summary row: the title, struck through once finished, a completion icon, a
 * visibility marker, an optional project name, the executor's avatar and name, a colored deadline,
 * subtask counts, a like count and a star. Status 3 counts as finished and taskVisible 1 as
 * public. Taps on the completion icon go to the adapter's item-child click listener instead of
 * being handled here.
 */
package com.torleto.pt.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.allbean.bean.ProjectTaskItemBean;
import com.torleto.pt.utils.MyUtil;
import com.xuexiang.xui.widget.imageview.RadiusImageView;

import java.util.List;

public class ProjectTaskListAdapter extends BaseQuickAdapter<ProjectTaskItemBean, BaseViewHolder> {

    public ProjectTaskListAdapter(List<ProjectTaskItemBean> data) {
        super(R.layout.item_project_task_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProjectTaskItemBean item) {
        TextView tvTaskTitle = helper.getView(R.id.tv_project_task_list_item_task_name);
        tvTaskTitle.setText(item.getTitle());

        //完成状态 3已完成
        ImageView completionStatusImage = helper.getView(R.id.iv_project_task_list_item_completion_status);
        int status = item.getStatus();
        // Each branch sets the paint flags in full because holders are recycled; otherwise a
        // finished task's strike-through would stay on an unfinished task in the same row.
        if (status == 3) {
            Glide.with(mContext).load(R.mipmap.ic_finished).into(completionStatusImage);
            //设置中划线
            tvTaskTitle.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            Glide.with(mContext).load(R.mipmap.ic_unfinished).into(completionStatusImage);
            tvTaskTitle.getPaint().setFlags(0);
            // After these calls only anti-aliasing remains, so the strike-through flag is gone.
            tvTaskTitle.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        }

        //可见状态 1可见，其他不可见
        ImageView projectPrivacyImage = helper.getView(R.id.iv_project_task_list_item_privacy);
        TextView projectPrivacyText = helper.getView(R.id.tv_project_task_list_item_privacy);

        int projectPublicity = item.getTaskVisible();

        // Any value other than 1, such as 0 or 2, takes the private branch.
        if (projectPublicity == 1) {
            //公开
            projectPrivacyImage.setSelected(true);
            projectPrivacyText.setSelected(true);
            projectPrivacyText.setText("公开");
        } else {
            //隐私
            projectPrivacyImage.setSelected(false);
            projectPrivacyText.setSelected(false);
            projectPrivacyText.setText("隐私");
        }

        //项目名称
        if(TextUtils.isEmpty(item.getProjectName())){
            helper.setGone(R.id.tv_project_task_list_item_project_name, false);
        }else {
            helper.setText(R.id.tv_project_task_list_item_project_name, item.getProjectName());
            helper.setGone(R.id.tv_project_task_list_item_project_name, true);
        }

        //办理人头像
        RadiusImageView executorUserIcon = helper.getView(R.id.riv_project_task_list_item);
        Glide.with(mContext).load(item.getExecutorUserIcon()).error(R.mipmap.ic_default_photo).into(executorUserIcon);

        // Without an executor name, the row shows the "to be claimed" label instead.
        if(TextUtils.isEmpty(item.getExecutorUserName())){
            helper.setText(R.id.tv_project_task_list_item_name, "待认领");
        }else {
            helper.setText(R.id.tv_project_task_list_item_name, item.getExecutorUserName());
        }
        //截止时间
        TextView endTimeText = helper.getView(R.id.tv_project_task_list_item_date);
        // The prefix reads "deadline:" and the time comes from MyUtil.getStrTime4; the switch
        // below then recolors or blanks it.
        endTimeText.setText("截止时间:" + MyUtil.getStrTime4(item.getEndTime()));

        //按截止类型设置颜色，3不显示截止时间
        int endType = item.getEndType();
        // Types 1, 2 and 4 each apply a fixed color. Type 3 blanks the text, and neither it nor
        // any unknown type sets a color.
        switch (endType) {
            case 1:
                endTimeText.setTextColor(Color.parseColor("#FFC978"));
                break;
            case 2:
                endTimeText.setTextColor(Color.parseColor("#F85E68"));
                break;
            case 3:
                endTimeText.setText("");
                break;
            case 4:
                endTimeText.setTextColor(Color.parseColor("#666666"));
                break;
            default:
                break;
        }
        //子任务
        int sonTaskCompletes = item.getSonTaskCompletes();
        int sonTaskNoCompletes = item.getSonTaskNoCompletes();
        // Hidden only when both counts are 0. For example, 2 completed and 3 not completed show
        // "子任务:2/3"; the second number is the open count, not a total.
        if (sonTaskCompletes == 0 && sonTaskNoCompletes == 0) {
            helper.setGone(R.id.tv_project_task_list_item_child_task, false);
        } else {
            helper.setText(R.id.tv_project_task_list_item_child_task, "子任务:" + sonTaskCompletes + "/" + sonTaskNoCompletes);
            helper.setGone(R.id.tv_project_task_list_item_child_task, true);
        }

        //点赞
        helper.setText(R.id.tv_project_task_list_item_like_num, "" + item.getSupport());

        //星标
        int isStar = item.getIsStar();
        // The star icon appears only when isStar equals 2; any other value removes it from layout.
        helper.setGone(R.id.iv_project_task_list_item_star, isStar == 2);

        // Registers the completion icon for child clicks, so the list's OnItemChildClickListener
        // receives taps on it.
        helper.addOnClickListener(R.id.iv_project_task_list_item_completion_status);
    }

}
