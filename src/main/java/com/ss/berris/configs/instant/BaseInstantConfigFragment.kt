/*
 * Shows two lists of instant entries: a draggable list of selected entries, and an unselected list
 * that ends with an add row. onViewCreated builds the unselected list from the subclass's local
 * entries minus the selected ones, plus any entries passed in the arguments, then wires both
 * adapters. Tapping an unselected entry saves it and moves it to the selected list. Deleting a
 * selected entry deletes it and puts it back at the top of the unselected list. Subclasses supply
 * loadSelected, loadLocals and what the add row does.
 */
package com.ss.berris.configs.instant

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.ItemTouchHelper
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.ss.a2is.matrix.R
import com.ss.berris.terminal.TerminalActivity
import com.ss.common.base.BaseFragment

import indi.shinado.piping.pipes.impl.action.text.InstantEntity

import java.io.UnsupportedEncodingException

abstract class BaseInstantConfigFragment : BaseFragment() {

    /**
     * Public so subclasses can append picked entries. It stays null until onViewCreated runs
     * addSelected, and every use goes through !!.
     */
    var mAdapterSelected: BaseItemDraggableAdapter<InstantItem, BaseViewHolder>? = null
    private var mAdapterUnselected: BaseQuickAdapter<InstantItem, BaseViewHolder>? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.fragment_config_instant_run, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val selected = loadSelected()
        val data = ArrayList<InstantEntity>()
        try {
            val local = loadLocals()
            // removeAll relies on InstantEntity equality, so locals that are already selected do
            // not show twice. Entries from the arguments are added after this filter, so they are
            // not removed even if already selected.
            local.removeAll(selected)
            data.addAll(local)
            val arguments = arguments
            if (arguments != null && arguments.containsKey("instantRuns")) {
                val serializable = getArguments()?.getSerializable("instantRuns")
                data.addAll(serializable as ArrayList<InstantEntity>)
            }
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        val list = toInstantItems(data)
        // Appended last so the add row sits below every entry. Entries returned by delete are
        // inserted at index 0, so the add row stays at the end.
        list.add(InstantItem(0))
        // Both adapters are assigned here before any click can arrive, since each list's click
        // handler uses the other adapter with !!.
        addUnselected(view!!, list)
        addSelected(view, toInstantItems(selected))
    }

    private fun addSelected(view: View, selected: List<InstantItem>) {
        val selectedView = view.findViewById<View>(R.id.selected) as RecyclerView
        selectedView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        mAdapterSelected = object : BaseItemDraggableAdapter<InstantItem, BaseViewHolder>(
            R.layout.item_config_instant_run,
            selected
        ) {
            override fun convert(helper: BaseViewHolder, item: InstantItem) {
                helper.setText(com.ss.berris.lib.R.id.title, item.name)
                helper.setText(R.id.type, item.description)
                helper.setVisible(R.id.btn_delete, true)
                // Moves the entry back: delete() drops its saved state, remove() takes it off this
                // list, and it is inserted at the top of the unselected list.
                helper.setOnClickListener(R.id.btn_delete) {
                    item.delete()
                    remove(item)
                    mAdapterUnselected!!.addData(0, item)
                }
            }
        }

        val callback = ItemDragAndSwipeCallback(mAdapterSelected)
        val touchHelper = ItemTouchHelper(callback)
        touchHelper.attachToRecyclerView(selectedView)
        // Drags start only from the R.id.btn_drag handle. The false flag starts them on touch
        // rather than on a long press.
        mAdapterSelected!!.enableDragItem(touchHelper, R.id.btn_drag, false)

        mAdapterSelected!!.setOnItemDragListener(object : OnItemDragListener {
            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {}

            override fun onItemDragMoving(
                source: RecyclerView.ViewHolder,
                from: Int,
                target: RecyclerView.ViewHolder,
                to: Int
            ) {
                // Nothing in this listener stores the new order. It only logs the names of the
                // entries at the two positions.
                log("from: " + mAdapterSelected!!.getItem(from)!!.name + " to " + mAdapterSelected!!.getItem(to)!!.name)

            }

            override fun onItemDragging(viewHolder: RecyclerView.ViewHolder, x: Float, y: Float, isTouch: Boolean) {
            }

            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
            }
        })

        selectedView.adapter = mAdapterSelected
    }

    private fun addUnselected(view: View, list: List<InstantItem>) {
        val unselectedView = view.findViewById<View>(R.id.unselected) as RecyclerView
        unselectedView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        mAdapterUnselected = UnselectedItemAdapter(list)
        unselectedView.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val item = mAdapterUnselected!!.getItem(position)

                if (item != null) {
                    // type 0 is the "add" entry at the end of the list
                    if (item.type == 0) {
                        add()
                    } else {
                        // The entry is saved before it is appended to the end of the selected
                        // list. It is then removed from the unselected list by its tapped
                        // position.
                        item.save()
                        mAdapterSelected!!.addData(item)
                        mAdapterUnselected!!.remove(position)
                    }
                }
            }
        })
        unselectedView.adapter = mAdapterUnselected
    }

    /**
     * Wraps each entity in an InstantItem and keeps the order. An empty input gives an empty
     * mutable list, which callers may extend.
     */
    private fun toInstantItems(list: List<InstantEntity>): MutableList<InstantItem> {
        val data = ArrayList<InstantItem>()
        list.mapTo(data) { InstantItem(it) }
        return data
    }

    abstract fun add()

    abstract fun loadSelected(): List<InstantEntity>

    @Throws(UnsupportedEncodingException::class)
    abstract fun loadLocals(): MutableList<InstantEntity>

    /**
     * Picks a layout per item type: 1 for a regular entry and 0 for the add row.
     */
    inner class UnselectedItemAdapter(data: List<InstantItem>) :
        BaseMultiItemQuickAdapter<InstantItem, BaseViewHolder>(data) {

        init {

            addItemType(1, R.layout.item_config_instant_run)
            addItemType(0, R.layout.item_config_instant_run_add)
        }

        override fun convert(helper: BaseViewHolder, item: InstantItem) {
            // Only type 1 rows are bound. The add row uses its layout as inflated, and regular
            // rows here hide the drag and delete buttons because these entries can only be tapped.
            if (item.type == 1) {
                helper.setVisible(R.id.btn_drag, false)
                helper.setVisible(R.id.btn_delete, false)
                helper.setText(com.ss.berris.lib.R.id.title, item.name)
                helper.setText(R.id.type, item.description)
            }
        }

    }

    companion object {

        /**
         * Opens InstantRunConfigFragment inside TerminalActivity. A null list just leaves out the
         * instantRuns key, which onViewCreated checks for.
         */
        fun start(context: Context, list: ArrayList<InstantEntity>?) {
            val args = Bundle()
            if (list != null)
                args.putSerializable("instantRuns", list)
            TerminalActivity.start(context, InstantRunConfigFragment::class.java, args, 0)
        }
    }

}
