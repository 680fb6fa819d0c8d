// Replacement for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): only the members this app calls.
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;

/** Told of a drag in a BaseItemDraggableAdapter; positions are adapter positions. */
public interface OnItemDragListener {
    void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos);

    void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to);

    void onItemDragging(RecyclerView.ViewHolder viewHolder, float x, float y, boolean isTouch);

    void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos);
}
