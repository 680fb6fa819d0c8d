// Replacement for ChipsLayoutManager (com.beloo.widget.chipslayoutmanager): only the members this app calls.
package com.beloo.widget.chipslayoutmanager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Flow layout: children sit left to right and wrap into a new row when the next one does not fit;
 * the rows scroll vertically.
 */
public class ChipsLayoutManager extends RecyclerView.LayoutManager {

    /** Rows laid out left to right (the only flow this layout manager has). */
    public static final int HORIZONTAL = 1;

    private int orientation = HORIZONTAL;
    private int scrollY;
    private int contentHeight;

    private ChipsLayoutManager() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private final ChipsLayoutManager layoutManager = new ChipsLayoutManager();

        public Builder setOrientation(int orientation) {
            layoutManager.orientation = orientation;
            return this;
        }

        public ChipsLayoutManager build() {
            return layoutManager;
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            scrollY = 0;
            return;
        }
        fill(recycler, state);
        int maxScroll = Math.max(0, contentHeight - getHeight());
        if (scrollY > maxScroll) {
            scrollY = maxScroll;
            fill(recycler, state);
        }
    }

    @Override
    public boolean canScrollVertically() {
        // Every orientation lays out rows, and any value but HORIZONTAL only turns scrolling off.
        // ChipsLayoutManager's VERTICAL instead fills columns that scroll sideways.
        return orientation == HORIZONTAL;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int target = Math.max(0, Math.min(scrollY + dy, contentHeight - getHeight()));
        int consumed = target - scrollY;
        if (consumed == 0) return 0;
        scrollY = target;
        fill(recycler, state);
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
        return consumed;
    }

    /** Places every item in rows and attaches those inside the visible window. */
    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        // Rows always start at the left edge, also in a right-to-left layout, which
        // ChipsLayoutManager fills from the right.
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int x = left, y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            measureChildWithMargins(view, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int w = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
            if (x + w > right && x > left) {
                x = left;
                y += rowHeight;
                rowHeight = 0;
            }
            int top = y - scrollY;
            if (top + h > 0 && top < getHeight()) {
                addView(view);
                layoutDecoratedWithMargins(view, x, top, x + w, top + h);
            } else {
                recycler.recycleView(view);
            }
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
        contentHeight = y + rowHeight + getPaddingBottom();
    }
}
