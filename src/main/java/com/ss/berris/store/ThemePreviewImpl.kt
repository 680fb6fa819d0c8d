/*
 * Runs a theme store preview screen: it shows one theme's name, its feature tags and a row of
 * action buttons that depend on whether the theme is the current launcher plugin, installed,
 * already downloaded or not yet downloaded. refresh clears and rebuilds both view groups. It is
 * called from onCreate, from change, after a purchase, and from a package broadcast receiver when
 * the theme's package is added or removed. Each button hands its click to a private action that
 * applies, buys, downloads, installs, tries or uninstalls the theme. onCreate registers the
 * receiver that onDestroy unregisters, so the two must be called as a pair.
 */
package com.ss.berris.store

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.support.v4.content.FileProvider
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.liulishuo.filedownloader.FileDownloader
import com.ss.a2is.matrix.R
import com.ss.berris.analystics.Analystics
import com.ss.berris.helper.BerrisUtils
import com.ss.berris.helper.LaunchHelper
import com.ss.berris.home.LauncherPref
import com.ss.berris.themes.Theme
import com.ss.berris.themes.ThemeDownloadHelper
import com.ss.common.Logger

import indi.shinado.piping.bill.IBillManager
import indi.shinado.piping.bill.PurchaseItem
import indi.shinado.piping.bill.PurchaseItemCallback
import indi.shinado.piping.config.InternalConfigs
import purchase.ThemePurchaseDialog

import java.io.File

/**
 * theme is mutable so that change can swap it. The receiver and the click lambdas read the
 * property when they run, so they always act on the theme shown at that moment.
 */
