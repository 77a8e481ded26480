/*
 * Lists billing (invoice) records in a reorderable RecyclerView. Each row shows the company unit
 * name and taxpayer id, and a row tap is passed to the owning fragment. One view type, chosen at
 * construction or by setItemViewType, covers all rows and only selects the move strategy, since
 * every row uses the same layout. The move and remove callbacks edit the backing list in place and
 * then notify the view of the change.
 */
package com.torleto.pt.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torleto.pt.R;
import com.torleto.pt.fragment.BillingInformationListFragment;
import com.torleto.pt.fragment.bean.BillingBean;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.Collections;
import java.util.List;

public class BillingInformationAdapter extends BaseRecyclerAdapter<BillingBean> {
    public static final int TYPE_LIST = 1;
    public static final int TYPE_GRID = 2;
    /**
     * TYPE_LIST selects the single-swap move; any other value takes the grid path in onMoveItem.
     */
    private int mItemViewType = TYPE_LIST;
    BillingInformationListFragment billingInformationListFragment;
    private SwipeRecyclerView mMenuRecyclerView;

    public BillingInformationAdapter(List<BillingBean> accountBeans, int itemViewType, SwipeRecyclerView recyclerView, BillingInformationListFragment billingInformationListFragment) {
        super(accountBeans);
        this.billingInformationListFragment = billingInformationListFragment;
        mItemViewType = itemViewType;
        mMenuRecyclerView = recyclerView;
    }

    public BillingInformationAdapter setItemViewType(int itemViewType) {
        mItemViewType = itemViewType;
        // Rebinds all rows so they pick up the new type; returning this allows chaining.
        notifyDataSetChanged();
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        // The type does not depend on position, so every holder reports the same value to the move
        // checks.
        return mItemViewType;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_kaipiao_info;
    }

    @Override
    public void bindData(@NonNull RecyclerViewHolder holder, int position, BillingBean item) {
        // Each value is prefixed with a fixed label ("company unit name:" and "taxpayer
        // identification number:") and set again on every bind, replacing the text of a recycled
        // row.
        holder.text(R.id.tv_kaipiao_info_name, "公司单位名称：" + item.getUnitName());
        holder.text(R.id.tv_kaipiao_info_num, "纳税人识别号：" + item.getTaxId());
        // The click passes the captured record straight to the fragment.
        holder.itemView.setOnClickListener((v) -> {
            billingInformationListFragment.itemClick(item);
        });
    }

    /**
     * 移动回调处理
     *
     * @param srcHolder
     * @param targetHolder
     * @return
     */
    public boolean onMoveItem(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
        if (mItemViewType == TYPE_LIST) {
            return onMoveItemList(srcHolder, targetHolder);
        } else {
            return onMoveItemGrid(srcHolder, targetHolder);
        }
    }

    /**
     * 移动回调（列表样式）
     *
     * @param srcHolder
     * @param targetHolder
     * @return
     */
    public boolean onMoveItemList(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
        if (srcHolder.getItemViewType() != targetHolder.getItemViewType()) {
            return false;
        }
        int fromPosition = srcHolder.getAdapterPosition();
        int toPosition = targetHolder.getAdapterPosition();
        // Exchanges only the two positions, which equals a one-step move when the rows are
        // adjacent; moving 0 to 2 in [A,B,C] gives [C,B,A].
        Collections.swap(this.mData, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * 移动回调（宫格样式）
     *
     * @param srcHolder
     * @param targetHolder
     * @return
     */
    public boolean onMoveItemGrid(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
        if (srcHolder.getItemViewType() != targetHolder.getItemViewType()) {
            return false;
        }
        int fromPosition = srcHolder.getAdapterPosition();
        int toPosition = targetHolder.getAdapterPosition();

        // Walks the item toward the target one swap at a time, e.g. moving 3 to 1 in [A,B,C,D]
        // gives [A,D,B,C], so the rows between keep their order.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(this.mData, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(this.mData, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * 移除回调处理
     *
     * @param holder
     * @return
     */
    public int onRemoveItem(RecyclerView.ViewHolder holder) {
        // The index is captured before delete and returned so the caller knows which slot was
        // removed.
        int pos = holder.getAdapterPosition();
        delete(pos);
        return pos;
    }
}
