/*
 * Shows a task's audit log with two layouts. Type 1 records are one text line of user, remark and
 * time. Type 2 records show an avatar, the remark, the time and a nested list of attachments.
 * Tapping an attachment calls showFile, which strips any query string from the path and then opens
 * an image preview or starts the web page activity.
 */
package com.torleto.pt.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.activity.chat.bean.FileInfoChat;
import com.torleto.pt.activity.web.X5WebActivity;
import com.torleto.pt.allbean.bean.ProjectTaskDetailBean;
import com.torleto.pt.base.ImageViewInfo;
import com.torleto.pt.utils.MyUtil;
import com.torleto.pt.utils.SettingSPUtils;
import com.torleto.pt.widget.SpaceItemDecoration;
import com.xuexiang.xui.widget.imageview.RadiusImageView;
import com.xuexiang.xui.widget.imageview.preview.PreviewBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务审核日志
 *
 */
public class ProjectTaskLogAdapter extends BaseMultiItemQuickAdapter<ProjectTaskDetailBean.TaskAuditLogListDTO.RecordsDTO, BaseViewHolder> {

    /**
     * Held because PreviewBuilder.from and startActivity in showFile are both called on it.
     */
    private final Activity activity;

    public ProjectTaskLogAdapter(List<ProjectTaskDetailBean.TaskAuditLogListDTO.RecordsDTO> data, Activity activity) {
        super(data);
        // Each record's item type, from the MultiItemEntity contract of BaseMultiItemQuickAdapter,
        // picks one of these two layouts.
        addItemType(1, R.layout.item_task_log1);
        addItemType(2, R.layout.item_task_log2);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProjectTaskDetailBean.TaskAuditLogListDTO.RecordsDTO item) {
        String userName = item.getUserName();
        String remark = item.getRemark();
        // getStrTime5 receives createTime divided by 1000; the result is computed once and used by
        // both layouts.
        String createTime = MyUtil.getStrTime5(item.getCreateTime() / 1000);

        int itemViewType = helper.getItemViewType();
        switch (itemViewType) {
            case 1: {
                // The three parts share one TextView, separated by tab characters.
                helper.setText(R.id.tv_task_log_content, userName + "	" + remark + "	" + createTime);
                break;
            }
            case 2: {

                RadiusImageView adapterItemIcon = helper.getView(R.id.iv_task_log_photo);
                Glide.with(mContext).load(item.getUserIcon()).error(R.mipmap.ic_default_photo).into(adapterItemIcon);

                helper.setText(R.id.tv_task_log_content, remark);
                helper.setText(R.id.tv_task_log_date, createTime);

                RecyclerView recyclerView = helper.getView(R.id.rv_task_log);
                List<FileInfoChat> enclosureDTOList = item.getEnclosureDTOList();
                // A null or empty attachment list hides the nested list; it is made visible again
                // below when a later bind has attachments.
                if (enclosureDTOList == null || enclosureDTOList.size() <= 0) {
                    recyclerView.setVisibility(View.GONE);
                } else {
                    // The layout manager and spacing decoration are added only on first use,
                    // because holders are reused and a second decoration would add its spacing
                    // again.
                    if (recyclerView.getLayoutManager() == null) {
                        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                        //设置界面item之间距离
                        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(RecyclerView.VERTICAL, 0, 10);
                        recyclerView.addItemDecoration(spaceItemDecoration);
                    }
                    // 绑定适配器
                    if (recyclerView.getAdapter() == null) {
                        // Created once per nested view; later binds cast the existing adapter and
                        // swap in this record's list. The click handler reads the item from the
                        // adapter when tapped, so it stays correct after a swap.
                        AccessoryListAdapter accessoryListAdapter = new AccessoryListAdapter(enclosureDTOList);
                        accessoryListAdapter.setOnItemClickListener((adapter, view, position) -> showFile((FileInfoChat) adapter.getItem(position)));
                        recyclerView.setAdapter(accessoryListAdapter);
                    } else {
                        ((AccessoryListAdapter) recyclerView.getAdapter()).setNewData(enclosureDTOList);
                    }
                    recyclerView.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    private void showFile(FileInfoChat chat) {


        String filePath = chat.getFilePath();
        //这里要把截取 参数
        if (filePath.contains("?")) {
            filePath = filePath.split("\\?")[0];
        }

        String fileSuffix = chat.getFileSuffix();
        // The suffix match is exact and case-sensitive: "png" opens as an image preview, while
        // "PNG" or "pdf" go to the web activity.
        if ("jpg".equals(fileSuffix) || "jpeg".equals(fileSuffix) || "png".equals(fileSuffix) || "gif".equals(fileSuffix)) {
            List<ImageViewInfo> imageInfo = new ArrayList<>();
            imageInfo.add(new ImageViewInfo(filePath));

            // Previews the single image at index 0, with a progress color taken from the custom
            // theme when that setting is on.
            PreviewBuilder.from(activity)
                    .setImgs(imageInfo)
                    .setCurrentIndex(0)
                    .setSingleFling(true)
                    .setProgressColor(SettingSPUtils.getInstance().isUseCustomTheme() ? R.color.custom_color_main_theme : R.color.xui_config_color_main_theme)
                    .setType(PreviewBuilder.IndicatorType.Number)
                    .start();
        } else {
            // Passes the stripped path as url, along with the file name and an isDoc flag.
            Intent intent = new Intent(activity, X5WebActivity.class);
            intent.putExtra("isDoc", true);
            intent.putExtra("url", filePath);
            intent.putExtra("fileName", chat.getFileName());
            activity.startActivity(intent);
        }

    }
}
