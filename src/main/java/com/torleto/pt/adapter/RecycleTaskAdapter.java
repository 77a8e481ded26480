/*
 * Shows recycled tasks with a title, a public or private marker and, when present, the project
 * name. A taskVisible of 1 means public; any other value is shown as private.
 */
package com.torleto.pt.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.allbean.bean.RecycledTaskItemBean;

import java.util.List;

public class RecycleTaskAdapter extends BaseQuickAdapter<RecycledTaskItemBean, BaseViewHolder> {

    public RecycleTaskAdapter(List<RecycledTaskItemBean> data) {
        super(R.layout.item_recycle_task, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecycledTaskItemBean item) {
        helper.setText(R.id.tv_recycle_task_title, item.getTitle());

        ImageView projectPrivacyImage = helper.getView(R.id.iv_recycle_task_privacy);
        TextView projectPrivacyText = helper.getView(R.id.tv_recycle_task_privacy);
        // Both branches always set selection and text on the image and the label, so recycled rows
        // carry no state from the previous task.
        if(item.getTaskVisible() == 1){
            projectPrivacyImage.setSelected(true);
            projectPrivacyText.setSelected(true);
            projectPrivacyText.setText("公开");
        }else {
            projectPrivacyImage.setSelected(false);
            projectPrivacyText.setSelected(false);
            projectPrivacyText.setText("隐私");
        }

        // A null or empty project name removes the label from layout; otherwise the label is
        // filled and shown again.
        if(TextUtils.isEmpty(item.getProjectName())){
            helper.setGone(R.id.tv_recycle_task_project_name, false);
        }else {
            helper.setText(R.id.tv_recycle_task_project_name, item.getProjectName());
            helper.setGone(R.id.tv_recycle_task_project_name, true);
        }
    }

}
