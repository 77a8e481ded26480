/*
 * Binds file entries into file-selector list rows, choosing each row's icon and text from the page
 * index fixed at construction; the case labels follow MultiPage positions, from 0 for images to 4
 * for video.
 */
package com.torleto.pt.fileselector;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.base.BaseBean;
import com.torleto.pt.base.adapter.BaseAdapter;
import com.torleto.pt.utils.MyUtil;
import com.xuexiang.xui.widget.imageview.ImageLoader;

public class SelectImgAdapter extends BaseAdapter {

/**
 * Overwritten on every bind, so it holds only the most recently bound row.
 */
FileItem fileItem;
int index;
Context context;

    public SelectImgAdapter(int layoutResId, Context context,int index) {
        super(layoutResId, context);
        this.context = context;
        this.index = index;
    }

    @Override
    public void setItemData(BaseViewHolder helper, BaseBean data) {
        super.setItemData(helper, data);
        // Every bean given to this adapter must be a FileItem, or the cast throws.
        fileItem = (FileItem) data;
        ImageView imageView = helper.getView(R.id.iv_image);
        helper.setChecked(R.id.checkbox, fileItem.isChecked());
        helper.addOnClickListener(R.id.card_view);
        // The size is converted to a string and parsed back to long, so it must be whole-number
        // text or parsing throws.
        helper.setText(R.id.tv_size, MyUtil.FormetFileSize(Long.parseLong(fileItem.getFileSize()+"")));

        switch (index) {
            case 1: // 文档
                ImageLoader.get().loadImage(imageView, R.mipmap.rc_file_icon_file);
                helper.setText(R.id.fileNameTv, fileItem.getName());
                break;
            case 2: // 压缩文件
                ImageLoader.get().loadImage(imageView, R.drawable.file_type4);
                helper.setText(R.id.fileNameTv, fileItem.getName());
                break;
            case 4: // 视频
                ImageLoader.get().loadImage(imageView, R.drawable.video_icon);
                helper.setText(R.id.fileNameTv, fileItem.getName());
                break;
            case 3: // 音频
                ImageLoader.get().loadImage(imageView, R.drawable.audio_icon);
                helper.setText(R.id.fileNameTv, fileItem.getName());
                break;

            // Only image rows load the file itself as a thumbnail; they set no file name, and
            // their size text is white.
            case 0: // 图片
                ImageLoader.get().loadImage(imageView, fileItem.getPath());
                helper.setTextColor(R.id.tv_size, Color.parseColor("#FFFFFF"));
                break;
            // An index outside 0 to 4 sets only a grey size color and leaves the icon and name as
            // the layout had them.
            default:
                helper.setTextColor(R.id.tv_size, Color.parseColor("#666666"));
        }
    }
}
