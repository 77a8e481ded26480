/*
 * Binds each BaoXiaoBean into an editable expense row and reports every edit through EventBus
 * instead of writing into the bean. convert fills the row from the bean and picks the fee-type
 * widget from getAssociatedEvents. It also swaps each text field's TextWatcher through
 * removeOldWatcher and addWatcher, then registers child views for click handling. Each posted
 * MessageEvent carries the row's current adapter position and the new value, with a distinct code
 * per field, so a subscriber elsewhere must apply the change to the list. Row deletion is
 * delegated to an OnRemoveListener set from outside.
 */
package com.torleto.pt.fragment.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beardedhen.androidbootstrap.BootstrapEditText;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.adapter.listener.OnRemoveListener;
import com.torleto.pt.base.EventBean;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.fragment.bean.BaoXiaoBean;
import com.torleto.pt.utils.MoneyInputFilter;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;

public class BaoXiaoAdapter extends BaseQuickAdapter<BaoXiaoBean, BaseViewHolder> {

    /**
     * Optional; while null, tapping a row's delete icon does nothing.
     */
    private OnRemoveListener mListener;

    public BaoXiaoAdapter(Context context) {
        super(R.layout.item_baoxiao);
    }


    public void setOnRemoveListener(OnRemoveListener listener) {
        this.mListener = listener;
    }


