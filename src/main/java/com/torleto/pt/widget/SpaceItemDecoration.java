/*
 * Gives each row of a horizontal or vertical RecyclerView its margins along the scroll axis:
 * edgeSpace before the first row and after the last one, and space after every other row. The
 * cross axis gets no offset.
 */
package com.torleto.pt.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Empty space around the items of a linear list, in pixels: edgeSpace before the first item and
 * after the last one, space between two items.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * RecyclerView.HORIZONTAL (0) or RecyclerView.VERTICAL (1).
     */
    private final int orientation;
    private final int edgeSpace;
    private final int space;

    public SpaceItemDecoration(int orientation, int edgeSpace, int space) {
        this.orientation = orientation;
        this.edgeSpace = edgeSpace;
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // A view being removed, for example during an animation, has no adapter position, so it
        // gets no offsets.
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int before = position == 0 ? edgeSpace : 0;
        // With 3 items, edgeSpace 16 and space 8, the offsets are 16/8, 0/8 and 0/16; a single
        // item gets edgeSpace on both sides. The last item is judged by the state's count at
        // layout time.
        int after = position == state.getItemCount() - 1 ? edgeSpace : space;
        if (orientation == RecyclerView.HORIZONTAL) {
            outRect.set(before, 0, after, 0);
        } else {
            outRect.set(0, before, 0, after);
        }
    }
}
