/*
 * Binds each HomeConfig row's lock badge, icon and label into its item layout.
 */
package com.ss.berris.configs

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.a2is.matrix.R

class HomeConfigAdapter(layoutResId: Int) : BaseQuickAdapter<HomeConfig, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: HomeConfig) {
        helper.setVisible(R.id.home_config_locked, item.locked)
        helper.setImageResource(R.id.home_config_icon, item.icon)
        helper.setText(R.id.home_config_label, item.label)
        // Stores the adapter position as the view's tag; clicks are handled by the activity's
        // touch listener.
        helper.itemView.tag = helper.adapterPosition
        helper.addOnClickListener(-1)

    }

}
