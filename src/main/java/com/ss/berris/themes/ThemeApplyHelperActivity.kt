/*
 * Resolves a theme from a package name and applies it as the launcher theme, asking for a purchase
 * first when the theme is not free. onCreate checks the local database first, then a remote query,
 * then a className extra. Whichever Theme it gets goes to apply, which routes to doApply for free
 * themes or to doQueryPurchase for paid ones. doQueryPurchase creates the billing manager that
 * displayPurchaseDialog later dereferences, so the purchase dialog is only reached after that
 * query. The loadingDialog field is shared by the loading spinner and the purchased confirmation.
 */
package com.ss.berris.themes

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.ContextThemeWrapper
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.activeandroid.query.Select
import com.ss.a2is.matrix.R
import com.ss.berris.analystics.Analystics
import com.ss.berris.helper.LaunchHelper
import com.ss.berris.home.LauncherPref
import com.ss.common.base.BaseActivity
import indi.shinado.piping.bill.PurchaseHistoryCallback
import indi.shinado.piping.bill.PurchaseItem
import indi.shinado.piping.bill.PurchaseItemCallback
import indi.shinado.piping.saas.IFoundCallback
import indi.shinado.piping.saas.ISObject
import indi.shinado.piping.saas.SaasFactory
import purchase.PremiumManager
import purchase.ThemePurchaseDialog

class ThemeApplyHelperActivity : BaseActivity() {

    /**
     * Assigned only in doQueryPurchase. displayPurchaseDialog uses it with !!, so it relies on
     * being reached through that path. onDestroy releases it only when it was created.
     */
    private var billingManager: PremiumManager? = null

    companion object {
        /**
         * Sets no className extra, so for launches through go an empty remote result ends in
         * onFailed rather than the className fallback.
         */
        fun go(context: Context, packageName: String) {
            val intent = Intent(context, ThemeApplyHelperActivity::class.java)
            intent.putExtra("packageName", packageName)
            intent.putExtra("from", "deepLink")
            context.startActivity(intent)
        }
    }

    /**
     * Holds the loading dialog until showThemePurchasedDialog replaces it with the confirmation
     * dialog. dismissLoadingDialog closes whichever one is current.
     */
    private var loadingDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val packageName = intent.getStringExtra("packageName")

        Analystics.report(this, "ThemePreviewImpl", "From", intent.getStringExtra("from"))

        // A local hit skips the loading dialog and the network query and applies straight away.
        val theme = Select().from(Theme::class.java).where("packageName = ?", packageName).executeSingle<Theme>()

        if (theme == null) {
            showLoadingDialog()
            // The remote rows are matched on cPackageName. If several match, only the first is
            // turned into a Theme.
            SaasFactory.getQuery(this, "Theme").equalTo("cPackageName", packageName).find(object : IFoundCallback {
                override fun found(list: List<ISObject>?) {
                    // A cancel on the loading dialog has already closed the activity.
                    if (isFinishing) return
                    dismissLoadingDialog()
                    if (list != null && list.isNotEmpty()) {
                        val theme = Theme(list.get(0))
                        apply(theme)
                    } else {
                        // This is the fallback when the remote query finds nothing. Without a
                        // className extra, the theme can't be found and the lookup has failed.
                        val className = intent.getStringExtra("className")
                        if (className != null) {
                            val theme = Theme()
                            theme.packageName = packageName
                            theme.className = className
                            apply(theme)
                        } else onFailed()
                    }
                }

                override fun onFailed() {
                    dismissLoadingDialog()
                    Toast.makeText(this@ThemeApplyHelperActivity, R.string.msg_load_theme_failed, Toast.LENGTH_LONG).show()
                    finish()
                }
            })
        } else apply(theme)
    }

    override fun onDestroy() {
        super.onDestroy()
        billingManager?.destroy()
    }

    /**
     * Free themes apply at once. Paid ones first go through the purchase history check.
     */
    private fun apply(theme: Theme) {
        if (theme.isFree()) doApply(theme) else doQueryPurchase(theme)
    }

    private fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }

    private fun displayPurchaseDialog(theme: Theme) {
        dismissLoadingDialog()
        // Cancelling the purchase closes the activity without applying. A completed purchase marks
        // the theme purchased and shows a confirmation whose Apply button calls doApply.
        ThemePurchaseDialog(this, billingManager!!, theme, ThemePurchaseDialog.APPLY_MODE).show(object : PurchaseItemCallback {
            override fun onPurchaseCancelled(item: PurchaseItem?) {
                finish()
            }

            override fun onPurchasesUpdated(item: PurchaseItem) {
                theme.purchased()
                showThemePurchasedDialog(theme)
            }
        })
    }

    /**
     * Dismisses any dialog, stores the theme through LauncherPref, opens the home screen and
     * closes this activity.
     */
    private fun doApply(theme: Theme) {
        dismissLoadingDialog()
        LauncherPref(this).apply(theme)
        LaunchHelper(this).launchHome()
        finish()
    }

    /**
     * The loading dialog stays up while purchase history is queried. It is dismissed by doApply or
     * displayPurchaseDialog.
     */
    private fun doQueryPurchase(theme: Theme) {
        showLoadingDialog()
        billingManager = PremiumManager(this)
        billingManager!!.queryProducts(this, listOf(theme), object : PurchaseHistoryCallback {
            override fun onPurchasesUpdated(all: List<PurchaseItem>?) {
                // A null list, an empty list or a list without theme.sku all fall through to the
                // purchase dialog. A matching skuId marks the theme purchased and applies it
                // without asking.
                if (all != null && all.isNotEmpty()) {
                    for (purchase in all) {
                        if (purchase.skuId == theme.sku) {
                            theme.purchased()
                            doApply(theme)
                            return
                        }
                    }
                }
                displayPurchaseDialog(theme)
            }

        }, SkusQueryCallbackImpl(theme))
    }

    private fun showLoadingDialog() {
        // The dialog is built only once per activity. Later calls show the same dialog again.
        if (loadingDialog == null) {
            // The spinner is a plain ProgressBar set as the dialog view. The positive button is
            // labelled cancel and closes the whole activity.
            loadingDialog = AlertDialog.Builder(ContextThemeWrapper(this, com.ss.berris.lib.R.style.Theme_AppCompat_Dialog))
                    .setTitle(R.string.apply_theme)
                    .setMessage(R.string.loading_information)
                    .setView(ProgressBar(this, null))
                    .setPositiveButton(R.string.cancel) { di, i ->
                        di?.dismiss()
                        finish()
                    }.show()
        } else loadingDialog?.show()
    }

    private fun showThemePurchasedDialog(theme: Theme) {
        // Overwrites loadingDialog, so the dismissLoadingDialog inside doApply closes this
        // confirmation.
        loadingDialog = AlertDialog.Builder(ContextThemeWrapper(this, com.ss.berris.lib.R.style.Theme_AppCompat_Dialog))
                .setView(R.layout.layout_berris_dialog_apply)
                .setPositiveButton(com.ss.berris.lib.R.string.apply) { di, i -> doApply(theme) }
                .show()
        val pm = packageManager
        val packageName = theme.packageName
        // The icon and label are read from the installed package. If it isn't installed, the
        // lookup throws, the exception is only printed, and the dialog keeps its layout defaults.
        try {
            val icon = pm.getApplicationIcon(packageName)
            val appName = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0))
            (loadingDialog?.findViewById(R.id.app_name) as TextView).text = appName
            (loadingDialog?.findViewById(R.id.app_icon) as ImageView).setImageDrawable(icon)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
