/*
 * Binds each project to a row with its name, its brief text and a privacy marker. A publicity code
 * of 0 is shown as public, and any other value is shown as private.
 */
package com.torleto.pt.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.allbean.bean.ProjectItemBean;

import java.util.List;

public class ProjectListAdapter extends BaseQuickAdapter<ProjectItemBean, BaseViewHolder> {

    public ProjectListAdapter(List<ProjectItemBean> data) {
        super(R.layout.item_project_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProjectItemBean item) {
        helper.setText(R.id.tv_project_list_item_name, item.getProjectName());
        helper.setText(R.id.tv_project_list_item_content, item.getProjectBrief());

        ImageView projectPrivacyImage = helper.getView(R.id.iv_project_list_item_privacy);
        TextView projectPrivacyText = helper.getView(R.id.tv_project_list_item_privacy);

        int projectPublicity = item.getProjectPublicity();

        // Both branches set the selected state of the image and the label, plus the label text, so
        // a recycled row never mixes one project's state with another's. For example, publicity 2
        // falls into the private branch.
        if (projectPublicity == 0) {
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
    }

}
