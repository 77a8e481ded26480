/*
 * Shows archived projects as rows with the project name, its type name, and a line saying who
 * archived it and when.
 */
package com.torleto.pt.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.allbean.bean.ProjectItemBean;
import com.torleto.pt.utils.MyUtil;

import java.util.List;

public class ArchiveProjectListAdapter extends BaseQuickAdapter<ProjectItemBean, BaseViewHolder> {
    public ArchiveProjectListAdapter(List<ProjectItemBean> data) {
        super(R.layout.item_archive_project_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProjectItemBean item) {
        helper.setText(R.id.tv_archive_project_name, item.getProjectName());
        // The filing date is divided by 1000 before formatting, and the line reads
        // "<person>于<time>归档", i.e. "<person> archived at <time>".
        helper.setText(R.id.tv_archive_project_describe, item.getFilingPerson() + "于" + MyUtil.getStrTime5(item.getFilingDate() / 1000L) + "归档");
        helper.setText(R.id.tv_archive_project_type, item.getProjectTypeName());
    }
}
