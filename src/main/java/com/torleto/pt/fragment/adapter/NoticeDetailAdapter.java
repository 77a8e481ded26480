/*
 * Binds one user who has read a notice: the user's name, a 30 dp avatar loaded from the user's
 * icon, and a delete area whose taps go through the adapter's child-click listener.
 */
package com.torleto.pt.fragment.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.base.BaseBean;
import com.torleto.pt.base.adapter.BaseAdapter;
import com.torleto.pt.fragment.bean.NoticeDetailBean;
import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.widget.imageview.ImageLoader;
import com.xuexiang.xui.widget.imageview.strategy.DiskCacheStrategyEnum;
import com.xuexiang.xui.widget.imageview.strategy.LoadOption;

public class NoticeDetailAdapter extends BaseAdapter {
    public NoticeDetailAdapter(Context context) {
        super(R.layout.item_flow_user, context);
    }

    @Override
    public void setItemData(BaseViewHolder helper, BaseBean item) {
        super.setItemData(helper, item);
        NoticeDetailBean.ReadUserListBean readUserListBean = (NoticeDetailBean.ReadUserListBean) item;
        helper.setText(R.id.tv_user_name, readUserListBean.getUserName());

        ImageView imageView = helper.getView(R.id.userImg);

        // The ALL disk cache strategy keeps both the fetched and the resized image on disk. The
        // person icon shows until the avatar arrives, and the size is converted from dp so it
        // stays the same physical size on every screen density.
        LoadOption loadOptions = LoadOption.of(DiskCacheStrategyEnum.ALL).setPlaceholder(ResUtils.getDrawable(R.mipmap.ic_person)).setSize(DensityUtils.dp2px(30), DensityUtils.dp2px(30));

        ImageLoader.get().loadImage(imageView, readUserListBean.getIcon(), loadOptions);
        ImageLoader.get().loadImage(imageView, readUserListBean.getIcon(), loadOptions);

        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);

        //点击删除
        helper.addOnClickListener(R.id.delUserLayout);
    }

}
