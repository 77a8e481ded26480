/* Stand-in for xuexiang XUI's PreviewBuilder (not the library's code): opens a full-screen, swipeable image viewer. */
package com.xuexiang.xui.widget.imageview.preview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the images with a "2/5" (Number) or dot (Dot) indicator; back closes the viewer,
 * and so does a tap on an image when setSingleFling(true) was given.
 */
public final class PreviewBuilder {

    public enum IndicatorType {
        Dot, Number
    }

    private final Activity mActivity;
    private final List<PreviewInfo> mImages = new ArrayList<>();
    private int mCurrentIndex;
    private boolean mTapToClose;
    private int mProgressColorRes;
    private IndicatorType mType = IndicatorType.Dot;

    private PreviewBuilder(Activity activity) {
        mActivity = activity;
    }

    public static PreviewBuilder from(Activity activity) {
        return new PreviewBuilder(activity);
    }

    public static PreviewBuilder from(Fragment fragment) {
        return new PreviewBuilder(fragment.requireActivity());
    }

    public PreviewBuilder setImgs(List<? extends PreviewInfo> images) {
        mImages.clear();
        mImages.addAll(images);
        return this;
    }

    public PreviewBuilder setImg(PreviewInfo image) {
        mImages.clear();
        mImages.add(image);
        return this;
    }

    public PreviewBuilder setCurrentIndex(int index) {
        mCurrentIndex = index;
        return this;
    }

    public PreviewBuilder setSingleFling(boolean tapToClose) {
        mTapToClose = tapToClose;
        return this;
    }

    /**
     * Colour resource of the loading spinner.
     */
    public PreviewBuilder setProgressColor(int colorRes) {
        mProgressColorRes = colorRes;
        return this;
    }

    public PreviewBuilder setType(IndicatorType type) {
        mType = type;
        return this;
    }

    public void start() {
        if (mImages.isEmpty()) {
            return;
        }
        // This stub shows the viewer as a full-screen Dialog over the calling activity, whereas
        // XUI's PreviewBuilder starts a separate preview activity to host the pager.
        final Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(mActivity);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(mActivity);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final TextView indicator = new TextView(mActivity);
        indicator.setTextColor(Color.WHITE);
        indicator.setTextSize(16);
        FrameLayout.LayoutParams indicatorLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        indicatorLp.topMargin = (int) (40 * mActivity.getResources().getDisplayMetrics().density);
        root.addView(indicator, indicatorLp);

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = createPage(container.getContext(), mImages.get(position).getUrl(), dialog);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText(indicatorText(position));
            }
        });
        int start = Math.max(0, Math.min(mCurrentIndex, mImages.size() - 1));
        pager.setCurrentItem(start, false);
        indicator.setText(indicatorText(start));
        dialog.setContentView(root);
        dialog.show();
    }

    private View createPage(Context context, String url, final Dialog dialog) {
        FrameLayout page = new FrameLayout(context);
        // Each page here is a plain ImageView with no pinch or double-tap zoom, unlike XUI's
        // previewer, whose pages let the user zoom the image.
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final ProgressBar progress = new ProgressBar(context);
        if (mProgressColorRes != 0) {
            progress.setIndeterminateTintList(ColorStateList.valueOf(ContextCompat.getColor(context, mProgressColorRes)));
        }
        page.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (mTapToClose) {
            image.setOnClickListener(v -> dialog.dismiss());
        }
        Glide.with(context).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progress.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progress.setVisibility(View.GONE);
                return false;
            }
        }).into(image);
        return page;
    }

    private String indicatorText(int position) {
        if (mImages.size() < 2) {
            return "";
        }
        if (mType == IndicatorType.Number) {
            return (position + 1) + "/" + mImages.size();
        }
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < mImages.size(); i++) {
            dots.append(i == position ? "●" : "○");
        }
        return dots.toString();
    }
}
