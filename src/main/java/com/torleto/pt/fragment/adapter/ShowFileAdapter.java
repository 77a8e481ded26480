/*
 * Lists attached files; each row shows a thumbnail or a generic file icon, the full name, and a
 * shortened name. Image suffixes load the file URL as the thumbnail and, on tap, open a one-image
 * full-screen preview through PreviewBuilder. Document suffixes start X5WebActivity with the URL
 * and the name. File paths with a query string are cut at the first ? and written back into the
 * item, before any of these uses.
 */
package com.torleto.pt.fragment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.activity.chat.bean.FileInfoChat;
import com.torleto.pt.activity.web.X5WebActivity;
import com.torleto.pt.base.BaseBean;
import com.torleto.pt.base.ImageViewInfo;
import com.torleto.pt.base.adapter.BaseAdapter;
import com.torleto.pt.utils.SettingSPUtils;
import com.xuexiang.xui.widget.imageview.preview.PreviewBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述： 文件展示适配器
 */

public class ShowFileAdapter extends BaseAdapter {

    String[] icon = {"jpg", "jpeg", "png", "gif","bmp4", "mp4","avi", "wmv",  "rm", "rmvb", "mkv",
            "mp3", "wma", "wav",
            "txt","pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx",
            "zip", "rar"};

    public ShowFileAdapter(Activity activity) {
        super(R.layout.item_show_file, activity);
        this.activity = activity;
    }

    Context context;
    /**
     * Held so the adapter can start X5WebActivity and the image preview, both of which are
     * launched from this Activity.
     */
    Activity activity;


    @Override
    public void setItemData(BaseViewHolder holder, BaseBean item) {
        super.setItemData(holder, item);
        FileInfoChat fileInfoChat = (FileInfoChat) item;



        ImageView img = holder.getView(R.id.imgHead);

        String url = fileInfoChat.getFilePath();
        // Everything from the first ? on is dropped and saved back into the bean. For example,
        // ".../a.png?t=1" becomes ".../a.png" for the thumbnail, the preview and the document
        // viewer alike.
        if(url.contains("?")){
            url = url.split("\\?")[0];
            fileInfoChat.setFilePath(url);
        }
        holder.setText(R.id.downLoadTv, fileInfoChat.getFileName());

        LinearLayout lookLayout = holder.getView(R.id.itemLookLayout);
        String fileSuffix = fileInfoChat.getFileSuffix();
        // The tap action and the icon are reset first because rows are recycled. Without this, a
        // file type with no action could keep the previous item's click handler or thumbnail.
        lookLayout.setOnClickListener(null);
        Glide.with(mContext).load(R.mipmap.rc_file_icon_file).
                into(img);
        if (!TextUtils.isEmpty(fileSuffix)) {
            // Only image and document suffixes get a thumbnail and click action; matching is
            // case-sensitive, so "JPG" or "mp4" get the generic file icon and no click action.
            switch (fileSuffix) {
                case "jpg":
                case "jpeg":
                case "png":
                case "gif":
                    Glide.with(mContext).load(url).
                            error(R.mipmap.default_img_failed).into(img);
                    lookLayout.setOnClickListener(v->{
                        List<ImageViewInfo> images = new ArrayList<>();
                        ImageViewInfo info = new ImageViewInfo(fileInfoChat.getFilePath());
                        images.add(info);
                        if (images.size() > 0) {
                            showPhoto(images, 0);
                        }
                    });
                    break;

                case "txt":
                case "doc":
                case "docx":
                case "xls":
                case "xlsx":
                case "ppt":
                case "pptx":
                case "pdf":
                    Glide.with(mContext).load(R.mipmap.rc_file_icon_file).
                            into(img);
                    lookLayout.setOnClickListener(v->{
                        jump2X5(fileInfoChat.getFilePath(),fileInfoChat.getFileName());
                    });
                    break;

            }
        }


        // When there is no file name, the trimmed URL is shown in its place.
        if (TextUtils.isEmpty(fileInfoChat.getFileName())){
            holder.setText(R.id.nameTv,url);
        }else{
            // long names are shortened to the first two and last five characters
            if (fileInfoChat.getFileName().length() > 10) {
                // For example, "contract_final.pdf" (18 characters) becomes "co" + ".." + "l.pdf",
                // giving "co..l.pdf". Names of 10 characters or fewer are shown in full.
                holder.setText(R.id.nameTv, fileInfoChat.getFileName().substring(0,2) + ".." +
                        fileInfoChat.getFileName().substring(fileInfoChat.getFileName().length() - 5));

            }else{
                holder.setText(R.id.nameTv,fileInfoChat.getFileName());
            }
        }
    }

    /**
     * Starts the document viewer, passing isDoc as true plus the file URL and file name as extras.
     */
    private void jump2X5(String url,String name){
        Intent  intent = new Intent(activity, X5WebActivity.class);
        intent.putExtra("isDoc",true);
        intent.putExtra("url",url);
        intent.putExtra("fileName",name);
        activity.startActivity(intent);
    }

    /**
     * Opens a full-screen preview of the given images at the given index, with a numeric
     * indicator. The progress colour is chosen by the custom-theme setting:
     * custom_color_main_theme when it is on, the XUI main theme colour otherwise.
     */
    public void showPhoto(List<ImageViewInfo> list, int position) {
        PreviewBuilder.from(activity)
                .setImgs(list)
                .setCurrentIndex(position)
                .setSingleFling(true)
                .setProgressColor(SettingSPUtils.getInstance().isUseCustomTheme() ? R.color.custom_color_main_theme : R.color.xui_config_color_main_theme)
                .setType(PreviewBuilder.IndicatorType.Number)
                .start();
    }
}
