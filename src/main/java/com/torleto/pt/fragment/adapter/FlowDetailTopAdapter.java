/*
 * Binds each FlowDetailBean row of a detail list by filling a fixed set of numbered rows with the
 * fields of whichever form the item carries. setItemData turns the item's generic payload into
 * JSON and parses it back into a module-specific bean chosen by the numeric module id. It then
 * writes labels and values into the slots and switches each slot between its single-line and
 * remark forms. Cases with line items attach a nested detail adapter to a second list. Most cases
 * pass the bean's attachments to showFileList, which fills or hides a four-column file grid.
 */
package com.torleto.pt.fragment.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.torleto.pt.R;
import com.torleto.pt.activity.chat.bean.FileInfoChat;
import com.torleto.pt.allbean.bean.CarApplyDetailBean;
import com.torleto.pt.base.BaseBean;
import com.torleto.pt.base.BaseString;
import com.torleto.pt.base.adapter.BaseAdapter;
import com.torleto.pt.fragment.bean.AddBaoXiaoBean;
import com.torleto.pt.fragment.bean.AddBuKaBean;
import com.torleto.pt.fragment.bean.AddCaiGouBean;
import com.torleto.pt.fragment.bean.AddChuCaiBean;
import com.torleto.pt.fragment.bean.AddFuKuanBean;
import com.torleto.pt.fragment.bean.AddHuanKuanBean;
import com.torleto.pt.fragment.bean.AddJiaBanBean;
import com.torleto.pt.fragment.bean.AddJieKuanBean;
import com.torleto.pt.fragment.bean.AddKaiPiaoBean;
import com.torleto.pt.fragment.bean.AddLeaveBean;
import com.torleto.pt.fragment.bean.AddLiZhiBean;
import com.torleto.pt.fragment.bean.AddLingYongBean;
import com.torleto.pt.fragment.bean.AddMettingBean;
import com.torleto.pt.fragment.bean.AddWaiChuBean;
import com.torleto.pt.fragment.bean.AddXuQiuBean;
import com.torleto.pt.fragment.bean.AddZhuanZhengBean;
import com.torleto.pt.fragment.bean.ContractFlowDetailBean;
import com.torleto.pt.fragment.bean.CreateProjectDetailBean;
import com.torleto.pt.fragment.bean.FlowDetailBean;
import com.torleto.pt.fragment.bean.SealDetailBean;
import com.torleto.pt.utils.MyUtil;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.List;

/**
 * Every row inflates the same item layout. Which parts of it show depends on the item's module id,
 * apart from the title block, which depends only on the row's position.
 */
public class FlowDetailTopAdapter extends BaseAdapter {
    /**
     * Context handed to the grid layout manager and to every nested adapter created while binding,
     * so it must outlive the rows that use it.
     */
    Activity activity;
    LinearLayout.LayoutParams params;

    /**
     * The base adapter receives the item layout and the activity; the activity is also kept here
     * for the nested adapters built in setItemData.
     */
    public FlowDetailTopAdapter(Activity activity) {
        super(R.layout.item_flow_detail, activity);
        this.activity = activity;

    }

