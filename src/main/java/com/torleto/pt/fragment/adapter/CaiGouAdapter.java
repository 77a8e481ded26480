/*
 * Binds each GoodsBean into an editable purchase row in the item_lingyong layout and reports each
 * edit through EventBus. setItemData fills name, unit, quantity and amount, shows a project line
 * only when isShowProject is set, and attaches one TextWatcher per field. Each watcher posts a
 * MessageEvent whose EventBean carries the current adapter position and a new GoodsBean holding
 * only the edited field. The codes are 17 to 20 for name, unit, quantity and amount, so a
 * subscriber must merge that one field into the row's real bean. Deletion is handed to the
 * OnRemoveListener.
 */
package com.torleto.pt.fragment.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.beardedhen.androidbootstrap.BootstrapEditText;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.adapter.listener.OnRemoveListener;
import com.torleto.pt.base.BaseBean;
import com.torleto.pt.base.EventBean;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.base.adapter.BaseAdapter;
import com.torleto.pt.fragment.bean.GoodsBean;
import com.torleto.pt.utils.MoneyInputFilter;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

import org.greenrobot.eventbus.EventBus;

public class CaiGouAdapter extends BaseAdapter {

    /**
     * Shared by all rows; while false the project line is hidden and its child click is not
     * registered.
     */
    private boolean isShowProject;
    private OnRemoveListener mListener;

    public CaiGouAdapter(Context context) {
        super(R.layout.item_lingyong, context);
    }

    public void setOnRemoveListener(OnRemoveListener listener) {
        this.mListener = listener;
    }

    /**
     * Redraws every row, because each row reads the flag only during its own bind.
     */
    public void isShowProject(boolean isShow) {
        this.isShowProject = isShow;
        notifyDataSetChanged();
    }

    @Override
    public void setItemData(BaseViewHolder helper, final BaseBean baseBean) {
        super.setItemData(helper, baseBean);
        final GoodsBean bean = (GoodsBean) baseBean;
        SuperTextView projectNameTv = helper.getView(R.id.tv_project_name);
        if (isShowProject) {
            projectNameTv.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bean.getProjectName())) {
                projectNameTv.setRightString(bean.getProjectName());
            } else {
                projectNameTv.setRightString("");
            }
            helper.addOnClickListener(R.id.tv_project_name);
        } else {
            projectNameTv.setVisibility(View.GONE);
        }
        // moneyLayout is made visible and numTv relabelled on every bind, so this adapter does not
        // rely on the layout's defaults.
        helper.setVisible(R.id.moneyLayout, true);
        final SuperTextView titleTv = helper.getView(R.id.tltleTv);
        // Titles are numbered only when there are several rows, e.g. position 1 of three gives
        // 采购明细2.
        if (getItemCount() > 1) {
            titleTv.setLeftString("采购明细" + (helper.getAdapterPosition() + 1));
        } else {
            titleTv.setLeftString("采购明细");
        }
        titleTv.setRightImageViewClickListener(new SuperTextView.OnRightImageViewClickListener() {
            @Override
            public void onClick(ImageView imageView) {
                if (mListener != null) {
                    // Position is read when the icon is tapped, so it reflects rows removed since
                    // the bind.
                    mListener.onRemove(helper.getAdapterPosition());
                }
            }
        });
        helper.setText(R.id.numTv, "采购数量");
        // Row 0 gets no delete icon, so the first purchase line cannot be removed from its header.
        if (helper.getAdapterPosition() == 0) {

            titleTv.setRightIcon(null);
        } else {
            titleTv.setRightIcon(R.mipmap.del_icon_gray);
        }
        BootstrapEditText name = helper.getView(R.id.item_name);
        BootstrapEditText unit = helper.getView(R.id.item_unit);
        BootstrapEditText num = helper.getView(R.id.item_num);
        BootstrapEditText money = helper.getView(R.id.item_money);

        if (TextUtils.isEmpty(bean.getGoodsName())) {
            name.setText("");
        } else {
            name.setText(bean.getGoodsName());
        }
        if (TextUtils.isEmpty(bean.getGoodsUnit())) {
            unit.setText("");
        } else {
            unit.setText(bean.getGoodsUnit());
        }
        if (bean.getPurchaseNumber() == 0) {
            num.setText("");
        } else {
            num.setText(bean.getPurchaseNumber() + "");
        }
        // The amount is a string, and both empty and the literal "0" show blank; the money watcher
        // sends "0" for empty input, so clearing the field round-trips to "0".
        if (TextUtils.isEmpty(bean.getPurchaseAmount()) || bean.getPurchaseAmount().equals("0")) {
            money.setText("");
        } else {
            money.setText(bean.getPurchaseAmount());
        }

        //设置最大输入value值
        double maxValue = 999999999.00;
        //设置金额的小数位
        int decimalNumLength = 2;
        MoneyInputFilter mMoneyInputFilter = new MoneyInputFilter();
        mMoneyInputFilter.setMaxValue(maxValue);
        mMoneyInputFilter.setDecimalLength(decimalNumLength);
        // Set after the setText calls, so the filter caps later typing at 999999999.00 with 2
        // decimals but does not touch the value just loaded.
        money.setFilters(new InputFilter[]{mMoneyInputFilter});

        name.setBackground(null);
        unit.setBackground(null);
        num.setBackground(null);
        money.setBackground(null);
        name.addTextChangedListener(new TextWatcher() {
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
                // A fresh GoodsBean carries only the goods name; the row's own bean is not touched
                // here.
                GoodsBean bean = new GoodsBean();
                if (s != null && s.length() > 0) {
                    bean.setGoodsName(s.toString());
                } else {
                    bean.setGoodsName("");
                }
                eventBean.setBaseBean(bean);
                EventBus.getDefault().post(new MessageEvent(17, eventBean));
            }
        });
        unit.addTextChangedListener(new TextWatcher() {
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
                GoodsBean bean = new GoodsBean();
                if (s != null && s.length() > 0) {
                    bean.setGoodsUnit(s.toString());
                } else {
                    bean.setGoodsUnit("");
                }
                eventBean.setBaseBean(bean);
                EventBus.getDefault().post(new MessageEvent(18, eventBean));
            }
        });
        num.addTextChangedListener(new TextWatcher() {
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
                GoodsBean bean = new GoodsBean();
                if (s != null && s.length() > 0) {
                    // Empty quantity is sent as 0, which the bind shows as blank.
                    bean.setPurchaseNumber(Integer.parseInt(s.toString()));
                } else {
                    bean.setPurchaseNumber(0);
                }
                eventBean.setBaseBean(bean);
                EventBus.getDefault().post(new MessageEvent(19, eventBean));
            }
        });
        money.addTextChangedListener(new TextWatcher() {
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
                GoodsBean bean = new GoodsBean();
                if (s != null && s.length() > 0) {
                    bean.setPurchaseAmount(s.toString());
                } else {
                    bean.setPurchaseAmount("0");
                }
                eventBean.setBaseBean(bean);
                // Code 20 carries the amount as the typed string, not as a number.
                EventBus.getDefault().post(new MessageEvent(20, eventBean));
            }
        });
    }
}
