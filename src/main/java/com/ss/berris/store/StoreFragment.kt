package com.ss.berris.store

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.ss.a2is.matrix.R
import com.ss.berris.terminal.TerminalActivity
import com.ss.berris.themes.ThemeStoreFragment
import com.ss.common.base.BaseFragment
import indi.shinado.piping.bill.IBillManager
import purchase.PremiumManager

/**
 * The store screen: the theme list, with a theme's preview laid over it, and the billing manager
 * that both use.
 */
class StoreFragment : BaseFragment() {

    companion object {
        private const val TAG_LIST = "store.list"

        /**
         * Opens the store. [pkg] is the applied theme's package, [wallpaper] its wallpaper; both
         * travel as the arguments "pkg" and "wallpaper".
         */
        fun start(context: Context, pkg: String?, wallpaper: String? = null) {
            val args = Bundle()
            args.putString("pkg", pkg)
            args.putString("wallpaper", wallpaper)
            TerminalActivity.start(context, StoreFragment::class.java, args, 0)
        }
    }

    private lateinit var premiumManager: PremiumManager

    /**
     * The status bar flags from before a preview changed them, while a preview is open.
     */
    private var systemUiBeforePreview: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        premiumManager = PremiumManager(activity)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = FrameLayout(context)
        root.id = R.id.container
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().add(R.id.container, ThemeStoreFragment(), TAG_LIST).commit()
        }
        // The themes found by the preload are shown now.
        StorePreferences(context).setHasNewTheme(false)
    }

    /**
     * Lays [preview] over the list; the status bar takes dark icons over a light theme.
     */
    fun go(preview: BasePreviewFragment, isLightTheme: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decor = activity.window.decorView
            if (systemUiBeforePreview == null) systemUiBeforePreview = decor.systemUiVisibility
            decor.systemUiVisibility = if (isLightTheme) {
                decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
        childFragmentManager.beginTransaction().add(R.id.container, preview).commit()
    }

    fun getBillManager(): IBillManager = premiumManager

    override fun onBackPressed(): Boolean {
        val list = childFragmentManager.findFragmentByTag(TAG_LIST) as BaseStoreFragment<*>?
                ?: return super.onBackPressed()
        // With a preview open, the press closes it.
        if (list.previewFragment != null) {
            systemUiBeforePreview?.let { activity.window.decorView.systemUiVisibility = it }
            systemUiBeforePreview = null
        }
        return list.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        premiumManager.destroy()
    }
}
