/*
 * Replaces GridLayoutManager's measuring whenever the size along the scroll direction is not
 * fixed. It binds and measures every item once, takes the largest item of each row, and adds up
 * the rows and the padding. The sum is capped only when the parent sets an upper limit. Items are
 * measured through a private helper and recycled right away, so the real layout still comes from
 * the superclass.
 */
package com.torleto.pt.pictureselector;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A grid that measures every row itself, so a RecyclerView with wrap_content can sit inside a
 * ScrollView and show all its items instead of only the first row.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    private final Rect mDecorInsets = new Rect();

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * The own onMeasure below is used only while auto measuring is off.
     */
    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    /**
     * Without predictive animations RecyclerView applies pending adapter changes before measuring,
     * so the items measured are the ones shown after the change.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    @Override
    public void onMeasure(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state,
                          int widthSpec, int heightSpec) {
        boolean vertical = getOrientation() == VERTICAL;
        // Main is the scroll direction and cross is the direction the spans divide: height and
        // width, respectively, for a vertical grid.
        int mainSpec = vertical ? heightSpec : widthSpec;
        int crossSpec = vertical ? widthSpec : heightSpec;
        // A fixed size along the scrolling direction needs no measuring of the items.
        if (View.MeasureSpec.getMode(mainSpec) == View.MeasureSpec.EXACTLY) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        int crossSize = View.MeasureSpec.getSize(crossSpec);
        int crossPadding = vertical ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int spanCount = getSpanCount();
        // Example: a width of 1080, padding of 20+20 and 4 spans give cells of 260. A cross size
        // at or under the padding, such as 0 from an unspecified spec, gives 0, and the items then
        // measure freely.
        int cell = crossSize > crossPadding ? (crossSize - crossPadding) / spanCount : 0;
        SpanSizeLookup lookup = getSpanSizeLookup();

        // Each row is as tall as its tallest item; the rows are added up.
        int total = vertical ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        // -1 matches no group, so the first item opens a row without adding anything to the total.
        int rowGroup = -1;
        int rowSize = 0;
        int count = state.getItemCount();
        for (int i = 0; i < count; i++) {
            int group = lookup.getSpanGroupIndex(i, spanCount);
            if (group != rowGroup) {
                // A new span group means the previous row is done, so its size joins the total.
                total += rowSize;
                rowSize = 0;
                rowGroup = group;
            }
            // An item spanning two cells gets twice the cell width. Example with 2 spans and
            // heights 100, 150 and 120: the rows are 150 and 120, giving 270 plus padding.
            rowSize = Math.max(rowSize, measureItem(recycler, i, vertical, cell * lookup.getSpanSize(i)));
        }
        total += rowSize;

        int mainSize = total;
        if (View.MeasureSpec.getMode(mainSpec) == View.MeasureSpec.AT_MOST) {
            // AT_MOST caps the sum at the offered size; UNSPECIFIED keeps the full sum.
            mainSize = Math.min(total, View.MeasureSpec.getSize(mainSpec));
        }
        if (vertical) {
            setMeasuredDimension(crossSize, mainSize);
        } else {
            setMeasuredDimension(mainSize, crossSize);
        }
    }

    /**
     * Measures the item at a position in a cell of the given cross size and returns its size
     * along the scrolling direction, margins and decorations included.
     */
    private int measureItem(RecyclerView.Recycler recycler, int position, boolean vertical, int cellSize) {
        // This may create and bind a view, so each measure pass binds every item once.
        View view = recycler.getViewForPosition(position);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        calculateItemDecorationsForChild(view, mDecorInsets);
        int crossMargins;
        int mainMargins;
        int mainLp;
        if (vertical) {
            crossMargins = lp.leftMargin + lp.rightMargin + mDecorInsets.left + mDecorInsets.right;
            mainMargins = lp.topMargin + lp.bottomMargin + mDecorInsets.top + mDecorInsets.bottom;
            mainLp = lp.height;
        } else {
            crossMargins = lp.topMargin + lp.bottomMargin + mDecorInsets.top + mDecorInsets.bottom;
            mainMargins = lp.leftMargin + lp.rightMargin + mDecorInsets.left + mDecorInsets.right;
            mainLp = lp.width;
        }
        // The item fills its cell minus its margins and decoration, for example exactly 260 - 16 =
        // 244; when there is no cell width, the item picks its own size.
        int crossChildSpec = cellSize > 0
                ? View.MeasureSpec.makeMeasureSpec(Math.max(0, cellSize - crossMargins), View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // A fixed width or height in the layout params is kept; MATCH_PARENT and WRAP_CONTENT are
        // negative values and let the item take its natural size.
        int mainChildSpec = mainLp >= 0
                ? View.MeasureSpec.makeMeasureSpec(mainLp, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        if (vertical) {
            view.measure(crossChildSpec, mainChildSpec);
        } else {
            view.measure(mainChildSpec, crossChildSpec);
        }
        int size = (vertical ? view.getMeasuredHeight() : view.getMeasuredWidth()) + mainMargins;
        // Handing the view back keeps it from lingering unattached and lets the layout pass reuse
        // it.
        recycler.recycleView(view);
        return size;
    }
}
