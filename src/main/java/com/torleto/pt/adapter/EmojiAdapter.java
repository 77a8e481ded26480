/*
 * Binds each emoji bean to a single text cell showing the value returned by getUnicodeInt.
 */
package com.torleto.pt.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.activity.chat.emoji.EmojiBean;

import java.util.List;

public class EmojiAdapter extends BaseQuickAdapter<EmojiBean, BaseViewHolder> {

    public EmojiAdapter(List<EmojiBean> data) {
        super(R.layout.item_emoji_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EmojiBean item) {
        helper.setText(R.id.tv_emoji, item.getUnicodeInt());
    }
}