class ThemePreviewImpl(val context: Activity
                       , var theme: Theme
                       , val billingManager: IBillManager
                       , val buttonGroup: ViewGroup
                       , val tagGroup: ViewGroup
                       , val nameTv : TextView) {

    val TAG = "ThemePreviewImpl"

    val downloader = ThemeDownloadHelper(context)

    var destroyed = false

    /**
     * Read once at construction, so isCurrentTheme compares against this snapshot for the lifetime
     * of the instance.
     */
    val currentPackage = LauncherPref(context).launcherIntent.pluginPackage

    private val mReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val pm = context.packageManager
            if (intent.action == Intent.ACTION_PACKAGE_ADDED) {
                // dataString has the form "package:<name>", so the prefix is stripped before the
                // lookup; for example "package:a.b.c" becomes "a.b.c".
                val packageName = intent.dataString

                var packageInfo: ApplicationInfo? = null
                try {
                    packageInfo = pm.getApplicationInfo(packageName.replace("package:", ""), PackageManager.GET_META_DATA)
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }

                // If the lookup failed, packageInfo stays null, the comparison is false and
                // nothing is refreshed.
                if (packageInfo?.packageName == theme.packageName) {
                    refresh(true)
                }
            } else if (intent.action == Intent.ACTION_PACKAGE_REMOVED) {
                val packageName = intent.dataString
                // No package lookup here, because a removed package can no longer be resolved.
                if (packageName.replace("package:", "") == theme.packageName) {
                    refresh(false)
                }
            }
        }
    }

    private fun addApplyButton(){
        val tv = LayoutInflater.from(context).inflate(R.layout.layout_store_button, buttonGroup, false) as TextView
        tv.setText(com.ss.berris.lib.R.string.apply)
        tv.setOnClickListener({ apply(theme) })
        buttonGroup.addView(tv)
    }

    private fun addBuyButton(){
        val tv = LayoutInflater.from(context).inflate(R.layout.layout_store_button, buttonGroup, false) as TextView
        tv.text = context.getString(R.string.buy) + " " + theme.pricing()
        tv.setOnClickListener({ buy(theme) })
        buttonGroup.addView(tv)
    }

    private fun addDownloadButton(){
        val tv = LayoutInflater.from(context).inflate(R.layout.layout_store_button, buttonGroup, false) as TextView
        // Only this button and the update button carry the tag, and at most one of them is shown,
        // so findDownloadButton locates it and no other button.
        tv.tag = "download"
        tv.setText(R.string.download)
        tv.setOnClickListener({ download(theme) })
        buttonGroup.addView(tv)
    }

    private fun addInstallButton(){
        val tv = LayoutInflater.from(context).inflate(R.layout.layout_store_button, buttonGroup, false) as TextView
        tv.setText(R.string.install)
        tv.setOnClickListener({ install(theme) })
        buttonGroup.addView(tv)
    }

    private fun addTags(){
        theme.features.forEach { tagGroup.addView(getTagView(it)) }
    }

    private fun addTryButton(){
        val tv = LayoutInflater.from(context).inflate(R.layout.layout_store_button, buttonGroup, false) as TextView
        tv.setText(R.string.try_on)
        tv.setOnClickListener({ tryIt(theme) })
        buttonGroup.addView(tv)
    }

    private fun addUninstallButton(){
        val tv = LayoutInflater.from(context).inflate(R.layout.layout_store_button, buttonGroup, false) as TextView
        tv.setText(R.string.uninstall)
        tv.setOnClickListener({ uninstall(theme) })
        buttonGroup.addView(tv)
    }

    private fun addUpdateButton(){
        val tv = LayoutInflater.from(context).inflate(R.layout.layout_store_button, buttonGroup, false) as TextView
        // This button shares the "download" tag, so download()'s disabling, progress text and
        // removal act on it in the same way as on the download button.
        tv.tag = "download"
        tv.setText(R.string.update)
        tv.setOnClickListener({ download(theme) })
        buttonGroup.addView(tv)
    }

    /**
     * Applying stores the theme in LauncherPref, writes any bundled configurations into
     * InternalConfigs keyed by the theme's package, then launches home. The activity finishes only
     * when launchHome reports success.
     */
    private fun apply(theme: Theme) {
        Analystics.report(context, TAG, "From", "Store")
        Analystics.report(context, TAG, "Apply", theme.name)
        LauncherPref(context).apply(theme)

        theme.configurations?.let {
            val configs = InternalConfigs(context, theme.packageName)
            configs.apply(it)
        }

        Logger.d(TAG, "apply: ${theme.packageName}")
        val launchHelper = LaunchHelper(context)
        if(launchHelper.launchHome()) context.finish()
    }

    private fun buy(theme: Theme) {
        log("sku:${theme.sku}")
        Analystics.report(context, TAG, "Buy", theme.name)
        ThemePurchaseDialog(context, billingManager, theme, ThemePurchaseDialog.STORE_MODE).show(object : PurchaseItemCallback {
            override fun onPurchasesUpdated(purchaseItem: PurchaseItem?) {
                // Purchase results that arrive after onDestroy, or with no item, are ignored.
                if(destroyed || purchaseItem == null) return
                // Either the matching SKU or any premium item unlocks the theme; the rebuild then
                // swaps Buy for Apply.
                if (purchaseItem.skuId == theme.sku || purchaseItem.isPremium) {
                    theme.purchased()
                    refreshPrice()
                }
            }

            override fun onPurchaseCancelled(purchaseItem: PurchaseItem?) {
            }
        })

    }

    private fun download(theme: Theme) {
        if(needUpdate()){
            Analystics.report(context, TAG, "Update", theme.name)
        }else {
            Analystics.report(context, TAG, "Download", theme.name)
        }
        // A theme with no download URL is launched by its package name instead of being
        // downloaded.
        if(theme.url.isEmpty()){
            BerrisUtils.launchByPackageName(context, theme.packageName)
        }else {
            // The tagged button is disabled so that it can't start a second download; progress
            // callbacks then overwrite its label with "n%".
            findDownloadButton()?.isEnabled = false
            downloader.download(theme, object : ThemeDownloadHelper.OnDownloadCallback {
                override fun onFaile() {
                    // On failure a fresh, enabled download button replaces the tagged one, even if
                    // that was an update button.
                    buttonGroup.removeView(findDownloadButton())
                    addDownloadButton()
                }

                override fun onComplete() {
                    buttonGroup.removeView(findDownloadButton())
                    addInstallButton()
                }

                override fun onProgress(progress: Int) {
                    val btn = findDownloadButton()
                    btn?.text = "${progress}%"
                }

            })
            findDownloadButton()?.setText(R.string.downloading);
        }
    }

    /**
     * findViewWithTag returns the first match, or null once a refresh or a callback has removed
     * the tagged button; callers use safe calls for that case.
     */
    private fun findDownloadButton() : TextView? {
        return buttonGroup.findViewWithTag("download") as TextView?
    }

    /**
     * Takes a string resource id; it is used both for feature ids and for the "applied" and
     * "installed" labels.
     */
    private fun getTagView(tagId: Int) : View {
        val text = context.getString(tagId)
        return getTagView(text)
    }

    private fun getTagView(text: String) : View {
        val tag = LayoutInflater.from(context).inflate(R.layout.layout_tag, tagGroup, false) as TextView
        tag.text = text
        return tag
    }

    private fun install(theme: Theme) {
        val intent = Intent(Intent.ACTION_VIEW)
        // The authority is the app's own package plus ".provider", so it must match a FileProvider
        // declared under that name, or getUriForFile throws.
        val uri = FileProvider.getUriForFile(context, context.applicationContext.packageName + ".provider"
                , File(theme.filePath))
        intent.setDataAndType(uri,
                "application/vnd.android.package-archive")
        // The read grant lets the package installer open the content URI of the downloaded APK.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
    }

    private fun isCurrentTheme(): Boolean {
        return theme.packageName == currentPackage
    }

    private fun isDownloading() : Boolean{
        val task = FileDownloader.getImpl().create(theme.url)
        return task.isRunning
    }

    private fun log(msg: String?) {
        Logger.d(TAG, msg)
    }

    /**
     * Returns true only when the store's versionCode is strictly greater than the installed one;
     * for example, 12 against 10 gives true and 10 against 10 gives false. A missing package gives
     * false, and a null packageInfo falls back to Int.MAX_VALUE, which also gives false.
     */
    private fun needUpdate() : Boolean{
        return try {
            val packageInfo = context.packageManager.getPackageInfo(theme.packageName, 0)
            theme.versionCode > (packageInfo?.versionCode ?: Int.MAX_VALUE)
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Every call starts from empty groups, so the buttons never pile up across calls. The current
     * theme gets only update and uninstall. An installed theme gets apply or buy, then try, update
     * and uninstall. Otherwise the theme gets install or download, depending on whether its file
     * is already on disk.
     */
    private fun refresh(installed: Boolean) {
        nameTv.text = theme.name

        tagGroup.removeAllViews();
        buttonGroup.removeAllViews();

        addTags()

        val update = needUpdate()

        // The current-theme branch is chosen before the installed flag is checked, so it wins
        // regardless of that flag.
        if (isCurrentTheme()) {
            tagGroup.addView(getTagView(R.string.applied))
            if(update) addUpdateButton()
            addUninstallButton()
        } else if (installed) {
            if (theme.isFree) {
                addApplyButton();
            } else {
                addBuyButton()
            }
            addTryButton()
            tagGroup.addView(getTagView(R.string.installed))
            if(update) addUpdateButton()
            addUninstallButton()
        } else {
            if (theme.hasDownloaded()) {
                addInstallButton()
            } else {
                addDownloadButton()
            }
        }
    }

    /**
     * Rechecks whether the package is installed rather than assuming it, because the purchase may
     * finish at any time.
     */
    private fun refreshPrice() {
        refresh(BerrisUtils.checkPackage(context, theme.packageName))
    }

    private fun registerReceiver() {
        val iF = IntentFilter()
        iF.addAction("android.intent.action.PACKAGE_ADDED")
        iF.addAction("android.intent.action.PACKAGE_REMOVED")
        // Package broadcasts carry package: URIs, and a filter without this scheme would not match
        // them.
        iF.addDataScheme("package")
        context.registerReceiver(mReceiver, iF)
    }

    private fun tryIt(theme: Theme) {
        Analystics.report(context, TAG, "Try", theme.name)
        val intent = Intent()
        // An explicit component built from the theme's package and class; the fromPreview extra
        // marks the launch as coming from this screen.
        intent.component = ComponentName(theme.packageName, theme.className)
        intent.putExtra("fromPreview", true)
        context.startActivity(intent)
    }

    private fun uninstall(theme: Theme) : Boolean {
        // Returns false without launching anything when the package isn't installed.
        if (!BerrisUtils.checkPackage(context, theme.packageName)) return false
        context.startActivity(Intent(Intent.ACTION_DELETE, Uri.fromParts("package", theme.packageName, null)))
        return true
    }

    fun change(theme: Theme){
        this.theme = theme
        // The new theme is assigned first, so both this rebuild and later broadcasts compare
        // against it.
        refresh(BerrisUtils.checkPackage(context, theme.packageName))
    }

    fun onCreate(){
        registerReceiver()
        refresh(BerrisUtils.checkPackage(context, theme.packageName))
    }

    fun onDestroy(){
        // The flag is set first so that purchase callbacks still pending return early.
        // unregisterReceiver throws if onCreate never registered the receiver.
        destroyed = true
        downloader.destroy()
        context.unregisterReceiver(mReceiver)
    }

}
