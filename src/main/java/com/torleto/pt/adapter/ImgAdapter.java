/*
 * Each holder wraps a bare SquareImageView as its itemView, and no layout file is involved.
 * convert casts that itemView back to ImageView and has Glide load the item string into it with a
 * centre crop.
 */
package com.torleto.pt.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Grid of image URLs, one square centre-cropped thumbnail per item. The cells are built in code.
 */
public class ImgAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ImgAdapter(List<String> data) {
        super(data);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new SquareImageView(parent.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The MATCH_PARENT width lets the grid's column width set the size. The WRAP_CONTENT
        // height has no effect, because onMeasure passes the width spec for the height too.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return createBaseViewHolder(imageView);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The cast holds because onCreateDefViewHolder always makes the itemView an ImageView.
        Glide.with(mContext).load(item).centerCrop().into((ImageView) helper.itemView);
    }

    /**
     * An image as tall as it is wide.
     */
    private static class SquareImageView extends ImageView {

        SquareImageView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Measures with the width spec in both directions. A cell 120 px wide is therefore
            // measured 120 px tall, whatever height the layout params ask for.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
