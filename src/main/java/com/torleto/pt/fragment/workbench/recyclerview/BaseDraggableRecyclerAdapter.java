/*
 * Adds drag-to-reorder to the simple adapter. An ItemTouchHelper attached in the constructor moves
 * items in the shared mRecyclerItems list and then tells the RecyclerView, so the data and the
 * screen stay in the same order.
 */
package com.torleto.pt.fragment.workbench.recyclerview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * 可拖拽排序的 RecyclerView 适配器：长按条目后拖动，列表数据随之交换位置
 */
public abstract class BaseDraggableRecyclerAdapter<VH extends RecyclerView.ViewHolder, T> extends BaseSimpleRecyclerAdapter<VH, T> {

    public BaseDraggableRecyclerAdapter(List<T> recyclerItems, RecyclerView recyclerView) {
        super(recyclerItems);
        // Drag is allowed in all four directions so grid cells can also move sideways; the swipe
        // flags are 0, so swiping is off and onSwiped stays empty.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {
            @Override
            public boolean onMove(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
                int fromPosition = from.getAdapterPosition();
                int toPosition = to.getAdapterPosition();
                // A holder that is being removed or is not yet laid out has no position; refusing
                // the move leaves the list untouched.
                if (fromPosition == RecyclerView.NO_POSITION || toPosition == RecyclerView.NO_POSITION) {
                    return false;
                }
                if (fromPosition < toPosition) {
                    // Rotating the sublist moves one item and shifts the items between by one
                    // place: moving from 1 to 3 turns [B,C,D] at positions 1..3 into [C,D,B].
                    Collections.rotate(mRecyclerItems.subList(fromPosition, toPosition + 1), -1);
                } else {
                    Collections.rotate(mRecyclerItems.subList(toPosition, fromPosition + 1), 1);
                }
                notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(recyclerView);
    }
}
