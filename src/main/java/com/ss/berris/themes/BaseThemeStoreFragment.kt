package com.ss.berris.themes

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import com.activeandroid.query.Select
import com.ss.berris.store.BaseStoreFragment
import indi.shinado.piping.saas.ISObject

/**
 * The theme list of the store: the server's "Theme" objects in a two-column grid.
 */
abstract class BaseThemeStoreFragment : BaseStoreFragment<Theme>() {

    override fun getObjectName(): String = "Theme"

    override fun getItem(obj: ISObject): Theme = Theme(obj)

    override fun getLayoutManager(): RecyclerView.LayoutManager = GridLayoutManager(context, 2)

    /**
     * The saved themes of this app's scope, newest first.
     */
    override fun loadFromLocal(): List<Theme> {
        val rows: List<Theme>? = Select().from(Theme::class.java).orderBy("updateTime DESC").execute()
        return rows.orEmpty().filterTo(ArrayList()) { it.isValid }
    }
}
