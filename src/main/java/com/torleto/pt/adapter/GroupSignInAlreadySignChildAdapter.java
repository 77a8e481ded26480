/*
 * Renders one sign-in record as lines for date, address, health state, stay in risk areas, contact
 * with cases and an optional remark. Each line is a fixed label followed by a value, and only the
 * value is colored: dark for ordinary answers, and red for any health state other than the exact
 * string checked or for a yes answer.
 */
package com.torleto.pt.adapter;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.allbean.bean.GroupSignInRecordDetailBean;
import com.torleto.pt.utils.MyUtil;

import java.util.List;

public class GroupSignInAlreadySignChildAdapter extends BaseQuickAdapter<GroupSignInRecordDetailBean, BaseViewHolder> {
    /**
     * Color spans shared by every line and every row; both are created together on the first bind.
     */
    private ForegroundColorSpan blackSpan;
    private ForegroundColorSpan redSpan;

    public GroupSignInAlreadySignChildAdapter(@Nullable List<GroupSignInRecordDetailBean> data) {
        super(R.layout.item_group_sign_in_already_sign_child, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupSignInRecordDetailBean item) {
        if (blackSpan == null || redSpan == null) {
            blackSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_333333));
            redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_FF3B3B));
        }

        helper.setText(R.id.tv_already_sign_child_date, MyUtil.getStrTime1(item.getCreateTime()));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("签到地点：" + item.getAddress());
        // Index 5 is the length of the address label, so only the address text after it gets the
        // dark color.
        spannableStringBuilder.setSpan(blackSpan, 5, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_already_sign_child_address, spannableStringBuilder);


        SpannableStringBuilder spannableStringBuilder1 = new SpannableStringBuilder("健康状况：" + item.getHealthCondition());
        // Any value not equal to the compared string, including null (which prints as "null"), is
        // colored red.
        spannableStringBuilder1.setSpan("健康".equals(item.getHealthCondition()) ? blackSpan : redSpan, 5, spannableStringBuilder1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_already_sign_child_health, spannableStringBuilder1);

        SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder("近14天是否在中高风险地区停留：" + (item.isRiskAreas() ? "是" : "否"));
        // Index 16 is the length of this label; the yes/no answer after it turns red when
        // isRiskAreas() is true.
        spannableStringBuilder2.setSpan(item.isRiskAreas() ? redSpan : blackSpan, 16, spannableStringBuilder2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_already_sign_child_stay, spannableStringBuilder2);

        SpannableStringBuilder spannableStringBuilder3 = new SpannableStringBuilder("近14天是否接触过无症状或者确诊病例：" + (item.isConfirmedCase() ? "是" : "否"));
        // Index 19 is this label's length, and the same red/dark rule applies here, driven by
        // isConfirmedCase().
        spannableStringBuilder3.setSpan(item.isConfirmedCase() ? redSpan : blackSpan, 19, spannableStringBuilder3.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_already_sign_child_contact, spannableStringBuilder3);

        if (!TextUtils.isEmpty(item.getRemark())) {
            // In this helper, setGone(id, true) makes the view VISIBLE and false makes it GONE.
            // Index 3 below skips the remark label.
            helper.setGone(R.id.tv_already_sign_child_remark, true);
            SpannableStringBuilder spannableStringBuilder4 = new SpannableStringBuilder("备注：" + item.getRemark());
            spannableStringBuilder4.setSpan(blackSpan, 3, spannableStringBuilder4.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.tv_already_sign_child_remark, spannableStringBuilder4);
        } else {
            helper.setGone(R.id.tv_already_sign_child_remark, false);
        }
    }
}
