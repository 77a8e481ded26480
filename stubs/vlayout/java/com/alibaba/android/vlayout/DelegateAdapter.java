/* Stand-in for vlayout's DelegateAdapter (not the library's code): joins sub-adapters one after another into one
   RecyclerView adapter, routing view types, positions and change notices, and sets the VirtualLayoutManager's
   spans so that GridLayoutHelper sections get their columns (with their gaps and padding) and other sections a
   full row each. */
package com.alibaba.android.vlayout;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.layout.GridLayoutHelper;

import java.util.ArrayList;
import java.util.List;

public class DelegateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** A sub-adapter: a normal RecyclerView adapter that also names its LayoutHelper. */
    public abstract static class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        public abstract LayoutHelper onCreateLayoutHelper();
    }

    private final VirtualLayoutManager layoutManager;
    private final List<Adapter> adapters = new ArrayList<>();
    private final List<LayoutHelper> helpers = new ArrayList<>();
    private final List<RecyclerView.AdapterDataObserver> observers = new ArrayList<>();
    /** Global view type i stands for sub-adapter typeAdapters[i] with its own type subTypes[i]. */
    private final List<Adapter> typeAdapters = new ArrayList<>();
    private final List<Integer> subTypes = new ArrayList<>();
    private final RecyclerView.ItemDecoration gridSpacing = new GridSpacing();
    private int totalSpan = 1;

    public DelegateAdapter(VirtualLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        // Unlike vlayout's DelegateAdapter, which passes each sub-adapter's LayoutHelper to
        // VirtualLayoutManager so that the helpers place the views themselves, this stub reads the
        // helpers only for span sizes through this lookup and for grid gaps in GridSpacing.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return spanSize(position);
            }
        });
    }

    public void addAdapter(Adapter adapter) {
        attach(adapter);
        updateSpans();
        notifyDataSetChanged();
    }

    public void setAdapters(List<Adapter> list) {
        detachAll();
        if (list != null) {
            for (Adapter a : list) {
                attach(a);
            }
        }
        updateSpans();
        notifyDataSetChanged();
    }

    public void clear() {
        detachAll();
        updateSpans();
        notifyDataSetChanged();
    }

    private void attach(final Adapter adapter) {
        RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateSpans();
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(offsetOf(adapter) + start, count);
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                notifyItemRangeChanged(offsetOf(adapter) + start, count, payload);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                updateSpans();
                notifyItemRangeInserted(offsetOf(adapter) + start, count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                updateSpans();
                notifyItemRangeRemoved(offsetOf(adapter) + start, count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                notifyDataSetChanged();
            }
        };
        adapter.registerAdapterDataObserver(observer);
        adapters.add(adapter);
        helpers.add(adapter.onCreateLayoutHelper());
        observers.add(observer);
    }

    private void detachAll() {
        for (int i = 0; i < adapters.size(); i++) {
            adapters.get(i).unregisterAdapterDataObserver(observers.get(i));
        }
        adapters.clear();
        helpers.clear();
        observers.clear();
    }

    private int offsetOf(Adapter adapter) {
        int offset = 0;
        for (Adapter a : adapters) {
            if (a == adapter) {
                break;
            }
            offset += a.getItemCount();
        }
        return offset;
    }

    /** Index of the sub-adapter holding a global position; the local position is put in local[0]. */
    private int find(int position, int[] local) {
        int start = 0;
        for (int i = 0; i < adapters.size(); i++) {
            int count = adapters.get(i).getItemCount();
            if (position < start + count) {
                local[0] = position - start;
                return i;
            }
            start += count;
        }
        throw new IndexOutOfBoundsException("position " + position + " of " + start);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Adapter a : adapters) {
            count += a.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] local = new int[1];
        Adapter adapter = adapters.get(find(position, local));
        int subType = adapter.getItemViewType(local[0]);
        for (int i = 0; i < typeAdapters.size(); i++) {
            if (typeAdapters.get(i) == adapter && subTypes.get(i) == subType) {
                return i;
            }
        }
        typeAdapters.add(adapter);
        subTypes.add(subType);
        return typeAdapters.size() - 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return typeAdapters.get(viewType).onCreateViewHolder(parent, subTypes.get(viewType));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] local = new int[1];
        adapters.get(find(position, local)).onBindViewHolder(holder, local[0]);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        int[] local = new int[1];
        adapters.get(find(position, local)).onBindViewHolder(holder, local[0], payloads);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.removeItemDecoration(gridSpacing);
        recyclerView.addItemDecoration(gridSpacing);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeItemDecoration(gridSpacing);
    }

    /** Total spans: a multiple of every grid's column count (and of 1..columns for auto-expanding grids). */
    private void updateSpans() {
        int total = 1;
        for (LayoutHelper h : helpers) {
            if (h instanceof GridLayoutHelper) {
                GridLayoutHelper g = (GridLayoutHelper) h;
                total = lcm(total, g.getSpanCount());
                if (g.isAutoExpand()) {
                    // In this stub every grid shares one span count with the whole list, whereas
                    // vlayout's GridLayoutHelper keeps its own span count. For example, a 4-column
                    // auto-expanding grid gives lcm(4, 2, 3) = 12, so a full-row item takes 12
                    // spans, a grid cell takes 3, and each item of a 2-item last row takes 6.
                    for (int k = 2; k < g.getSpanCount(); k++) {
                        total = lcm(total, k);
                    }
                }
            }
        }
        totalSpan = total;
        if (layoutManager.getSpanCount() != total) {
            layoutManager.setSpanCount(total);
        }
    }

    private int spanSize(int position) {
        int[] cell = gridCell(position);
        return cell == null ? totalSpan : totalSpan / cell[1];
    }

    /**
     * For an item of a grid section: {column, columns in its row, row, rows, section index}; null for a full-row
     * item. The items of a short last row share the row when the grid auto-expands.
     */
    private int[] gridCell(int position) {
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        int[] local = new int[1];
        int index = find(position, local);
        LayoutHelper h = helpers.get(index);
        if (!(h instanceof GridLayoutHelper)) {
            return null;
        }
        GridLayoutHelper g = (GridLayoutHelper) h;
        int n = g.getSpanCount();
        int count = adapters.get(index).getItemCount();
        int i = local[0];
        int row = i / n;
        int rows = (count + n - 1) / n;
        int inRow = n;
        if (g.isAutoExpand() && row == rows - 1 && count % n != 0) {
            inRow = count % n;
        }
        return new int[]{i % n, inRow, row, rows, index};
    }

    private static int lcm(int a, int b) {
        int x = a;
        int y = b;
        while (y != 0) {
            int t = x % y;
            x = y;
            y = t;
        }
        return a / x * b;
    }

    /** Gaps and padding of grid sections, spread so that every column keeps the same width. */
    private class GridSpacing extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            int[] cell = gridCell(parent.getChildAdapterPosition(view));
            if (cell == null) {
                outRect.set(0, 0, 0, 0);
                return;
            }
            GridLayoutHelper g = (GridLayoutHelper) helpers.get(cell[4]);
            int[] p = g.getPadding();
            int columns = cell[1];
            // vlayout's GridLayoutHelper applies gaps and padding while it lays items out; this
            // stub spreads them with an item decoration instead. With 3 columns, 10 px padding on
            // the left and right, and an hGap of 8, each = 36 / 3 = 12, so the left/right offsets
            // are 10/2, 6/6 and 2/10: neighbours end up 8 apart and every column gives up 12.
            int each = (p[0] + p[2] + (columns - 1) * g.getHGap()) / columns;
            int left = p[0] + cell[0] * (g.getHGap() - each);
            outRect.left = left;
            outRect.right = each - left;
            outRect.top = cell[2] == 0 ? p[1] : g.getVGap();
            outRect.bottom = cell[2] == cell[3] - 1 ? p[3] : 0;
        }
    }
}
