package com.ss.berris.store

import android.content.Context

/**
 * Store state kept across starts: the newest server update time of the themes fetched so far, and
 * whether new themes were found that the store has not shown yet.
 */
class StorePreferences(context: Context) {

    private val prefs = context.getSharedPreferences("stores", Context.MODE_PRIVATE)

    /**
     * No need to look for new themes while the ones already found have not been seen.
     */
    fun shouldPreloadThemes(): Boolean = !prefs.getBoolean(KEY_HAS_NEW_THEME, false)

    fun lastUpdateTime(): Long = prefs.getLong(KEY_LAST_UPDATE_TIME, 0L)

    fun setLastUpdateTime(time: Long) {
        prefs.edit().putLong(KEY_LAST_UPDATE_TIME, time).apply()
    }

    fun setHasNewTheme(hasNewTheme: Boolean) {
        prefs.edit().putBoolean(KEY_HAS_NEW_THEME, hasNewTheme).apply()
    }

    private companion object {
        const val KEY_LAST_UPDATE_TIME = "lastUpdateTime"
        const val KEY_HAS_NEW_THEME = "hasNewTheme"
    }
}