    /**
     * Binds one row in a fixed order: title visibility, view lookups, payload conversion, then one
     * switch case per module id that fills slots and sets their visibility.
     */
    @Override
    public void setItemData(BaseViewHolder helper, BaseBean item) {
        super.setItemData(helper, item);
        // Only position 0 shows titleLayout. setGone with false sets the view to GONE, so later
        // rows take no space for the title.
        if (helper.getAdapterPosition() == 0) {
            helper.setVisible(R.id.titleLayout, true);
        } else {
            helper.setGone(R.id.titleLayout, false);
        }
        // Every item in this adapter must be a FlowDetailBean; any other BaseBean subclass throws
        // ClassCastException here.
        FlowDetailBean bean = (FlowDetailBean) item;
        // This instance only serialises the payload; each case below builds its own Gson to parse
        // it.
        Gson gson = new Gson();
        // Grid used for attachments, separate from R.id.recyclerView, which holds line-item
        // details in modules 17, 22, 23 and 26.
        SwipeRecyclerView mRecyclerView = helper.getView(R.id.fileRecyclerView);
        // A new 4-column GridLayoutManager is set on every bind, before showFileList may attach an
        // adapter, so attachments lay out four per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        // Slots are numbered 1 to 14. Each slot N has a SuperTextView tvN that shows a left label
        // and a right value, and slots 1 to 13 also have a RelativeLayout llN holding a label and
        // a remark TextView. A case that uses the remark form hides tvN with GONE and shows llN.
        // Slot 1 has no label lookup and only uses its remark. Each case sets visibility only for
        // the rows it touches, so a new case must set every row it depends on.
        SuperTextView tv1 = helper.getView(R.id.tv1);
        RelativeLayout ll1 = helper.getView(R.id.ll_1);
        TextView tvRemark1 = helper.getView(R.id.tv_remark_1);
        SuperTextView tv2 = helper.getView(R.id.tv2);
        RelativeLayout ll2 = helper.getView(R.id.ll_2);
        TextView tvLabel2 = helper.getView(R.id.tv_label_2);
        TextView tvRemark2 = helper.getView(R.id.tv_remark_2);
        SuperTextView tv3 = helper.getView(R.id.tv3);
        RelativeLayout ll3 = helper.getView(R.id.ll_3);
        TextView tvRemark3 = helper.getView(R.id.tv_remark_3);
        TextView tvLabel3 = helper.getView(R.id.tv_label_3);
        SuperTextView tv4 = helper.getView(R.id.tv4);
        RelativeLayout ll4 = helper.getView(R.id.ll_4);
        TextView tvRemark4 = helper.getView(R.id.tv_remark_4);
        TextView tvLabel4 = helper.getView(R.id.tv_label_4);
        SuperTextView tv5 = helper.getView(R.id.tv5);
        RelativeLayout ll5 = helper.getView(R.id.ll_5);
        TextView tvRemark5 = helper.getView(R.id.tv_remark_5);
        TextView tvLabel5 = helper.getView(R.id.tv_label_5);
        SuperTextView tv6 = helper.getView(R.id.tv6);
        RelativeLayout ll6 = helper.getView(R.id.ll_6);
        TextView tvRemark6 = helper.getView(R.id.tv_remark_6);
        TextView tvLabel6 = helper.getView(R.id.tv_label_6);
        SuperTextView tv7 = helper.getView(R.id.tv7);
        RelativeLayout ll7 = helper.getView(R.id.ll_7);
        TextView tvRemark7 = helper.getView(R.id.tv_remark_7);
        TextView tvLabel7 = helper.getView(R.id.tv_label_7);
        SuperTextView tv8 = helper.getView(R.id.tv8);
        RelativeLayout ll8 = helper.getView(R.id.ll_8);
        TextView tvLabel8 = helper.getView(R.id.tv_label_8);
        TextView tvRemark8 = helper.getView(R.id.tv_remark_8);
        SuperTextView tv9 = helper.getView(R.id.tv9);
        RelativeLayout ll9 = helper.getView(R.id.ll_9);
        TextView tvLabel9 = helper.getView(R.id.tv_label_9);
        TextView tvRemark9 = helper.getView(R.id.tv_remark_9);
        SuperTextView tv10 = helper.getView(R.id.tv10);
        RelativeLayout ll10 = helper.getView(R.id.ll_10);
        TextView tvRemark10 = helper.getView(R.id.tv_remark_10);
        TextView tvLabel10 = helper.getView(R.id.tv_label_10);
        SuperTextView tv11 = helper.getView(R.id.tv11);
        RelativeLayout ll11 = helper.getView(R.id.ll_11);
        TextView tvRemark11 = helper.getView(R.id.tv_remark_11);
        TextView tvLabel11 = helper.getView(R.id.tv_label_11);
        SuperTextView tv12 = helper.getView(R.id.tv12);
        RelativeLayout ll12 = helper.getView(R.id.ll_12);
        TextView tvRemark12 = helper.getView(R.id.tv_remark_12);
        TextView tvLabel12 = helper.getView(R.id.tv_label_12);
        SuperTextView tv13 = helper.getView(R.id.tv13);
        RelativeLayout ll13 = helper.getView(R.id.ll_13);
        TextView tvRemark13 = helper.getView(R.id.tv_remark_13);
        TextView tvLabel13 = helper.getView(R.id.tv_label_13);
        // Slot 14 exists only as a single-line row and is written only by module 25.
        SuperTextView tv14 = helper.getView(R.id.tv14);
        // The payload is re-serialised so that each case can parse the same JSON into its own
        // typed bean. If getObject returns null, toJson gives the text null, fromJson then returns
        // null, and the first getter call throws NullPointerException.
        String str = gson.toJson(bean.getObject());
        // getModuleId is a String, and a non-numeric value throws NumberFormatException. Ids
        // without a case, such as 11, 14 or 15, match nothing, so no slot is written and every row
        // keeps its current text and visibility.
        switch (Integer.parseInt(bean.getModuleId())) {
            // Module 6 parses AddLeaveBean. Rows 1 to 4 are single-line pairs, slot 5 switches to
            // remark form for the reason text, and tv6 shows the department.
            case 6:
                AddLeaveBean leaveBean = new Gson().fromJson(str, AddLeaveBean.class);
                tv1.setLeftString("请假类型");
                tv1.setRightString(leaveBean.getLeaveTypeName());

                tv2.setLeftString("开始时间");
                tv2.setRightString(MyUtil.getStrTime2(leaveBean.getStartTime()));
                tv3.setLeftString("结束时间");
                tv3.setRightString(MyUtil.getStrTime2(leaveBean.getEndTime()));
                // The label follows getUnit: 1 selects the hours label and any other value selects
                // the days label. The duration itself is printed unchanged by appending an empty
                // string.
                tv4.setLeftString((leaveBean.getUnit() == 1 ? "时长（小时）" : "时长（天）"));
                tv4.setRightString(leaveBean.getDuration() + "");

                tvLabel5.setText("请假事由");
                tvRemark5.setText(leaveBean.getLeaveReason());
                tv5.setVisibility(View.GONE);
                ll5.setVisibility(View.VISIBLE);
                tv6.setVisibility(View.VISIBLE);
                tv6.setLeftString("所属部门");
                tv6.setRightString(leaveBean.getDeptName());
                break;
            case 7:
                // Module 7 parses AddJiaBanBean, and its layout depends on getOvertimeType.
                AddJiaBanBean jiaBanBean = new Gson().fromJson(str, AddJiaBanBean.class);
                tv1.setLeftString("加班类型");
                // getOvertimeType is a 1-based code into BaseString.dataset2: type 1 reads
                // dataset2[0] and type 2 reads dataset2[1]. A type of 0, or one past the array's
                // length, throws ArrayIndexOutOfBoundsException and aborts the bind.
                tv1.setRightString(BaseString.dataset2[jiaBanBean.getOvertimeType() - 1]);
                // Type 1 uses rows 2 to 4 for start, end and duration, puts the reason in slot 5
                // and the department in tv6.
                if (jiaBanBean.getOvertimeType() == 1) {

                    tv2.setLeftString("开始时间");
                    tv2.setRightString(MyUtil.getStrTime2(jiaBanBean.getStartTime()));
                    tv3.setLeftString("结束时间");
                    tv3.setRightString(MyUtil.getStrTime2(jiaBanBean.getEndTime()));
                    tv4.setLeftString("加班时长");
                    tv4.setRightString(jiaBanBean.getDuration() + "小时");
                    tvLabel5.setText("加班事由");
                    tvRemark5.setText(jiaBanBean.getOvertimeReason());
                    tv5.setVisibility(View.GONE);
                    ll5.setVisibility(View.VISIBLE);
                    tv6.setLeftString("所属部门");
                    tv6.setRightString(jiaBanBean.getDeptName());
                    tv6.setVisibility(View.VISIBLE);
                } else {
                    tv2.setLeftString("具体项目");
                    tv2.setRightString(jiaBanBean.getProjectName());
                    tv3.setLeftString("开始时间");
                    tv3.setRightString(MyUtil.getStrTime2(jiaBanBean.getStartTime()));
                    tv4.setLeftString("结束时间");
                    tv4.setRightString(MyUtil.getStrTime2(jiaBanBean.getEndTime()));
                    tv5.setLeftString("加班时长");
                    tv5.setRightString(jiaBanBean.getDuration() + "小时");
                    tvLabel6.setText("加班事由");
                    tvRemark6.setText(jiaBanBean.getOvertimeReason());
                    tv6.setVisibility(View.GONE);
                    ll6.setVisibility(View.VISIBLE);
                    tv7.setLeftString("所属部门");
                    tv7.setRightString(jiaBanBean.getDeptName());
                    tv7.setVisibility(View.VISIBLE);
                    // In this branch tv5 holds the duration, so it is made visible explicitly; the
                    // type-1 branch instead hides tv5 for the remark form.
                    tv5.setVisibility(View.VISIBLE);
                }
                break;
            case 8:
                // Module 8 parses AddWaiChuBean: three single-line rows, the reason in remark slot
                // 4, and the department in tv5.
                AddWaiChuBean waiChuBean = new Gson().fromJson(str, AddWaiChuBean.class);
                tv1.setLeftString("开始时间");
                tv1.setRightString(MyUtil.getStrTime2(waiChuBean.getStartTime()));
                tv2.setLeftString("结束时间");
                tv2.setRightString(MyUtil.getStrTime2(waiChuBean.getEndTime()));
                tv3.setLeftString("外出时长");
                tv3.setRightString(waiChuBean.getDuration() + "小时");
                tvLabel4.setText("外出事由");
                tvRemark4.setText(waiChuBean.getOutReason());
                tv4.setVisibility(View.GONE);
                ll4.setVisibility(View.VISIBLE);
                tv5.setVisibility(View.VISIBLE);
                tv5.setLeftString("所属部门");
                tv5.setRightString(waiChuBean.getDeptName());
                break;
            case 9:
                // Module 9 parses AddBuKaBean: the clock time in tv1, the reason in remark slot 2,
                // and the department in tv3. tv4 is hidden because this module needs only three
                // slots.
                AddBuKaBean buKaBean = new Gson().fromJson(str, AddBuKaBean.class);
                tv1.setLeftString("补卡时间");
                tv1.setRightString(MyUtil.getStrTime2(buKaBean.getClockTime()));
                tvLabel2.setText("补卡原因");
                tvRemark2.setText(buKaBean.getMissedReason());
                ll2.setVisibility(View.VISIBLE);
                tv2.setVisibility(View.GONE);
                tv3.setLeftString("所属部门");
                tv3.setRightString(buKaBean.getDeptName());
                tv4.setVisibility(View.GONE);
                break;
            case 10:
                // Module 10 parses AddChuCaiBean. getTravelType shares BaseString.dataset2 with
                // module 7 and is indexed the same 1-based way, so type 1 reads dataset2[0].
                AddChuCaiBean bean1 = new Gson().fromJson(str, AddChuCaiBean.class);
                tv1.setLeftString("出差类型");
                tv1.setRightString(BaseString.dataset2[bean1.getTravelType() - 1]);
                // Type 1 fills rows 2 to 6 with cities, times and the duration in days. It puts
                // the reason in slot 7, the remark in slot 8 and the department in tv9.
                if (bean1.getTravelType() == 1) {
                    tv2.setLeftString("出发城市");
                    tv2.setRightString(bean1.getStartingPoint());
                    tv3.setLeftString("目的城市");
                    tv3.setRightString(bean1.getDestination());
                    tv4.setLeftString("开始时间");
                    tv4.setRightString(MyUtil.getStrTime2(bean1.getStartTime()));
                    tv5.setLeftString("结束时间");
                    tv5.setRightString(MyUtil.getStrTime2(bean1.getEndTime()));
                    tv6.setLeftString("出差时长");
                    tv6.setRightString(bean1.getDuration() + "天");
                    tvLabel7.setText("出差事由");
                    tvRemark7.setText(bean1.getTravelReason());
                    tv7.setVisibility(View.GONE);
                    ll7.setVisibility(View.VISIBLE);
                    // Slot 8 shows only getRemark; tvLabel8 is not set in this case, so its text
                    // is whatever that label already holds.
                    tv9.setVisibility(View.VISIBLE);
                    tv8.setVisibility(View.GONE);
                    ll8.setVisibility(View.VISIBLE);
                    tvRemark8.setText(bean1.getRemark());
                    tv9.setLeftString("所属部门");
                    tv9.setRightString(bean1.getDeptName());
                } else {
                    tv2.setLeftString("具体项目");
                    tv2.setRightString(bean1.getProjectName());
                    tv3.setLeftString("出发城市");
                    tv3.setRightString(bean1.getStartingPoint());
                    tv4.setLeftString("目的城市");
                    tv4.setRightString(bean1.getDestination());
                    tv5.setLeftString("开始时间");
                    tv5.setRightString(MyUtil.getStrTime2(bean1.getStartTime()));
                    tv6.setLeftString("结束时间");
                    tv6.setRightString(MyUtil.getStrTime2(bean1.getEndTime()));
                    tv7.setLeftString("出差时长");
                    tv7.setRightString(bean1.getDuration() + "天");
                    tvLabel8.setText("出差事由");
                    tvRemark8.setText(bean1.getTravelReason());
                    tv8.setVisibility(View.GONE);
                    ll8.setVisibility(View.VISIBLE);
                    tv9.setVisibility(View.GONE);
                    ll9.setVisibility(View.VISIBLE);
                    tvRemark9.setText(bean1.getRemark());
                    tv10.setLeftString("所属部门");
                    tv10.setRightString(bean1.getDeptName());
                    tv7.setVisibility(View.VISIBLE);
                    tv10.setVisibility(View.VISIBLE);
                }
                // Both branches put single-line values in tv5 and tv6, so their visibility is set
                // once after the branch.
                tv5.setVisibility(View.VISIBLE);
                tv6.setVisibility(View.VISIBLE);
                break;
            case 12:
                // Module 12 parses AddZhuanZhengBean. Its two dates go through getStrTime4, while
                // start and end times elsewhere use getStrTime2.
                AddZhuanZhengBean zhuanZhengBean = new Gson().fromJson(str, AddZhuanZhengBean.class);
                tv1.setLeftString("入职日期");
                tv1.setRightString(MyUtil.getStrTime4(zhuanZhengBean.getEntryTime()));
                tv2.setLeftString("转正日期");
                tv2.setRightString(MyUtil.getStrTime4(zhuanZhengBean.getRegularTime()));
                // Slot 3 switches to remark form for the report text, and tv4 is hidden, so the
                // department moves to tv5.
                tv3.setVisibility(View.GONE);
                ll3.setVisibility(View.VISIBLE);
                tvLabel3.setText("述职报告");
                tvRemark3.setText(zhuanZhengBean.getWorkReport());
                tv4.setVisibility(View.GONE);
                tv5.setVisibility(View.VISIBLE);
                tv5.setLeftString("所属部门");
                tv5.setRightString(zhuanZhengBean.getDeptName());
                // Only cases that call showFileList update the attachment grid; the others leave
                // the grid and tv_img as they already are.
                showFileList(helper, mRecyclerView, zhuanZhengBean.getListEnclosure());
                break;
            case 13:
                // Module 13 parses AddLiZhiBean: the same two date rows as module 12, the reason
                // in remark slot 3, and the department in tv4. It has no attachment update.
                AddLiZhiBean liZhiBean = new Gson().fromJson(str, AddLiZhiBean.class);
                tv1.setLeftString("入职日期");
                tv1.setRightString(MyUtil.getStrTime4(liZhiBean.getEntryTime()));
                tv2.setLeftString("离职日期");
                tv2.setRightString(MyUtil.getStrTime4(liZhiBean.getQuitTime()));
                tv3.setVisibility(View.GONE);
                ll3.setVisibility(View.VISIBLE);
                tvLabel3.setText("离职原因");
                tvRemark3.setText(liZhiBean.getQuitReason());
                tv4.setLeftString("所属部门");
                tv4.setRightString(liZhiBean.getDeptName());
                break;
            case 16:
                // Module 16 parses AddXuQiuBean and uses the longest run of single-line rows. It
                // fills nine pairs, two remark slots (10 and 11), then the department in tv12.
                AddXuQiuBean xuQiuBean = new Gson().fromJson(str, AddXuQiuBean.class);
                tv1.setLeftString("需求岗位");
                tv1.setRightString(xuQiuBean.getDemandPost());
                tv2.setLeftString("需求人数");
                // The head counts are numbers followed by a unit suffix; string concatenation
                // turns them into text.
                tv2.setRightString(xuQiuBean.getNeedNum() + "人");
                tv3.setLeftString("现有人数");
                tv3.setRightString(xuQiuBean.getNowNum() + "人");
                tv4.setLeftString("需求原因");
                // getDemandReasons and getPersonnelCategory are 1-based codes into dataset3 and
                // dataset4. Code 1 reads index 0, and a code outside an array throws
                // ArrayIndexOutOfBoundsException.
                tv4.setRightString(BaseString.dataset3[xuQiuBean.getDemandReasons() - 1]);
                tv5.setLeftString("人员类别");
                tv5.setRightString(BaseString.dataset4[xuQiuBean.getPersonnelCategory() - 1]);
                tv6.setLeftString("工作地点");
                tv6.setRightString(xuQiuBean.getWorkAddress());
                tv7.setLeftString("期望到岗日期");
                // The arrival date uses getStrTime4, the same formatter as the other date-only
                // fields.
                tv7.setRightString(MyUtil.getStrTime4(xuQiuBean.getArrivalDate()));
                tv8.setLeftString("试用期");
                tv8.setRightString(xuQiuBean.getProbation() + "个月");
                tv9.setLeftString("薪资范围");
                tv9.setRightString(xuQiuBean.getSalary());
                tvLabel10.setText("任职要求");
                tvRemark10.setText(xuQiuBean.getPositionRequirement());
                tvLabel11.setText("岗位职责");
                tvRemark11.setText(xuQiuBean.getPositionDuty());
                tv12.setLeftString("所属部门");
                tv12.setRightString(xuQiuBean.getDeptName());

                // Rows 5 to 9 are forced visible because some other modules hide or switch these
                // slots; slots 10 and 11 take the remark form.
                tv5.setVisibility(View.VISIBLE);
                tv6.setVisibility(View.VISIBLE);
                tv7.setVisibility(View.VISIBLE);
                tv8.setVisibility(View.VISIBLE);
                tv9.setVisibility(View.VISIBLE);
                tv10.setVisibility(View.GONE);
                tv11.setVisibility(View.GONE);
                ll10.setVisibility(View.VISIBLE);
                ll11.setVisibility(View.VISIBLE);
                tv12.setVisibility(View.VISIBLE);
                showFileList(helper, mRecyclerView, xuQiuBean.getListEnclosure());
                break;
            case 17:
                AddBaoXiaoBean baoXiaoBean = new Gson().fromJson(str, AddBaoXiaoBean.class);
                // Module 17 parses AddBaoXiaoBean. A new BaoXiaoDetailAdapter is built on every
                // bind and receives getListReimbursementDetails in R.id.recyclerView, separate
                // from the attachment grid.
                BaoXiaoDetailAdapter baoxiaoAdapter = new BaoXiaoDetailAdapter(activity);
                SwipeRecyclerView recyclerView = helper.getView(R.id.recyclerView);
                // The nested list is prepared with WidgetUtils before its adapter is set, and this
                // runs on each bind, not once per holder.
                WidgetUtils.initRecyclerView(recyclerView, 0);
                recyclerView.setAdapter(baoxiaoAdapter);
                baoxiaoAdapter.replaceData(baoXiaoBean.getListReimbursementDetails());
                recyclerView.setVisibility(View.VISIBLE);

                tv1.setLeftString("总金额");
                // Amounts go through MyUtil.decimal2String and then get a currency suffix, the
                // same pattern used by modules 18 to 21 and 23.
                tv1.setRightString(MyUtil.decimal2String(baoXiaoBean.getTotalAmount()) + "元");
                tv2.setLeftString("大写");
                tv2.setRightString(baoXiaoBean.getAmountInWords());
                tv3.setLeftString("户名");
                // getListIndividualAccount must be non-null, because its name, number, type, bank
                // and branch getters are called directly; a null account throws
                // NullPointerException.
                tv3.setRightString(baoXiaoBean.getListIndividualAccount().getName());
                tv4.setLeftString("账号");
                tv4.setRightString(baoXiaoBean.getListIndividualAccount().getNumber());
                tv5.setLeftString("收款方式");
                tv5.setRightString(baoXiaoBean.getListIndividualAccount().getType());
                // Bank and branch use remark slots 6 and 7 instead of single-line rows.
                tvLabel6.setText("开户行");
                tvRemark6.setText(baoXiaoBean.getListIndividualAccount().getBank());
                tv6.setVisibility(View.GONE);
                ll6.setVisibility(View.VISIBLE);
                tvLabel7.setText("行号");
                tvRemark7.setText(baoXiaoBean.getListIndividualAccount().getBankBranch());
                tv7.setVisibility(View.GONE);
                ll7.setVisibility(View.VISIBLE);
                // Slot 8 shows only getRemark; tvLabel8 is not set by this module.
                tvRemark8.setText(baoXiaoBean.getRemark());
                tv9.setLeftString("所属部门");
                tv9.setRightString(baoXiaoBean.getDeptName());


                // Visibility is settled after all text is written. tv5 and tv9 are single-line,
                // and slot 8 is in remark form with its remark TextView also forced visible.
                tv5.setVisibility(View.VISIBLE);
                tv8.setVisibility(View.GONE);
                ll8.setVisibility(View.VISIBLE);
                tvRemark8.setVisibility(View.VISIBLE);
                tv9.setVisibility(View.VISIBLE);

                showFileList(helper, mRecyclerView, baoXiaoBean.getListEnclosure());
                break;
            case 18:
                // Module 18 parses AddJieKuanBean: use, amount, amount in words and account rows,
                // then the loan and expected repayment dates.
                AddJieKuanBean jieKuanBean = new Gson().fromJson(str, AddJieKuanBean.class);
                tv1.setLeftString("借款用途");
                tv1.setRightString(jieKuanBean.getLoanUse());
                tv2.setLeftString("借款金额");
                tv2.setRightString(MyUtil.decimal2String(jieKuanBean.getLoanAmount()) + "元");
                tv3.setLeftString("大写金额");
                tv3.setRightString(jieKuanBean.getAmountInWords());
                // Only the right-hand TextView of tv3 changes size. The value is in sp, the unit
                // TextView.setTextSize(float) uses.
                tv3.getRightTextView().setTextSize(13);
                tv4.setLeftString("户名");
                tv4.setRightString(jieKuanBean.getListIndividualAccount().getName());
                tv5.setLeftString("账号");
                tv5.setRightString(jieKuanBean.getListIndividualAccount().getNumber());
                tv6.setLeftString("付款方式");
                tv6.setRightString(jieKuanBean.getListIndividualAccount().getType());
                // The account's bank and branch use remark slots 7 and 8, so tv7 and tv8 are
                // hidden.
                tvLabel7.setText("开户行");
                tvRemark7.setText(jieKuanBean.getListIndividualAccount().getBank());
                tv7.setVisibility(View.GONE);
                ll7.setVisibility(View.VISIBLE);
                tvLabel8.setText("行号");
                tvRemark8.setText(jieKuanBean.getListIndividualAccount().getBankBranch());
                tv8.setVisibility(View.GONE);
                ll8.setVisibility(View.VISIBLE);
                tv9.setLeftString("借款日期");
                tv9.setRightString(MyUtil.getStrTime2(jieKuanBean.getLoanDate()));
                tv10.setLeftString("预计还款日期");
                tv10.setRightString(MyUtil.getStrTime2(jieKuanBean.getExpectedRepaymentDate()));
                // Slot 11 holds only getRemark, with no label set in this module.
                tvRemark11.setText(jieKuanBean.getRemark());
                tv12.setLeftString("所属部门");
                tv12.setRightString(jieKuanBean.getDeptName());

                // Rows 5, 6, 9, 10 and 12 are single-line and shown; slot 11 is switched to remark
                // form.
                tv5.setVisibility(View.VISIBLE);
                tv6.setVisibility(View.VISIBLE);
                tv9.setVisibility(View.VISIBLE);
                tv10.setVisibility(View.VISIBLE);
                tv11.setVisibility(View.GONE);
                ll11.setVisibility(View.VISIBLE);
                tvRemark11.setVisibility(View.VISIBLE);
                tv12.setVisibility(View.VISIBLE);

                showFileList(helper, mRecyclerView, jieKuanBean.getListEnclosure());
                break;
            case 19:
                // Module 19 parses AddHuanKuanBean. Its layout is close to module 18 but has no
                // loan-date rows, and the repayment type sits in tv8 after the bank remarks.
                AddHuanKuanBean huanKuanBean = new Gson().fromJson(str, AddHuanKuanBean.class);
                tv1.setLeftString("还款日期");
                tv1.setRightString(MyUtil.getStrTime2(huanKuanBean.getRepaymentDate()));
                tv2.setLeftString("还款金额");
                tv2.setRightString(MyUtil.decimal2String(huanKuanBean.getRepaymentAmount()) + "元");
                tv3.setLeftString("大写金额");
                tv3.setRightString(huanKuanBean.getAmountInWords());
                // Same 13 sp shrink of the amount-in-words value as in module 18.
                tv3.getRightTextView().setTextSize(13);
                tv4.setLeftString("户名");
                tv4.setRightString(huanKuanBean.getListIndividualAccount().getName());
                tv5.setLeftString("账号");
                tv5.setRightString(huanKuanBean.getListIndividualAccount().getNumber());
                tvLabel6.setText("开户行");
                tvRemark6.setText(huanKuanBean.getListIndividualAccount().getBank());
                tv6.setVisibility(View.GONE);
                ll6.setVisibility(View.VISIBLE);
                tvLabel7.setText("行号");
                tvRemark7.setText(huanKuanBean.getListIndividualAccount().getBankBranch());
                tv7.setVisibility(View.GONE);
                ll7.setVisibility(View.VISIBLE);
                tv8.setLeftString("还款方式");
                tv8.setRightString(huanKuanBean.getListIndividualAccount().getType());
                // Slot 9 carries only getRemark; its label is not set here.
                tvRemark9.setText(huanKuanBean.getRemark());
                tv10.setLeftString("所属部门");
                tv10.setRightString(huanKuanBean.getDeptName());


                // tv9 is hidden for slot 9's remark form, and tv10 shows the department.
                tv5.setVisibility(View.VISIBLE);
                tv8.setVisibility(View.VISIBLE);
                tv9.setVisibility(View.GONE);
                ll9.setVisibility(View.VISIBLE);
                tvRemark9.setVisibility(View.VISIBLE);
                tv10.setVisibility(View.VISIBLE);

                showFileList(helper, mRecyclerView, huanKuanBean.getListEnclosure());
                break;
            case 20:
                // Module 20 parses AddFuKuanBean. Whether a project is linked decides between two
                // layouts that differ by one slot.
                AddFuKuanBean fuKuanBean = new Gson().fromJson(str, AddFuKuanBean.class);
                // TextUtils.isEmpty is true for both null and an empty projectName, and either one
                // selects the layout without a project row.
                if (TextUtils.isEmpty(fuKuanBean.getProjectName())) {
                    tv1.setLeftString("付款类型");
                    // getPaymentType is a 1-based code into dataset8, so code 1 reads dataset8[0].
                    // A code of 0 or past the array throws before any row is written.
                    tv1.setRightString(BaseString.dataset8[fuKuanBean.getPaymentType() - 1]);
                    // Without a project, cost type, amount in words and payee use remark slots 2,
                    // 4 and 5. The account pairs start at tv6 and the department ends in tv12.
                    tvLabel2.setText("费用类型");
                    tvRemark2.setText(fuKuanBean.getCostTypeName());
                    tv2.setVisibility(View.GONE);
                    ll2.setVisibility(View.VISIBLE);
                    tv3.setLeftString("付款金额");
                    tv3.setRightString(MyUtil.decimal2String(fuKuanBean.getPaymentAmount()) + "元");
                    tvLabel4.setText("大写金额");
                    tvRemark4.setText(fuKuanBean.getAmountInWords());
                    tv4.setVisibility(View.GONE);
                    ll4.setVisibility(View.VISIBLE);
                    tvLabel5.setText("付款单位");
                    tvRemark5.setText(fuKuanBean.getPaymentTo());
                    tv5.setVisibility(View.GONE);
                    ll5.setVisibility(View.VISIBLE);
                    tv6.setVisibility(View.VISIBLE);
                    tv6.setLeftString("户名");
                    tv6.setRightString(fuKuanBean.getListIndividualAccount().getName());
                    tv7.setLeftString("账号");
                    tv7.setRightString(fuKuanBean.getListIndividualAccount().getNumber());
                    tv8.setLeftString("付款方式");
                    tv8.setRightString(fuKuanBean.getListIndividualAccount().getType());
                    tvLabel9.setText("开户行");
                    tvRemark9.setText(fuKuanBean.getListIndividualAccount().getBank());
                    tv9.setVisibility(View.GONE);
                    ll9.setVisibility(View.VISIBLE);
                    tvLabel10.setText("行号");
                    tvRemark10.setText(fuKuanBean.getListIndividualAccount().getBankBranch());
                    tv10.setVisibility(View.GONE);
                    ll10.setVisibility(View.VISIBLE);
                    tvLabel11.setText("事由");
                    tvRemark11.setText(fuKuanBean.getPaymentReason());
                    tv12.setLeftString("所属部门");
                    tv12.setRightString(fuKuanBean.getDeptName());
                    tv11.setVisibility(View.GONE);
                    ll11.setVisibility(View.VISIBLE);
                    tv12.setVisibility(View.VISIBLE);
                } else {
                    tv1.setLeftString("付款类型");
                    tv1.setRightString(BaseString.dataset8[fuKuanBean.getPaymentType() - 1]);
                    tv2.setLeftString("关联项目");
                    tv2.setRightString(fuKuanBean.getProjectName());
                    tv3.setLeftString("费用类型");
                    tv3.setRightString(fuKuanBean.getCostTypeName());
                    tv4.setLeftString("付款金额");
                    tv4.setRightString(MyUtil.decimal2String(fuKuanBean.getPaymentAmount()) + "元");
                    tv5.setLeftString("大写金额");
                    // Appending an empty string converts whatever getAmountInWords returns into a
                    // String before it is shown.
                    tv5.setRightString(fuKuanBean.getAmountInWords() + "");
                    tvLabel6.setText("付款单位");
                    tvRemark6.setText(fuKuanBean.getPaymentTo());
                    tv6.setVisibility(View.GONE);
                    ll6.setVisibility(View.VISIBLE);
                    tv5.setVisibility(View.VISIBLE);
                    tv7.setLeftString("户名");
                    tv7.setRightString(fuKuanBean.getListIndividualAccount().getName());
                    tv8.setLeftString("账号");
                    tv8.setRightString(fuKuanBean.getListIndividualAccount().getNumber());
                    tv9.setLeftString("付款方式");
                    tv9.setRightString(fuKuanBean.getListIndividualAccount().getType());
                    tvLabel10.setText("开户行");
                    tvRemark10.setText(fuKuanBean.getListIndividualAccount().getBank());
                    tv10.setVisibility(View.GONE);
                    ll10.setVisibility(View.VISIBLE);
                    tv9.setVisibility(View.VISIBLE);
                    tvLabel11.setText("行号");
                    tvRemark11.setText(fuKuanBean.getListIndividualAccount().getBankBranch());
                    tv11.setVisibility(View.GONE);
                    ll11.setVisibility(View.VISIBLE);
                    tvLabel12.setText("事由");
                    tvRemark12.setText(fuKuanBean.getPaymentReason());
                    tv13.setLeftString("所属部门");
                    tv13.setRightString(fuKuanBean.getDeptName());
                    tv12.setVisibility(View.GONE);
                    ll12.setVisibility(View.VISIBLE);
                    tv13.setVisibility(View.VISIBLE);
                }
                // tv7 and tv8 hold single-line account pairs in both branches, so they are shown
                // once after the branch.
                tv7.setVisibility(View.VISIBLE);
                tv8.setVisibility(View.VISIBLE);

                showFileList(helper, mRecyclerView, fuKuanBean.getListEnclosure());
                break;
            case 21:
                // Module 21 parses AddKaiPiaoBean. getInvoiceType is a 1-based code into dataset6,
                // so type 1 reads dataset6[0].
                AddKaiPiaoBean kaiPiaoBean = new Gson().fromJson(str, AddKaiPiaoBean.class);
                tv1.setLeftString("开票类型");
                tv1.setRightString(BaseString.dataset6[kaiPiaoBean.getInvoiceType() - 1]);
                tv2.setLeftString("开票金额");
                tv2.setRightString(MyUtil.decimal2String(kaiPiaoBean.getInvoiceAmount()) + "元");
                tvLabel3.setText("大写金额");
                tvRemark3.setText(kaiPiaoBean.getAmountInWords());
                tv3.setVisibility(View.GONE);
                ll3.setVisibility(View.VISIBLE);
                tvLabel4.setText("开票内容");
                tvRemark4.setText(kaiPiaoBean.getInvoiceContent());
                tv4.setVisibility(View.GONE);
                ll4.setVisibility(View.VISIBLE);
                tvLabel5.setText("公司/单位名称");
                // getListInvoiceInformation must be non-null, because its unit name, tax id, card
                // number, branch, address and phone getters are called directly.
                tvRemark5.setText(kaiPiaoBean.getListInvoiceInformation().getUnitName());
                tv5.setVisibility(View.GONE);
                ll5.setVisibility(View.VISIBLE);
                tv6.setLeftString("纳税人识别号");
                tv6.setRightString(kaiPiaoBean.getListInvoiceInformation().getTaxId());
                tv7.setLeftString("银行账号");
                tv7.setRightString(kaiPiaoBean.getListInvoiceInformation().getBankCardNumber());
                tvLabel8.setText("开户行");
                tvRemark8.setText(kaiPiaoBean.getListInvoiceInformation().getBankBranch());
                tv8.setVisibility(View.GONE);
                ll8.setVisibility(View.VISIBLE);
                tvLabel9.setText("公司地址");
                tvRemark9.setText(kaiPiaoBean.getListInvoiceInformation().getUnitAddress());
                tv9.setVisibility(View.GONE);
                ll9.setVisibility(View.VISIBLE);
                // The landline and department rows follow the two remark slots, in tv10 and tv11.
                tv10.setLeftString("座机电话");
                tv10.setRightString(kaiPiaoBean.getListInvoiceInformation().getLandlineTelephone());
                tv11.setLeftString("所属部门");
                tv11.setRightString(kaiPiaoBean.getDeptName());

                tv6.setVisibility(View.VISIBLE);
                tv7.setVisibility(View.VISIBLE);
                tv8.setVisibility(View.VISIBLE);
                tv10.setVisibility(View.VISIBLE);
                tv11.setVisibility(View.VISIBLE);
                showFileList(helper, mRecyclerView, kaiPiaoBean.getListEnclosure());
                break;
            case 22:
                // Module 22 parses AddLingYongBean. A new LingYongDetailAdapter shows
                // getListReceiveDetails in R.id.recyclerView.
                AddLingYongBean lingYongBean = new Gson().fromJson(str, AddLingYongBean.class);
                LingYongDetailAdapter lingyongAdapter = new LingYongDetailAdapter(activity);
                SwipeRecyclerView recyclerView2 = helper.getView(R.id.recyclerView);
                WidgetUtils.initRecyclerView(recyclerView2, 0);
                recyclerView2.setAdapter(lingyongAdapter);
                lingyongAdapter.replaceData(lingYongBean.getListReceiveDetails());
                recyclerView2.setVisibility(View.VISIBLE);
                // Slot 1 becomes remark-only for getRemark, with no label set. The department
                // moves to tv2, tv3 and tv4 are hidden, and there is no attachment update.
                tv1.setVisibility(View.GONE);
                ll1.setVisibility(View.VISIBLE);
                tvRemark1.setVisibility(View.VISIBLE);

                tvRemark1.setText(lingYongBean.getRemark());
                tv2.setLeftString("所属部门");
                tv2.setRightString(lingYongBean.getDeptName());
                tv3.setVisibility(View.GONE);
                tv4.setVisibility(View.GONE);
                break;
            case 23:
                // Module 23 parses AddCaiGouBean. A new CaiGouDetailAdapter shows
                // getListPurchaseDetails in the detail list.
                AddCaiGouBean caigouBean = new Gson().fromJson(str, AddCaiGouBean.class);
                CaiGouDetailAdapter caigouAdapter = new CaiGouDetailAdapter(activity);
                SwipeRecyclerView recyclerView3 = helper.getView(R.id.recyclerView);
                WidgetUtils.initRecyclerView(recyclerView3, 0);
                recyclerView3.setAdapter(caigouAdapter);
                caigouAdapter.replaceData(caigouBean.getListPurchaseDetails());
                recyclerView3.setVisibility(View.VISIBLE);
                tv1.setLeftString("总金额");
                tv1.setRightString(MyUtil.decimal2String(caigouBean.getTotalAmount()) + "元");
                tv2.setLeftString("采购类型");
                // Purchase type 4 gets its own fixed text and never touches the array; any other
                // code reads dataset7[code - 1], so code 2 reads dataset7[1].
                tv2.setRightString(caigouBean.getPurchaseType() == 4 ? "项目采购" : BaseString.dataset7[caigouBean.getPurchaseType() - 1]);
                // Slot 3 is switched to remark-only form for getRemark, and the department stays
                // single-line in tv4.
                tv3.setVisibility(View.GONE);

                ll3.setVisibility(View.VISIBLE);
                tvRemark3.setVisibility(View.VISIBLE);

                tvRemark3.setText(caigouBean.getRemark());
                tv4.setLeftString("所属部门");
                tv4.setRightString(caigouBean.getDeptName());

                showFileList(helper, mRecyclerView, caigouBean.getListEnclosure());
                break;
            case 24:
                // Module 24 parses AddMettingBean: six single-line rows, the participant names in
                // remark slot 7, the remark alone in slot 8, and the department in tv9.
                AddMettingBean addMettingBean = new Gson().fromJson(str, AddMettingBean.class);
                tv1.setLeftString("会议主题");
                tv1.setRightString(addMettingBean.getMeetingTopic());
                tv2.setLeftString("开始时间");
                tv2.setRightString(MyUtil.getStrTime2(addMettingBean.getStartTime()));
                tv3.setLeftString("结束时间");
                tv3.setRightString(MyUtil.getStrTime2(addMettingBean.getEndTime()));
                tv4.setLeftString("会议地点");
                tv4.setRightString(addMettingBean.getMeetingPlace());
                tv5.setLeftString("主持人");
                tv5.setRightString(addMettingBean.getEmceeName());
                tv6.setLeftString("纪要人");
                tv6.setRightString(addMettingBean.getMinutesByName());
                // Participant names go to a remark slot instead of a single-line row, unlike the
                // host and minute-taker names in tv5 and tv6.
                tvLabel7.setText("参会人员");
                tvRemark7.setText(addMettingBean.getParticipantsName());

                tvRemark8.setText(addMettingBean.getRemark());
                tv9.setLeftString("所属部门");
                tv9.setRightString(addMettingBean.getDeptName());


                tv5.setVisibility(View.VISIBLE);
                tv6.setVisibility(View.VISIBLE);
                tv7.setVisibility(View.GONE);
                ll7.setVisibility(View.VISIBLE);
                tv8.setVisibility(View.GONE);

                ll8.setVisibility(View.VISIBLE);
                tvRemark8.setVisibility(View.VISIBLE);
                tv9.setVisibility(View.VISIBLE);

                showFileList(helper, mRecyclerView, addMettingBean.getListEnclosure());
                break;
            case 25:
                // Module 25 parses CreateProjectDetailBean and is the only case that fills all
                // fourteen slots. It is also the only case that writes tv14 and ll13.
                CreateProjectDetailBean createProjectDetailBean = new Gson().fromJson(str, CreateProjectDetailBean.class);
                tv1.setLeftString("项目编号");
                tv1.setRightString(createProjectDetailBean.getProjectCode());
                tvLabel2.setText("项目名称");
                tvRemark2.setText(createProjectDetailBean.getProjectName());
                ll2.setVisibility(View.VISIBLE);
                tv2.setVisibility(View.GONE);
                tv3.setLeftString("计划开始时间");
                // Only the planned start is shown, formatted with getStrTime2.
                tv3.setRightString(MyUtil.getStrTime2(createProjectDetailBean.getPlannedStartDate()));
                tvLabel4.setText("项目地点");
                tvRemark4.setText(createProjectDetailBean.getProjectPlace());
                ll4.setVisibility(View.VISIBLE);
                tv4.setVisibility(View.GONE);

                tv5.setLeftString("工程造价");
                // The engineering cost and converted amount pass through decimal2String with no
                // currency suffix, unlike the amounts in modules 17 to 23.
                tv5.setRightString(MyUtil.decimal2String(createProjectDetailBean.getEngineeringCost()));
                tv6.setLeftString("币种");
                tv6.setRightString(createProjectDetailBean.getCurrencyName());
                tv7.setLeftString("汇率");
                // getExchangeRate must be non-null, since toString is called on it directly.
                tv7.setRightString(createProjectDetailBean.getExchangeRate().toString());
                tv8.setLeftString("折算人民币");
                tv8.setRightString(MyUtil.decimal2String(createProjectDetailBean.getRmb()));
                tv9.setLeftString("项目类型");
                tv9.setRightString(createProjectDetailBean.getProjectTypeName());
                tv10.setLeftString("项目属性");
                tv10.setRightString(createProjectDetailBean.getProjectAttributeName());
                tvLabel11.setText("项目简介");
                tvRemark11.setText(createProjectDetailBean.getProjectBrief());
                tv12.setLeftString("项目牵头人");
                tv12.setRightString(createProjectDetailBean.getLeaderName());
                tvLabel13.setText("项目组成员");
                tvRemark13.setText(createProjectDetailBean.getParticipantsName());
                tv14.setLeftString("所属部门");
                tv14.setRightString(createProjectDetailBean.getDeptName());

                // Rows 5 to 10, 12 and 14 are shown as single-line, while slots 11 and 13 take the
                // remark form for the brief and the member names.
                tv5.setVisibility(View.VISIBLE);
                tv6.setVisibility(View.VISIBLE);
                tv7.setVisibility(View.VISIBLE);
                tv8.setVisibility(View.VISIBLE);
                tv9.setVisibility(View.VISIBLE);
                tv10.setVisibility(View.VISIBLE);
                tv11.setVisibility(View.GONE);
                ll11.setVisibility(View.VISIBLE);
                tv12.setVisibility(View.VISIBLE);
                tv13.setVisibility(View.GONE);
                ll13.setVisibility(View.VISIBLE);
                tv14.setVisibility(View.VISIBLE);

                showFileList(helper, mRecyclerView, createProjectDetailBean.getListEnclosure());
                break;
            case 26:
                // Module 26 parses SealDetailBean. A new SealDetailAdapter shows
                // getListSealDetails in the detail list, and getSealReason is a 1-based code into
                // dataset9.
                SealDetailBean sealDetailBean = new Gson().fromJson(str, SealDetailBean.class);
                SealDetailAdapter sealDetailAdapter = new SealDetailAdapter(activity);
                SwipeRecyclerView recyclerView4 = helper.getView(R.id.recyclerView);
                WidgetUtils.initRecyclerView(recyclerView4, 0);
                recyclerView4.setAdapter(sealDetailAdapter);
                sealDetailAdapter.replaceData(sealDetailBean.getListSealDetails());
                recyclerView4.setVisibility(View.VISIBLE);
                tv1.setLeftString("用印事由");
                tv1.setRightString(BaseString.dataset9[sealDetailBean.getSealReason() - 1]);
                // Slot 2 becomes remark-only for getRemark. The department goes in tv3 and tv4 is
                // hidden.
                tv2.setVisibility(View.GONE);

                ll2.setVisibility(View.VISIBLE);
                tvRemark2.setVisibility(View.VISIBLE);
                tvRemark2.setText(sealDetailBean.getRemark());
                tv3.setLeftString("所属部门");
                tv3.setRightString(sealDetailBean.getDeptName());
                tv4.setVisibility(View.GONE);
                showFileList(helper, mRecyclerView, sealDetailBean.getListEnclosure());
                break;
            case 27:
                // Module 27 parses ContractFlowDetailBean. Both parties and the main content use
                // remark slots 3 to 5, and three single-line rows follow.
                ContractFlowDetailBean contractFlowDetailBean = new Gson().fromJson(str, ContractFlowDetailBean.class);
                tv1.setLeftString("合同名称");
                tv1.setRightString(contractFlowDetailBean.getContractName());
                tv2.setLeftString("合同编号");
                tv2.setRightString(contractFlowDetailBean.getContractNo());
                tvLabel3.setText("合同主体甲方");
                tvRemark3.setText(contractFlowDetailBean.getPartyA());
                tv3.setVisibility(View.GONE);
                ll3.setVisibility(View.VISIBLE);
                tvLabel4.setText("合同主体乙方");
                tvRemark4.setText(contractFlowDetailBean.getPartyB());
                tv4.setVisibility(View.GONE);
                ll4.setVisibility(View.VISIBLE);
                tvLabel5.setText("合同主要内容");
                tvRemark5.setText(contractFlowDetailBean.getContractMain());
                tv5.setVisibility(View.GONE);
                ll5.setVisibility(View.VISIBLE);
                tv6.setLeftString("签订日期");
                // The sign date uses getStrTime4, the date-only formatter also used by modules 12,
                // 13 and 16.
                tv6.setRightString(MyUtil.getStrTime4(contractFlowDetailBean.getSignDate()));
                tv7.setLeftString("经办部门");
                tv7.setRightString(contractFlowDetailBean.getHandleDept());
                tv8.setLeftString("所属部门");
                tv8.setRightString(contractFlowDetailBean.getDeptName());
                tv6.setVisibility(View.VISIBLE);
                tv7.setVisibility(View.VISIBLE);
                tv8.setVisibility(View.VISIBLE);
                showFileList(helper, mRecyclerView, contractFlowDetailBean.getListEnclosure());
                break;

            case 28:
                // Module 28 parses CarApplyDetailBean: times and duration in rows 1 to 3,
                // destination, passengers and reason in remark slots 4 to 6, and the department in
                // tv7. It has no attachment update.
                CarApplyDetailBean carApplyDetailBean = new Gson().fromJson(str, CarApplyDetailBean.class);
                tv1.setLeftString("出发时间");
                tv1.setRightString(MyUtil.getStrTime2(carApplyDetailBean.getDepartureTime()));
                tv2.setLeftString("返回时间");
                tv2.setRightString(MyUtil.getStrTime2(carApplyDetailBean.getReturnTime()));
                tv3.setLeftString("时长");
                // The unit suffix follows getUnit: 1 appends the hours suffix and any other value
                // the days suffix. A duration of 3 with unit 2 shows 3 followed by 天.
                tv3.setRightString(carApplyDetailBean.getDuration() + (carApplyDetailBean.getUnit() == 1 ? "小时" : "天"));
                tvLabel4.setText("目的地");
                tvRemark4.setText(carApplyDetailBean.getDestination());
                tv4.setVisibility(View.GONE);
                ll4.setVisibility(View.VISIBLE);
                tvLabel5.setText("随车人员");
                tvRemark5.setText(carApplyDetailBean.getPersonnel());
                tv5.setVisibility(View.GONE);
                ll5.setVisibility(View.VISIBLE);
                tvLabel6.setText("用车事由");
                tvRemark6.setText(carApplyDetailBean.getCarReason());
                tv6.setVisibility(View.GONE);
                ll6.setVisibility(View.VISIBLE);

                tv7.setLeftString("所属部门");
                tv7.setRightString(carApplyDetailBean.getDeptName());

                tv7.setVisibility(View.VISIBLE);
                break;
        }


    }

    /**
     * Fills or hides the attachment grid and its tv_img label from one list. It relies on
     * setItemData having already set the grid's layout manager.
     */
    private void showFileList(BaseViewHolder helper, SwipeRecyclerView mRecyclerView, List<FileInfoChat> listEnclosure) {
        // The null check comes first, so a missing list never calls size(). An empty list is
        // treated the same as null.
        if (listEnclosure != null && listEnclosure.size() > 0) {
            // A new ShowFileAdapter is created on each call and replaces whatever adapter the grid
            // had from an earlier bind of this holder.
            ShowFileAdapter fileAdapter = new ShowFileAdapter(activity);
            mRecyclerView.setAdapter(fileAdapter);
            fileAdapter.replaceData(listEnclosure);
            mRecyclerView.setVisibility(View.VISIBLE);
            // The label is shown only together with a non-empty grid.
            helper.setVisible(R.id.tv_img, true);
        } else {
            // The grid collapses with GONE, while setVisible with false makes tv_img INVISIBLE, so
            // the label still keeps its space.
            mRecyclerView.setVisibility(View.GONE);
            helper.setVisible(R.id.tv_img, false);
        }
    }
}
