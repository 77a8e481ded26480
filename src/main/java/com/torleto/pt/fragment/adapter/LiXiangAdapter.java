/*
 * Binds one editable liaison entry per row: a numbered title, which shows a delete icon from the
 * second row on, and three multi-line fields for unit, person and phone number filled from the
 * entry's LiaisonDetailsDTO. Each keystroke in a field posts an EventBus MessageEvent: code 25 for
 * the unit, 26 for the person and 27 for the number. The event's EventBean holds the row's
 * position and a new DTO carrying only that field's text. The adapter itself writes no edit back
 * into the bound item.
 */
package com.torleto.pt.fragment.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.base.BaseBean;
import com.torleto.pt.base.EventBean;
import com.torleto.pt.base.MessageEvent;
import com.torleto.pt.base.adapter.BaseAdapter;
import com.torleto.pt.fragment.bean.ProjectBean;
import com.xuexiang.xui.widget.edittext.MultiLineEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

import org.greenrobot.eventbus.EventBus;

public class LiXiangAdapter extends BaseAdapter {
    public LiXiangAdapter(Context context) {
        super(R.layout.item_project, context);
    }

    @Override
    public void setItemData(BaseViewHolder helper, BaseBean item) {
        super.setItemData(helper, item);
        SuperTextView tv1 = helper.getView(R.id.tltleTv);
        // Rows are numbered from 1, so the entry at position 0 is titled 联络方式1 and the one at
        // position 2 is titled 联络方式3.
        tv1.setLeftString("联络方式" + (helper.getAdapterPosition() + 1));
        // The first entry gets no delete icon, and every later row shows the grey one.
        if (helper.getAdapterPosition() == 0) {
            tv1.setRightIcon(null);
        } else {
            tv1.setRightIcon(R.mipmap.del_icon_gray);
        }
        // Taps on the title go through the adapter's child-click listener, so the handler receives
        // the position of the row whose title was tapped.
        helper.addOnClickListener(R.id.tltleTv);

        MultiLineEditText ed1 = helper.getView(R.id.ed1);
        MultiLineEditText ed2 = helper.getView(R.id.ed2);
        MultiLineEditText ed3 = helper.getView(R.id.ed3);
        // A recycled row shows this entry's own text, not what it held for the row it showed before.
        ProjectBean.LiaisonDetailsDTO liaison = (ProjectBean.LiaisonDetailsDTO) item;
        ed1.setContentText(liaison.getLiaisonUnit());
        ed2.setContentText(liaison.getLiaisonPerson());
        ed3.setContentText(liaison.getLiaisonNumber());

        //联络单位
        ed1.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // This is built on every text change. The id is read from getAdapterPosition at
                // edit time, not at bind time, so it still points at the right row after rows
                // above it are removed.
                EventBean eventBean1 = new EventBean();
                eventBean1.setId(helper.getAdapterPosition());
                ProjectBean.LiaisonDetailsDTO liaisonDetailsDTO = new ProjectBean.LiaisonDetailsDTO();
                // A null or empty sequence is sent as an empty string, so the posted unit is never
                // null.
                if (charSequence != null && charSequence.length() > 0) {
                    liaisonDetailsDTO.setLiaisonUnit(charSequence.toString());
                } else {
                    liaisonDetailsDTO.setLiaisonUnit("");
                }
                eventBean1.setBaseBean(liaisonDetailsDTO);
                // Only the unit is set on the posted DTO and its other fields stay unset, so code
                // 25 is what tells a subscriber which field changed.
                EventBus.getDefault().post(new MessageEvent(25, eventBean1));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        //联络人
        ed2.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                EventBean eventBean1 = new EventBean();
                // This follows the same scheme as the unit field: the position is read at edit
                // time and the DTO carries only the person.
                eventBean1.setId(helper.getAdapterPosition());
                ProjectBean.LiaisonDetailsDTO liaisonDetailsDTO = new ProjectBean.LiaisonDetailsDTO();
                if (charSequence != null && charSequence.length() > 0) {
                    liaisonDetailsDTO.setLiaisonPerson(charSequence.toString());
                } else {
                    liaisonDetailsDTO.setLiaisonPerson("");
                }
                eventBean1.setBaseBean(liaisonDetailsDTO);
                // Code 26 marks a person edit; an emptied field arrives as an empty string.
                EventBus.getDefault().post(new MessageEvent(26, eventBean1));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        //联络电话
        ed3.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                EventBean eventBean1 = new EventBean();
                // Here only the number is set, and the text is sent exactly as typed, with no
                // check on its format.
                eventBean1.setId(helper.getAdapterPosition());
                ProjectBean.LiaisonDetailsDTO liaisonDetailsDTO = new ProjectBean.LiaisonDetailsDTO();
                if (charSequence != null && charSequence.length() > 0) {
                    liaisonDetailsDTO.setLiaisonNumber(charSequence.toString());
                } else {
                    liaisonDetailsDTO.setLiaisonNumber("");
                }
                eventBean1.setBaseBean(liaisonDetailsDTO);
                EventBus.getDefault().post(new MessageEvent(27, eventBean1));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

}
