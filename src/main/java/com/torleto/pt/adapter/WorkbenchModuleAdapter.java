/*
 * Builds workbench module tiles, each showing the module name and an icon chosen from its numeric
 * module id. A module id of -1 marks the add tile. For the rest, the isUserModule flag picks
 * between two separate id tables, so the same id can map to different icons in each. Icons are
 * bundled mipmap resources loaded through Glide into the tile's image view.
 */
package com.torleto.pt.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torleto.pt.R;
import com.torleto.pt.fragment.bean.UserWorkModuleBean;

import java.util.List;

public class WorkbenchModuleAdapter extends BaseQuickAdapter<UserWorkModuleBean, BaseViewHolder> {

    public WorkbenchModuleAdapter(@Nullable List<UserWorkModuleBean> data) {
        super(R.layout.item_workbench_module, data);
    }

    /**
     * Called for each bound holder. Because holders are reused, whatever is set here must be set
     * on every path.
     */
    @Override
    protected void convert(BaseViewHolder helper, UserWorkModuleBean item) {

        // Every path loads an icon into this view except a user module with an unlisted id.
        ImageView image = helper.getView(R.id.iv_workbench_module);

        // The add tile sets its icon and its name text from the item.
        if (item.getModuleId() == -1) {
            helper.setText(R.id.tv_workbench_module_name, item.getModuleName());
            Glide.with(mContext).load(R.mipmap.ic_add_module).into(image);
        } else {
            // Every tile takes its name from the item, so only the icon depends on the id.
            helper.setText(R.id.tv_workbench_module_name, item.getModuleName());
            // User modules use a small table of ids 1 to 6. Other modules use the approval-type
            // table below, where id 6 gives a different icon.
            if (item.isUserModule()) {
                switch (item.getModuleId()) {
                    case 1:
                        //打卡
                        Glide.with(mContext).load(R.mipmap.ic_da_ka).into(image);
                        break;
                    case 2:
                        //审批
                        Glide.with(mContext).load(R.mipmap.ic_shen_pi).into(image);
                        break;
                    case 3:
                        //公告
                        Glide.with(mContext).load(R.mipmap.ic_gong_gao).into(image);
                        break;
                    case 4:
                        //项目
                        Glide.with(mContext).load(R.mipmap.ic_xiang_mu).into(image);
                        break;
                    case 5:
                        //签到
                        Glide.with(mContext).load(R.mipmap.ic_qian_dao).into(image);
                        break;
                    case 6:
                        //合同
                        Glide.with(mContext).load(R.mipmap.ic_tacit_he_tong).into(image);
                        break;
                    // A user-module id outside 1 to 6 loads no icon at all.
                    default:
                        break;
                }
            } else {
                // Non-user ids follow the approval-type table, which skips some numbers such as 9,
                // 11, 14 and 15. Those ids, and any other unlisted id, fall to default.
                switch (item.getModuleId()) {
                    // Here id 6 loads ic_qing_jia, whereas id 6 in the user table loads
                    // ic_tacit_he_tong.
                    case 6:
                        //请假
                        Glide.with(mContext).load(R.mipmap.ic_qing_jia).into(image);
                        break;
                    case 7:
                        //加班
                        Glide.with(mContext).load(R.mipmap.ic_jia_ban).into(image);
                        break;
                    case 8:
                        //外出
                        Glide.with(mContext).load(R.mipmap.ic_wai_chu).into(image);
                        break;
                    case 10:
                        //出差
                        Glide.with(mContext).load(R.mipmap.ic_chu_chai).into(image);
                        break;
                    case 12:
                        //转正
                        Glide.with(mContext).load(R.mipmap.ic_zhuan_zheng).into(image);
                        break;
                    case 13:
                        //离职
                        Glide.with(mContext).load(R.mipmap.ic_li_zhi).into(image);
                        break;
                    case 16:
                        //人员
                        Glide.with(mContext).load(R.mipmap.ic_ren_yuan).into(image);
                        break;
                    case 17:
                        //报销
                        Glide.with(mContext).load(R.mipmap.ic_bao_xiao).into(image);
                        break;
                    case 18:
                        //借款
                        Glide.with(mContext).load(R.mipmap.ic_jie_kuan).into(image);
                        break;
                    case 19:
                        //还款
                        Glide.with(mContext).load(R.mipmap.ic_huan_kuan).into(image);
                        break;
                    case 20:
                        //付款
                        Glide.with(mContext).load(R.mipmap.ic_fu_kuan).into(image);
                        break;
                    case 21:
                        //开票
                        Glide.with(mContext).load(R.mipmap.ic_kai_piao).into(image);
                        break;
                    case 22:
                        //领用
                        Glide.with(mContext).load(R.mipmap.ic_ling_yong).into(image);
                        break;
                    case 23:
                        //采购
                        Glide.with(mContext).load(R.mipmap.ic_cai_gou).into(image);
                        break;
                    case 24:
                        //会议
                        Glide.with(mContext).load(R.mipmap.ic_hui_yi).into(image);
                        break;
                    case 25:
                        //利享
                        Glide.with(mContext).load(R.mipmap.ic_li_xiang).into(image);
                        break;
                    case 26:
                        //印章
                        Glide.with(mContext).load(R.mipmap.ic_yin_zhang).into(image);
                        break;
                    // Ids 27 and 29 both carry contract comments yet load different icons: 27 uses
                    // ic_he_tong_sp, and 29 uses the same ic_tacit_he_tong as user-module id 6.
                    case 27:
                        //合同
                        Glide.with(mContext).load(R.mipmap.ic_he_tong_sp).into(image);
                        break;
                    case 28:
                        //用车
                        Glide.with(mContext).load(R.mipmap.ic_che_liang).into(image);
                        break;
                    case 29:
                        //合同
                        Glide.with(mContext).load(R.mipmap.ic_tacit_he_tong).into(image);
                        break;
                    // Unlike the user table's default, this one still loads an icon: the generic
                    // ic_shen_pi, the same one user-module id 2 uses. For example, id 9 or 30 gets
                    // it.
                    default:
                        //审批
                        Glide.with(mContext).load(R.mipmap.ic_shen_pi).into(image);
                        break;
                }
            }
        }
    }
}
