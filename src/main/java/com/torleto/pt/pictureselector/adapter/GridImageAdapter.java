/*
 * Shows a list of picked pictures as square cells built in code, with one extra add cell at the
 * end while the list is below selectMax. One holder type serves both kinds of cell, and each bind
 * switches which views are visible. The delete badge removes the picture from the shared list and
 * sends the matching change notices, and the add cell hands tag to the add listener. Tapping a
 * picture opens the selector's preview of the whole list at that index.
 */
package com.torleto.pt.pictureselector.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureSelectorUIStyle;
import com.torleto.pt.pictureselector.GlideEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of picked pictures: a thumbnail with a "×" delete badge per picture, followed by an add
 * cell while fewer than selectMax pictures are shown. The cells are built in code.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    /**
     * The add cell; TYPE_PICTURE covers every other cell.
     */
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_PICTURE = 2;

    private final Context mContext;
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * The number of pictures at which the add cell disappears; it is 9 unless setSelectMax changes
     * it.
     */
    private int selectMax = 9;
    /**
     * Handed back through onAddPicClick, so one listener can tell several grids apart.
     */
    private final int tag;
    private final onAddPicClickListener mOnAddPicClickListener;
    private OnItemDeleteListener mOnItemDeleteListener;

    /**
     * 点击添加图片跳转
     */
    public interface onAddPicClickListener {
        void onAddPicClick(int tag);
    }

    /**
     * 删除图片回调，position is the index the picture had before it was removed.
     */
    public interface OnItemDeleteListener {
        void onItemDelete(int position);
    }

    public GridImageAdapter(Context context, onAddPicClickListener onAddPicClickListener, int tag) {
        this.mContext = context;
        this.mOnAddPicClickListener = onAddPicClickListener;
        this.tag = tag;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    /**
     * The given list itself is kept, so deleting a picture here also removes it from that list.
     */
    public void setList(List<LocalMedia> list) {
        // A null list gets a fresh empty list, so the grid shows just the add cell. No change
        // notice is sent here, so the caller has to refresh the grid.
        this.list = list == null ? new ArrayList<LocalMedia>() : list;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.mOnItemDeleteListener = listener;
    }

    @Override
    public int getItemCount() {
        // Example with selectMax 9: 3 pictures give 4 cells, the last of which is the add cell; 9
        // pictures give 9 cells and no add cell.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isShowAddItem(position) ? TYPE_CAMERA : TYPE_PICTURE;
    }

    private boolean isShowAddItem(int position) {
        // The add cell sits right after the last picture; with a full list no position reaches
        // list.size(), so no cell is an add cell.
        return position == list.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both view types get the same holder, and binding decides what it shows.
        return new ViewHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            // Holders are reused between both kinds of cell, so every bind sets all three
            // visibilities.
            holder.mImg.setVisibility(ImageView.GONE);
            holder.mDel.setVisibility(TextView.GONE);
            holder.mAdd.setVisibility(TextView.VISIBLE);
            holder.itemView.setOnClickListener(v -> {
                if (mOnAddPicClickListener != null) {
                    mOnAddPicClickListener.onAddPicClick(tag);
                }
            });
            return;
        }
        holder.mAdd.setVisibility(TextView.GONE);
        holder.mImg.setVisibility(ImageView.VISIBLE);
        holder.mDel.setVisibility(TextView.VISIBLE);
        holder.mDel.setOnClickListener(v -> {
            // The holder's current position is read at click time, because earlier deletions shift
            // cells that were bound at other positions.
            int index = holder.getAdapterPosition();
            if (index != RecyclerView.NO_POSITION && index < list.size()) {
                int oldCount = getItemCount();
                list.remove(index);
                int newCount = getItemCount();
                notifyItemRemoved(index);
                // A full grid gets its add cell back, so the count stays the same.
                if (newCount == oldCount) {
                    // Example with selectMax 9: 9 pictures give 9 cells; after one is removed, 8
                    // pictures plus the add cell are still 9 cells, so the add cell is announced
                    // at position 8.
                    notifyItemInserted(newCount - 1);
                }
                // The later cells move up one place.
                notifyItemRangeChanged(index, newCount - index);
                if (mOnItemDeleteListener != null) {
                    mOnItemDeleteListener.onItemDelete(index);
                }
            }
        });
        // The add cell returned above, so position is a picture index here.
        LocalMedia media = list.get(position);
        Glide.with(holder.itemView.getContext())
                .load(getShowPath(media))
                .centerCrop()
                .into(holder.mImg);
        holder.itemView.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            // The preview needs an Activity; with any other kind of context, a tap does nothing.
            if (index != RecyclerView.NO_POSITION && index < list.size() && mContext instanceof Activity) {
                // 预览图片
                PictureSelector.create((Activity) mContext)
                        .openGallery(PictureMimeType.ofImage())
                        .setPictureUIStyle(PictureSelectorUIStyle.ofDefaultStyle())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .isNotPreviewDownload(true)
                        .openExternalPreview(index, list);
            }
        });
    }

    /**
     * Cropped, then compressed, then the original path, whichever the picture has.
     */
    private static String getShowPath(LocalMedia media) {
        // A cropped path is used only when the picture is not also compressed; when it is both,
        // the compressed path wins. An empty path falls through to the next choice.
        if (media.isCut() && !media.isCompressed() && !TextUtils.isEmpty(media.getCutPath())) {
            return media.getCutPath();
        }
        if (media.isCompressed() && !TextUtils.isEmpty(media.getCompressPath())) {
            return media.getCompressPath();
        }
        return media.getPath();
    }

    /**
     * One square cell: the picture (or the add sign) filling it and a round delete badge at the
     * top right.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mImg;
        TextView mDel;
        TextView mAdd;

        ViewHolder(Context context) {
            super(new SquareLayout(context));
            FrameLayout cell = (FrameLayout) itemView;
            // Full width lets the cell take the width of its grid column; the height follows from
            // SquareLayout.
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            mImg = new ImageView(context);
            mImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The picture and the add sign overlap, and binding keeps only one of them visible.
            cell.addView(mImg, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            mAdd = new TextView(context);
            mAdd.setText("+");
            mAdd.setGravity(Gravity.CENTER);
            mAdd.setTextColor(Color.parseColor("#999999"));
            mAdd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
            GradientDrawable addBg = new GradientDrawable();
            addBg.setColor(Color.parseColor("#F2F2F2"));
            addBg.setStroke(dp(context, 1), Color.parseColor("#DDDDDD"));
            addBg.setCornerRadius(dp(context, 4));
            mAdd.setBackground(addBg);
            cell.addView(mAdd, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            // Added last, so the badge is drawn on top of the picture.
            mDel = new TextView(context);
            mDel.setText("×");
            mDel.setGravity(Gravity.CENTER);
            mDel.setTextColor(Color.WHITE);
            mDel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mDel.setContentDescription("删除");
            GradientDrawable delBg = new GradientDrawable();
            delBg.setShape(GradientDrawable.OVAL);
            // Semi-transparent black behind the white sign.
            delBg.setColor(Color.parseColor("#99000000"));
            mDel.setBackground(delBg);
            int size = dp(context, 20);
            FrameLayout.LayoutParams delLp = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END);
            delLp.topMargin = dp(context, 2);
            delLp.rightMargin = dp(context, 2);
            cell.addView(mDel, delLp);
        }

        private static int dp(Context context, float value) {
            // The result is cut to an int: at a density of 2.75, 1 dp becomes 2 pixels.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    context.getResources().getDisplayMetrics());
        }
    }

    /**
     * A cell as tall as it is wide.
     */
    private static class SquareLayout extends FrameLayout {

        SquareLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Passing the width spec as the height spec makes the height match the width: a width
            // of exactly 260 gives a 260 by 260 cell.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