    @Override
    protected void convert(BaseViewHolder helper, BaoXiaoBean item) {
        SuperTextView dateTv = helper.getView(R.id.item_data);
        if (TextUtils.isEmpty(item.getHappenDateStr())) {
            dateTv.setRightString("");
        } else {
            dateTv.setRightString(item.getHappenDateStr());
        }

        SuperTextView tv_correlation_event = helper.getView(R.id.tv_correlation_event);
        if (TextUtils.isEmpty(item.getCorrelationEvent())) {
            tv_correlation_event.setRightString("");
        } else {
            tv_correlation_event.setRightString(item.getCorrelationEvent());
        }

        SuperTextView tv_correlation_project = helper.getView(R.id.tv_correlation_project);
        // Only associatedEvents 2 shows the project line; every other value hides it.
        if (item.getAssociatedEvents() == 2) {
            if (TextUtils.isEmpty(item.getProjectName())) {
                tv_correlation_project.setRightString("");
            } else {
                tv_correlation_project.setRightString(item.getProjectName());
            }
            tv_correlation_project.setVisibility(View.VISIBLE);
        } else {
            tv_correlation_project.setVisibility(View.GONE);
        }

        SuperTextView tv_money_type = helper.getView(R.id.item_money_type);
        LinearLayout ll_et_fee_type = helper.getView(R.id.ll_et_fee_type);
        BootstrapEditText et_fee_type = helper.getView(R.id.et_fee_type);
        // The old watcher must come off before the setText below, otherwise filling the field
        // during bind would post an edit event as though the user had typed.
        removeOldWatcher(et_fee_type);
        et_fee_type.setBackground(null);

        String billName = item.getCostTypeName();
        // associatedEvents 1 makes the fee type free text in et_fee_type inside ll_et_fee_type;
        // any other value shows it read-only in tv_money_type, whose click is registered at the
        // end.
        if (item.getAssociatedEvents() == 1) {
            if (TextUtils.isEmpty(billName)) {
                et_fee_type.setText("");
            } else {
                et_fee_type.setText(billName);
            }
            tv_money_type.setVisibility(View.GONE);
            ll_et_fee_type.setVisibility(View.VISIBLE);
        } else {
            if (TextUtils.isEmpty(billName)) {
                tv_money_type.setRightString("");
            } else {
                tv_money_type.setRightString(billName);
            }
            ll_et_fee_type.setVisibility(View.GONE);
            tv_money_type.setVisibility(View.VISIBLE);
        }
        final SuperTextView titleTv = helper.getView(R.id.baoxiaoTitleTv);
        // With more than one row the title is numbered from 1, e.g. position 2 gives 报销明细3; a
        // single row gets the plain title.
        if (getItemCount() > 1) {

            titleTv.setLeftString("报销明细" + (helper.getAdapterPosition() + 1));
        } else {
            titleTv.setLeftString("报销明细");
        }
        titleTv.setRightImageViewClickListener(new SuperTextView.OnRightImageViewClickListener() {
            @Override
            public void onClick(ImageView imageView) {
                if (mListener != null) {
                    // The position is read when the icon is tapped, not captured at bind, so it
                    // still matches after rows above are removed.
                    mListener.onRemove(helper.getAdapterPosition());
                }
            }
        });
        // Row 0 never shows the delete icon, so the first expense line cannot be removed from its
        // header.
        if (helper.getAdapterPosition() == 0) {

            titleTv.setRightIcon(null);
        } else {
            titleTv.setRightIcon(R.mipmap.del_icon_gray);
        }
        BootstrapEditText money = helper.getView(R.id.item_money);
        BootstrapEditText num = helper.getView(R.id.item_num);
        BootstrapEditText remark = helper.getView(R.id.item_remark);
        removeOldWatcher(money);
        removeOldWatcher(num);
        removeOldWatcher(remark);

        // compareTo rather than equals, so a zero of any scale counts: 0 and 0.00 both show blank,
        // while 12.50 shows as 12.50.
        if (item.getAmount().compareTo(BigDecimal.ZERO) == 0) {
            money.setText("");
        } else {
            money.setText(item.getAmount().toString());
        }
        if (item.getBillNumber() == 0) {
            num.setText("");
        } else {
            num.setText(item.getBillNumber() + "");
        }
        if (TextUtils.isEmpty(item.getRemark())) {
            remark.setText("");
        } else {
            remark.setText(item.getRemark());
        }
        money.setBackground(null);
        num.setBackground(null);
        remark.setBackground(null);

        //设置最大输入value值
        double maxValue = 999999999.00;
        //设置金额的小数位
        int decimalNumLength = 2;
        // A new filter replaces the field's filter array on every bind. It is set after the
        // setText above, so it caps only later input, at 999999999.00 with at most 2 decimals.
        MoneyInputFilter mMoneyInputFilter = new MoneyInputFilter();
        mMoneyInputFilter.setMaxValue(maxValue);
        mMoneyInputFilter.setDecimalLength(decimalNumLength);
        money.setFilters(new InputFilter[]{mMoneyInputFilter});

        // The previous bind's watchers are removed before the text is set above and replaced here,
        // so a recycled holder keeps one watcher per field and each edit posts once.
        addWatcher(et_fee_type, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                EventBean eventBean = new EventBean();
                // The id is the adapter position at the moment of the edit, which identifies the
                // row for whoever handles code 32.
                eventBean.setId(helper.getAdapterPosition());
                eventBean.setTempString(s.toString());
                EventBus.getDefault().post(new MessageEvent(32, eventBean));
            }
        });
        addWatcher(money, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                EventBean eventBean = new EventBean();
                eventBean.setId(helper.getAdapterPosition());
                eventBean.setTempString(s.toString());
                // The amount is sent as the typed string under code 14, leaving any conversion to
                // the receiver.
                EventBus.getDefault().post(new MessageEvent(14, eventBean));
            }
        });
        addWatcher(num, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                EventBean eventBean = new EventBean();
                eventBean.setId(helper.getAdapterPosition());

                // Empty text is sent as 0, which matches the bind above showing a bill number of 0
                // as blank; the value is parsed from the field's own text, the same content as s.
                if (s != null && s.length() > 0) {
                    eventBean.setTempInt(Integer.parseInt(num.getText().toString()));
                } else {
                    eventBean.setTempInt(0);
                }
                EventBus.getDefault().post(new MessageEvent(15, eventBean));
            }
        });
        addWatcher(remark, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                EventBean eventBean = new EventBean();
                eventBean.setId(helper.getAdapterPosition());

                // Empty or null input is sent as an empty remark under code 16.
                if (s != null && s.length() > 0) {
                    eventBean.setTempString(s.toString());
                } else {
                    eventBean.setTempString("");
                }
                EventBus.getDefault().post(new MessageEvent(16, eventBean));
            }
        });

        // These ids are registered for BaseQuickAdapter's child-click callback, so taps on them
        // reach the item child click listener the host sets.
        helper.addOnClickListener(R.id.item_data);
        helper.addOnClickListener(R.id.item_money_type);
        helper.addOnClickListener(R.id.item_money);
        helper.addOnClickListener(R.id.item_num);
        helper.addOnClickListener(R.id.item_remark);
        helper.addOnClickListener(R.id.tv_correlation_event);
        helper.addOnClickListener(R.id.tv_correlation_project);

    }

    private static void removeOldWatcher(BootstrapEditText field) {
        // Each field keeps its current watcher as a tag keyed by its own view id, so the four
        // fields in one row don't overwrite each other; on the first bind the tag is null and
        // nothing is removed.
        Object old = field.getTag(field.getId());
        if (old instanceof TextWatcher) {
            field.removeTextChangedListener((TextWatcher) old);
        }
    }

    private static void addWatcher(BootstrapEditText field, TextWatcher watcher) {
        // Storing the watcher as a tag while adding it is what lets the next bind find it and
        // remove it.
        field.addTextChangedListener(watcher);
        field.setTag(field.getId(), watcher);
    }
}
