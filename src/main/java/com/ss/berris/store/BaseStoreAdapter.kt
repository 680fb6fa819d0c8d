package com.ss.berris.store

import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import indi.shinado.piping.bill.IBillManager
import indi.shinado.piping.bill.SkuItem

/**
 * Adapter of a store list: one item layout, exit and return animations around a preview, and the
 * purchase state and store prices that billing reports.
 */
abstract class BaseStoreAdapter<T : StoreItem, K : BaseViewHolder>(
        protected val billManager: IBillManager,
        layoutResId: Int
) : BaseQuickAdapter<T, K>(layoutResId) {

    private var recyclerView: RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    /**
     * Fades the shown items back in when the preview closes.
     */
    fun animateIn() {
        val list = recyclerView ?: return
        for (i in 0 until list.childCount) {
            list.getChildAt(i).animate().alpha(1f).setDuration(ANIMATION_DURATION).start()
        }
    }

    /**
     * Fades out every shown item except the tapped one, from which the preview grows.
     */
    fun animateOut(position: Int) {
        val list = recyclerView ?: return
        for (i in 0 until list.childCount) {
            val child = list.getChildAt(i)
            if (list.getChildAdapterPosition(child) != position) {
                child.animate().alpha(0f).setDuration(ANIMATION_DURATION).start()
            }
        }
    }

    /**
     * A purchase found in the history unlocks the items sold under its SKU.
     */
    fun onItemPurchasedByHistoryQuery(sku: String) {
        data.forEachIndexed { index, item ->
            if (item.sku == sku) {
                item.purchased()
                notifyItemChanged(index)
            }
        }
    }

    /**
     * Shows the store's price on the items sold under each SKU.
     */
    fun addSkuIds(details: MutableList<SkuItem>?) {
        if (details == null) return
        for (detail in details) {
            data.forEachIndexed { index, item ->
                if (item.sku == detail.sku) {
                    item.setPrice(detail.price)
                    notifyItemChanged(index)
                }
            }
        }
    }

    private companion object {
        const val ANIMATION_DURATION = 300L
    }
}
