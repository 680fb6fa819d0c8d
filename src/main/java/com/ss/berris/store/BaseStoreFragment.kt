/*
 * Shows a paged list of store items from a remote query and opens a preview for a tapped item.
 * onViewCreated shows the items from loadFromLocal first, then loads items newer than the top of
 * the list. Reaching the end of the list loads items older than the bottom. Each fetched object
 * goes through onItemLoaded, which updates or removes an item already in the list and saves and
 * inserts a new one. After every response, success or failure, billing is queried for the whole
 * list. A tap animates the list out and opens a preview through the parent StoreFragment, and back
 * reverses this over 400 ms.
 */
package com.ss.berris.store

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.SimpleClickListener
import com.ss.a2is.matrix.R
import com.ss.common.base.BaseFragment
import indi.shinado.piping.bill.IBillManager
import indi.shinado.piping.bill.PurchaseHistoryCallback
import indi.shinado.piping.bill.PurchaseItem
import indi.shinado.piping.bill.SkuItem
import indi.shinado.piping.bill.SkusQueryCallback
import indi.shinado.piping.downloadable.Payable
import indi.shinado.piping.saas.IFoundCallback
import indi.shinado.piping.saas.ISObject
import indi.shinado.piping.saas.SaasFactory
import purchase.PremiumManager
import java.util.Date

/**
 * Subclasses supply the query object name, the mapping from ISObject to T, the adapter, the
 * preview and the local cache.
 */
abstract class BaseStoreFragment<T: StoreItem>: BaseFragment() {

    lateinit var recyclerView: RecyclerView
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var mAdapter: BaseStoreAdapter<T, BaseViewHolder>
    /**
     * Set while a preview is closing, so back presses in that 400 ms window are consumed and do
     * nothing.
     */
    private var holdingOnBackPressed = false
    lateinit var sp: SharedPreferences
    /**
     * Non-null while a preview is open; onBackPressed uses it to decide whether back closes a
     * preview.
     */
    var previewFragment: BasePreviewFragment? = null
    private val handler = Handler()

    abstract fun getObjectName(): String

    abstract fun getItem(obj: ISObject): T

