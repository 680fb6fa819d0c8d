// Replacement for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): only the members this app calls.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter over a live backing list: getData() is that list and setNewData adopts the given list.
 * Each row is inflated from a layout and bound through convert(holder, item).
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    protected Context mContext;
    protected int mLayoutResId;
    protected List<T> mData;

    private RequestLoadMoreListener mLoadMoreListener;
    private RecyclerView mRecyclerView;
    private boolean mLoadMoreEnabled;
    private boolean mLoadMoreEnd;
    // A load-more request is pending, until loadMoreComplete or loadMoreEnd.
    private boolean mLoadMorePending;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLoadMoreEnd = false;
        mLoadMorePending = false;
        notifyDataSetChanged();
    }

    /** Replaces the data, telling the view the old rows left and the new ones came in. */
    public void setNewDataInserted(List<T> data) {
        int oldSize = mData.size();
        mData = data == null ? new ArrayList<T>() : data;
        if (oldSize > 0) notifyItemRangeRemoved(0, oldSize);
        notifyItemRangeInserted(0, mData.size());
    }

    public void addData(T data) {
        mData.add(data);
        notifyItemInserted(mData.size() - 1);
    }

    public void addData(int position, T data) {
        mData.add(position, data);
        notifyItemInserted(position);
    }

    public void addData(int position, Collection<? extends T> newData) {
        mData.addAll(position, newData);
        notifyItemRangeInserted(position, newData.size());
    }

    // Rows after a removal are rebound.
    public void remove(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mData.size() - position);
    }

    public void remove(T data) {
        int position = mData.indexOf(data);
        if (position >= 0) remove(position);
    }

    public void clear() {
        int size = mData.size();
        mData.clear();
        notifyItemRangeRemoved(0, size);
    }

    /** The layout inflated for a view type. */
    protected int getItemLayoutId(int viewType) {
        return mLayoutResId;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(getItemLayoutId(viewType), parent, false);
        return createBaseViewHolder(view);
    }

    /** Makes the holder for an inflated row; subclasses with their own holder type override it. */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, getItem(position));
        if (position == mData.size() - 1) requestLoadMore();
    }

    public void setEnableLoadMore(boolean enable) {
        mLoadMoreEnabled = enable;
    }

    /**
     * The listener is asked for more when the last row is bound, or when scrolling stops with the
     * last row shown, while load-more is enabled, not ended and no request is pending.
     */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mLoadMoreListener = listener;
        mRecyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                RecyclerView.LayoutManager lm = rv.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lm != null && rv.getAdapter() == BaseQuickAdapter.this
                        && !mData.isEmpty() && lm.findViewByPosition(mData.size() - 1) != null) {
                    requestLoadMore();
                }
            }
        });
    }

    /** No more pages: no further requests until new data is set. */
    public void loadMoreEnd() {
        mLoadMoreEnd = true;
        mLoadMorePending = false;
    }

    /** The pending page is done (loaded or failed); the end of the list may ask again. */
    public void loadMoreComplete() {
        mLoadMorePending = false;
    }

    private void requestLoadMore() {
        if (!mLoadMoreEnabled || mLoadMoreEnd || mLoadMoreListener == null || mLoadMorePending) return;
        mLoadMorePending = true;
        // Posted: the listener may change the data, which must not happen during a layout pass.
        mRecyclerView.post(() -> mLoadMoreListener.onLoadMoreRequested());
    }
}
