/*
 * Shows the purchase prompt for a theme, with button labels and behaviour chosen by mode. show
 * first reports the mode and the theme name. On non-phone layouts it hands off to DimensionHelper;
 * otherwise it builds an AlertDialog with the icon and label of the installed theme package. In
 * home mode the buttons restore through premium or send the user to the store and finish the
 * activity. In other modes they offer a free trial through premium or buy the single theme.
 * Results are forwarded to the caller's callback.
 */
package purchase

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ss.a2is.matrix.R
import com.ss.berris.store.StoreFragment
import com.ss.berris.themes.Theme

import dimension.DimensionHelper
import indi.shinado.piping.bill.IBillManager
import indi.shinado.piping.bill.PurchaseItem
import indi.shinado.piping.bill.PurchaseItemCallback

class ThemePurchaseDialog (private val activity: Activity, private val billingManager: IBillManager, private val theme: Theme, private val mode: Int) {
    /**
     * Gives the mode tag used in reports. Any value other than the three constants gives "DK".
     */
    private fun describeMode(): String {
        return if (mode == STORE_MODE) {
            "Store"
        } else if (mode == HOME_MODE) {
            "Home"
        } else if (mode == APPLY_MODE) {
            "Apply"
        } else "DK"
    }

    /**
     * In home mode the negative button leads to the store; in every other mode it buys the theme.
     */
    private fun getNegativeLabel(): Int {
        return if (mode == HOME_MODE) R.string.choose_another_theme else R.string.buy
    }

    /**
     * The positive button reads restore in home mode and free trial otherwise. Both open
     * GoPremiumDialog.
     */
    private fun getPositiveLabel(): Int {
        return if (mode == HOME_MODE) R.string.restore else R.string.free_trial
    }

    @SuppressLint("SetTextI18n")
    fun show(callback: PurchaseItemCallback) {
        PurchaseLogger.reporter.report(activity, describeMode())
        PurchaseLogger.reporter.reportWithKey(activity, "name", theme.name)
        // Non-phone layouts use DimensionHelper's own purchase UI and skip the dialog below. The
        // reports above are sent either way.
        if (!DimensionHelper.instance.isPhoneLayout) {
            DimensionHelper.instance.showThemePurchase(activity, theme, billingManager, callback)
            return
        }

        val pm = activity.packageManager
        try {
            // Both lookups need the theme package to be installed. If it is not,
            // NameNotFoundException lands in the catch, and the caller is told the purchase was
            // cancelled with a null item.
            val icon = pm.getApplicationIcon(theme.packageName)
            val name = pm.getApplicationLabel(pm.getApplicationInfo(theme.packageName, 0)).toString()
            val builder = AlertDialog.Builder(activity, com.ss.berris.lib.R.style.Theme_AppCompat_Dialog)
            builder.setView(R.layout.layout_berris_dialog_purchase)
            // The null listeners are replaced in the show listener, because the buttons exist only
            // once the dialog is shown. Listeners set through getButton skip the automatic
            // dismiss, so the dialog stays open until a purchase completes.
            builder.setPositiveButton(getPositiveLabel(), null)
                .setNegativeButton(getNegativeLabel(), null)
                .create().apply {
                    setOnShowListener {
                        getButton(DialogInterface.BUTTON_POSITIVE)?.setOnClickListener {
                            PurchaseLogger.reporter.report(activity, describeMode() + "GoPremium")
                                // A completed purchase is forwarded and dismisses this dialog. A
                                // cancellation is only forwarded, so the user can choose again.
                                GoPremiumDialog(activity, billingManager, object : PurchaseItemCallback {
                                    override fun onPurchasesUpdated(item: PurchaseItem?) {
                                        callback.onPurchasesUpdated(item)
                                        dismiss()
                                    }

                                    override fun onPurchaseCancelled(item: PurchaseItem?) {
                                        callback.onPurchaseCancelled(item)
                                    }
                                }).show()

                        }
                        getButton(DialogInterface.BUTTON_NEGATIVE)?.setOnClickListener {
                            // Home mode closes the dialog, opens the store with no arguments, and
                            // finishes the current activity.
                            if (mode == HOME_MODE) {
                                dismiss()
                                StoreFragment.start(activity, null)
                                activity.finish()
                            } else {
                                PurchaseLogger.reporter.report(activity, "payPerTheme")
                                // Buys only this theme by its sku, forwarding results the same way
                                // as the premium path.
                                billingManager.startPurchase(theme.sku, object : PurchaseItemCallback {
                                    override fun onPurchasesUpdated(item: PurchaseItem?) {
                                        callback.onPurchasesUpdated(item)
                                        dismiss()
                                    }

                                    override fun onPurchaseCancelled(item: PurchaseItem?) {
                                        callback.onPurchaseCancelled(item)
                                    }
                                })
                            }
                        }
                    }

                }.apply {
                    // Shown before the lookups below, because the custom layout views are only
                    // found once the dialog has been created by show().
                    show()
                    (findViewById(R.id.app_name) as TextView).text = "$name (${theme.pricing()})"
                    (findViewById(R.id.app_icon) as ImageView).setImageDrawable(icon)

                    if (mode == HOME_MODE) {
                        (findViewById(R.id.purchase_msg_title) as TextView).setText(R.string.restore_this_theme)
                        (findViewById(R.id.purchase_msg_content) as TextView).setText(R.string.free_trial_expired)
                        findViewById(R.id.purchase_msg_promotion)?.visibility = View.GONE
                        // In home mode, cancelling with back or an outside tap also opens the
                        // store and finishes the activity.
                        setOnCancelListener {
                            StoreFragment.start(activity, null)
                            activity.finish()
                        }
                    }
                }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            // Reports a cancellation with a null item when the theme package is missing.
            callback.onPurchaseCancelled(null)
        }

    }

    companion object {

        /**
         * Values for the mode argument. Only HOME_MODE changes labels, texts and button actions;
         * the other two differ only in reports.
         */
        val HOME_MODE = 0
        val STORE_MODE = 1
        val APPLY_MODE = 2
    }
}
