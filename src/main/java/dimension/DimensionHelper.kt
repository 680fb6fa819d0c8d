package dimension

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.support.v7.app.AlertDialog
import android.view.ContextThemeWrapper
import com.ss.a2is.matrix.R
import com.ss.berris.themes.Theme
import indi.shinado.piping.bill.IBillManager
import indi.shinado.piping.bill.PurchaseItemCallback
import purchase.PremiumManager

/**
 * Screen-size dependent parts of the UI: the one-time notice shown by the home screen, and the
 * theme purchase on large screens, where the phone purchase dialog is skipped.
 */
class DimensionHelper private constructor(private val activity: Activity?) {

    constructor(activity: Activity, billingManager: PremiumManager) : this(activity)

    /**
     * A phone when the smallest screen width is under 600dp.
     */
    val isPhoneLayout: Boolean
        get() = Resources.getSystem().configuration.smallestScreenWidthDp < 600

    /**
     * Shows one notice; onDone runs when it is dismissed.
     */
    fun display(onDone: () -> Unit) {
        AlertDialog.Builder(ContextThemeWrapper(activity, com.ss.berris.lib.R.style.Theme_AppCompat_Dialog))
                .setMessage(R.string.msg_home_long_press_menu)
                .setPositiveButton(R.string.ok, null)
                .show()
                .setOnDismissListener { onDone() }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    /**
     * Large screens go straight to the store's purchase of the theme.
     */
    fun showThemePurchase(activity: Activity, theme: Theme, billingManager: IBillManager, callback: PurchaseItemCallback) {
        billingManager.startPurchase(theme.sku, callback)
    }

    companion object {
        val instance = DimensionHelper(null)
    }
}
