/*
 * Renders sign-in records. Each row shows the formatted creation time, the address, optional
 * target and remark lines, and a nested four-column grid of pictures parsed from a JSON string.
 * The nested RecyclerView is set up once per holder, and its ImgAdapter is then reused, with only
 * its data swapped on rebinding. Tapping an image opens the library's preview, started from the
 * hosting fragment.
 */
package com.torleto.pt.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.torleto.pt.R;
import com.torleto.pt.allbean.bean.SignInStatisticsBean;
import com.torleto.pt.base.ImageViewInfo;
import com.torleto.pt.utils.MyUtil;
import com.torleto.pt.utils.SettingSPUtils;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.tools.ScreenUtils;
import com.xuexiang.xui.widget.imageview.preview.PreviewBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 签到统计，签到记录、签到统计adapter
 */
public class SignInStatisticsAdapter extends BaseQuickAdapter<SignInStatisticsBean, BaseViewHolder> {

    /**
     * The fragment is handed to PreviewBuilder.from, so image previews are launched from the
     * fragment that hosts this list.
     */
    private final Fragment fragment;

    public SignInStatisticsAdapter(Fragment fragment, @Nullable List<SignInStatisticsBean> data) {
        super(R.layout.item_sign_in_statistics, data);
        this.fragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, SignInStatisticsBean item) {

        helper.setText(R.id.tv_sign_in_statistics_item_date, MyUtil.getStrTime1(item.getCreateTime()));
        helper.setText(R.id.tv_sign_in_statistics_item_address, item.getAddress());
        // setGone(id, true) shows the line and setGone(id, false) collapses it with GONE, so an
        // empty or null target takes no space.
        if (!TextUtils.isEmpty(item.getTarget())) {
            helper.setText(R.id.tv_sign_in_statistics_item_visit, item.getTarget());
            helper.setGone(R.id.ll_sign_in_statistics_item_visit, true);
        } else {
            helper.setGone(R.id.ll_sign_in_statistics_item_visit, false);
        }
        if (!TextUtils.isEmpty(item.getRemark())) {
            helper.setText(R.id.tv_sign_in_statistics_item_remark, item.getRemark());
            helper.setGone(R.id.ll_sign_in_statistics_item_remark, true);
        } else {
            helper.setGone(R.id.ll_sign_in_statistics_item_remark, false);
        }

        RecyclerView rvImages = helper.getView(R.id.rv_sign_in_statistics_item_img);
        // A recycled holder already has its manager and spacing decoration, and adding them again
        // would stack another 8dp decoration on every rebind.
        if (rvImages.getLayoutManager() == null) {
            rvImages.setLayoutManager(new GridLayoutManager(mContext, 4));
            rvImages.addItemDecoration(new GridSpacingItemDecoration(4, ScreenUtils.dip2px(mContext, 8), false));
        }
        String picture = item.getPicture();
        List<String> images = new ArrayList<>();
        // The picture value holds a JSON array. An empty or null string leaves the list empty,
        // which clears any images a reused row showed.
        if (!TextUtils.isEmpty(picture)) {
            Gson gson = new Gson();
            images.addAll(gson.fromJson(picture, List.class));

        }
        // The first bind creates the ImgAdapter and its preview listener; later binds of the same
        // holder only replace its data.
        if (rvImages.getAdapter() == null) {
            ImgAdapter imgAdapter = new ImgAdapter(images);
            // read from the adapter's current data, which is replaced when the view is rebound
            imgAdapter.setOnItemClickListener((adapter, view, position) ->
                    PreviewBuilder.from(fragment)
                            .setImg(new ImageViewInfo((String) adapter.getItem(position)))
                            .setCurrentIndex(0)
                            .setSingleFling(true)
                            .setProgressColor(SettingSPUtils.getInstance().isUseCustomTheme() ? R.color.custom_color_main_theme : R.color.xui_config_color_main_theme)
                            .setType(PreviewBuilder.IndicatorType.Number)
                            .start());
            rvImages.setAdapter(imgAdapter);
        } else {
            ((ImgAdapter) rvImages.getAdapter()).setNewData(images);
        }
    }
}
