/*
 * Lists named options, each with a marker icon that appears only when its bean is chosen.
 */
package com.torleto.pt.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.allbean.bean.ProjectPowerBean;

import java.util.List;

public class ProjectPowerListAdapter extends BaseQuickAdapter<ProjectPowerBean, BaseViewHolder> {

    public ProjectPowerListAdapter(List<ProjectPowerBean> data) {
        super(R.layout.item_project_power_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProjectPowerBean item) {
        helper.setText(R.id.tv_project_power_name, item.getName());
        // setGone shows the icon when isChoose is true and removes it from layout when false.
        helper.setGone(R.id.iv_project_power_item, item.isChoose());
    }

}
