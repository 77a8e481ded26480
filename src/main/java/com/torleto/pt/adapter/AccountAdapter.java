/*
 * Lists account records in a reorderable RecyclerView with a removal callback, and forwards row
 * taps to the owning fragment. The view type, set by the constructor or setItemViewType, applies
 * to every row at once. Both types inflate the same layout, so the type only decides which move
 * strategy onMoveItem uses. Move and remove callbacks change the backing list in place and then
 * notify the view, so the shown order follows the data.
 */
package com.torleto.pt.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torleto.pt.R;
import com.torleto.pt.fragment.AccountListFragment;
import com.torleto.pt.fragment.bean.AccountBean;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;

import java.util.Collections;
import java.util.List;

public class AccountAdapter extends BaseRecyclerAdapter<AccountBean> {
    public static final int TYPE_LIST = 1;
    public static final int TYPE_GRID = 2;
    /**
     * Holds TYPE_LIST or TYPE_GRID; onMoveItem treats any value other than TYPE_LIST as grid.
     */
    private int mItemViewType = TYPE_LIST;
    AccountListFragment accountListFragment;

    public AccountAdapter(List<AccountBean> accountBeans, int itemViewType, AccountListFragment accountListFragment) {
        super(accountBeans);
        this.accountListFragment = accountListFragment;
        mItemViewType = itemViewType;
    }

    /**
     * Returns this so calls can be chained; notifyDataSetChanged rebinds every row under the new
     * type.
     */
    public AccountAdapter setItemViewType(int itemViewType) {
        mItemViewType = itemViewType;
        notifyDataSetChanged();
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, so holders bound under one setting pass the type
        // check in the move methods.
        return mItemViewType;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_drag_touch_list_item;
    }

    @Override
    public void bindData(@NonNull RecyclerViewHolder holder, int position, AccountBean item) {
        // Only the three listed type strings set a background; any other type keeps whatever
        // background the recycled row view already had.
        switch (item.getType()) {
            case "支付宝账号":
                holder.itemView.setBackground(holder.getContext().getResources().getDrawable(R.drawable.shape_account_list_alipay));
                break;
            case "个人银行卡":
                holder.itemView.setBackground(holder.getContext().getResources().getDrawable(R.drawable.shape_account_list_personal));
                break;
            case "对公银行账户":
                holder.itemView.setBackground(holder.getContext().getResources().getDrawable(R.drawable.shape_account_list_to_public));
                break;
        }
        holder.text(R.id.tv_account_list_item_name, item.getName());
        holder.text(R.id.tv_account_list_item_type, item.getType());
        holder.text(R.id.tv_account_list_item_account, item.getNumber());
        // The lambda captures this row's item, so the fragment gets the bound record without
        // looking it up by position.
        holder.itemView.setOnClickListener((v) -> {
            accountListFragment.itemClick(item);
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
        // One swap matches a one-step drag between neighbouring rows. For rows further apart it
        // exchanges only the two ends, e.g. moving 0 to 2 turns [A,B,C] into [C,B,A].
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

        // Moves the item one step at a time so the rows in between shift by one place, e.g. moving
        // 1 to 3 in [A,B,C,D] gives [A,C,D,B], matching what notifyItemMoved animates.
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
        // The position is read before delete, so the returned index is where the removed item used
        // to be.
        int pos = holder.getAdapterPosition();
        delete(pos);
        return pos;
    }
}
