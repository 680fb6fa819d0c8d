package com.ss.berris.configs

import android.support.annotation.DrawableRes
import android.support.annotation.StringRes

/**
 * One row of the long-press home menu. A locked row opens the premium dialog instead of running.
 */
class HomeConfig(@DrawableRes val icon: Int, @StringRes val label: Int, val runnable: Runnable, var locked: Boolean = false)