    open fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context, OrientationHelper.VERTICAL, false)
    }

    abstract fun getPreview(item: T, view: View): BasePreviewFragment

    abstract fun loadFromLocal(): List<T>

    override fun onBackPressed(): Boolean {
        return if(previewFragment != null){
            if(holdingOnBackPressed){
                true
            }else{
                holdingOnBackPressed = true
                previewFragment!!.animateOut()
                mAdapter.animateIn()
                // After 400 ms the preview fragment is removed and the flag cleared. Until then,
                // repeated back presses return true without doing anything.
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        holdingOnBackPressed = false
                        fragmentManager.beginTransaction().remove(previewFragment).commit()
                        previewFragment = null
                    }
                }, 400)
                true
            }

        }else{
            // With no preview, back is still consumed if a close is running; otherwise the base
            // class handles it.
            if(holdingOnBackPressed) true else super.onBackPressed()
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_theme_store, container, false)
    }

    private fun goPreview(item: T, view: View) {
        // The parent fragment must be a StoreFragment, or the cast throws.
        previewFragment = getPreview(item, view)
        (parentFragment as StoreFragment).go(previewFragment!!, item.isLightTheme())
    }

    open fun onItemClicked(position: Int, item: T, view: View) {
        mAdapter.animateOut(position)

        // The preview opens 60 ms after the list's out-animation starts.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                goPreview(item, view)
            }
        }, 60)
    }

    open fun onItemChildClicked(id: Int, item: T){

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The views are found before super.onViewCreated runs.
        recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView) as RecyclerView
        swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout) as SwipeRefreshLayout

        super.onViewCreated(view, savedInstanceState)

        sp = context.getSharedPreferences("stores", Context.MODE_PRIVATE)

        mAdapter = getAdapter()
        mAdapter.setEnableLoadMore(true)
        mAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener{
            override fun onLoadMoreRequested() {
                loadFromServer(false)
            }
        }, recyclerView)
        initRecyclerView()

        // Cached items are shown at once, and the refresh below then adds newer server items on
        // top.
        val items = loadFromLocal()

        mAdapter.setNewData(items)

        loadFromServer(true)
    }

    /**
     * The page size, used as the query limit for both refresh and load-more.
     */
    open fun page(): Int{
        return 20
    }

    /**
     * load from server
     */
    private fun loadFromServer(getLatest: Boolean) {
        if(getLatest) {
            swipeRefreshLayout.isRefreshing = true
        }

        //update time to page from
        val pivotTime: Long
        // The list is kept newest first. For example, with update times [900, …, 500], a refresh
        // asks for updatedAt > 900 and load-more asks for updatedAt < 500. An empty list uses 0 in
        // both cases.
        if (mAdapter.data.isEmpty()){
            pivotTime = 0L
        }else if(getLatest) {
            pivotTime = mAdapter.data[0].updateTime
        }else{
            pivotTime = mAdapter.data[mAdapter.data.size - 1].updateTime
        }

        log("loadFromServer: " + pivotTime + ", " + getLatest)

        // Both queries are sorted by updatedAt descending, so each page comes newest first.
        val query = if(getLatest){
            SaasFactory.getQuery(context, getObjectName()).greaterThan("updatedAt", Date(pivotTime))
                    .orderByDescending("updatedAt").limit(page())
        }else{
            SaasFactory.getQuery(context, getObjectName()).orderByDescending("updatedAt")
                    .lessThan("updatedAt", Date(pivotTime)).limit(page())
        }

        query.find(object : IFoundCallback{
            override fun found(foundItems: MutableList<out ISObject>?) {
                // A response that arrives after the fragment is destroyed is dropped before any
                // view is touched.
                if(destroyed) return
                if(getLatest) {
                    swipeRefreshLayout.isRefreshing = false
                }

                // An empty load-more page ends paging. An empty refresh only stops the spinner.
                if(foundItems == null || foundItems.isEmpty()){
                    log("not found")
                    if(!getLatest){
                        mAdapter.loadMoreEnd()
                    }
                }else{
                    // A refresh puts each item on top, so its page (newest first) is walked from the end.
                    for(item in if(getLatest) foundItems.asReversed() else foundItems){
                        onItemLoaded(item, getLatest)
                    }
                    // The page is in, so the end of the list may ask for the next one.
                    if(!getLatest){
                        mAdapter.loadMoreComplete()
                    }

                    log("found: " + foundItems.size)
                }

                // Billing runs after every successful response, even an empty one, and always
                // covers the whole list, not just the new page.
                initBillingWhenDataLoaded(mAdapter.data)
            }

            override fun onFailed() {
                log("failed")
                if(destroyed) return

                // A failed load-more is marked complete, so scrolling to the end can ask for the
                // page again.
                if(!getLatest){
                    mAdapter.loadMoreComplete()
                }else{
                    swipeRefreshLayout.isRefreshing = false
                }

                initBillingWhenDataLoaded(mAdapter.data)
            }

        })
    }

    private fun initBillingWhenDataLoaded(list: List<Payable>) {
        (getBillManager() as PremiumManager).queryProducts(activity, list, object: PurchaseHistoryCallback{
            override fun onPurchasesUpdated(history: MutableList<PurchaseItem>?) {
                if (history != null) {
                    for (p in history){
                        // Each purchase in the history marks the item with that sku id as
                        // purchased.
                        mAdapter.onItemPurchasedByHistoryQuery(p.skuId)
                    }
                }
            }
        }, object : SkusQueryCallback{
            override fun onSkuDetailsResponse(details: MutableList<SkuItem>?) {
                mAdapter.addSkuIds(details)

            }
        })
    }

    @SuppressWarnings("unchecked")
    abstract fun getAdapter(): BaseStoreAdapter<T, BaseViewHolder>

    /**
     * when load new item by [ISObject], consider updating immediately
     */
    private fun onItemLoaded(obj: ISObject, atTop: Boolean) {
        // cTarget and cScope are only read here for logging.
        val itemTarget = obj.getInt("cTarget")
        log("target->" + obj.getInt("cScope") + ", " + itemTarget)

        val item = getItem(obj)

        // Matching an existing item depends on how T defines equals.
        if(mAdapter.data.contains(item)){
            val index = mAdapter.data.indexOf(item)
            if(index >= 0 && index < mAdapter.data.size) {
                //if the item cannot be shown after update, always remove it from the list
                if(!mAdapter.data[index].update(item)){
                    mAdapter.remove(index)
                }
            }
        }else{
            // A new item is saved before its validity check, so invalid items are stored locally
            // too but never shown.
            item.save()

            if(item.isValid) {
                // On refresh, the caller walks the page from oldest to newest. Each insert at 0
                // therefore leaves the newest item first.
                if (atTop) {
                    mAdapter.addData(0, item)
                } else {
                    mAdapter.addData(item)
                }
            }
        }
    }


    private fun initRecyclerView(){
        recyclerView.layoutManager = getLayoutManager()
        recyclerView.adapter = mAdapter

        recyclerView.addOnItemTouchListener(object : SimpleClickListener(){
            override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

            }

            override fun onItemChildClick(adpt: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val id = view.id
                // Both click handlers assume a row exists at the clicked position, and the !!
                // throws otherwise.
                val item = mAdapter.getItem(position)!!
                this@BaseStoreFragment.onItemChildClicked(id, item)
            }

            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val item = mAdapter.getItem(position)!!
                this@BaseStoreFragment.onItemClicked(position, item, view)
            }
            override fun onItemChildLongClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

            }
        })
        swipeRefreshLayout.setOnRefreshListener {
            // Pull-to-refresh uses the same newer-items query as the first load.
            loadFromServer(true)
        }
    }

    /**
     * The bill manager belongs to the parent StoreFragment, so this fragment must be hosted inside
     * one.
     */
    fun getBillManager(): IBillManager {
        return (parentFragment as StoreFragment).getBillManager()
    }
}
