/*
 * Hosts a theme plugin as the home screen: it resolves the theme chosen in LauncherPref, makes
 * sure it may be used, loads its APK and hands lifecycle, input and result callbacks to the plugin
 * activity. Startup runs in a fixed order: onCreate calls doCreate, which runs checkAvailability;
 * that leads to checkPurchase or the purchase dialog when the theme is paid, then
 * onThemeAvailable, then loadTheme. The overridden resource, asset, theme and class loader getters
 * return the plugin's versions once impl exists and the host's otherwise. nativeResources and
 * nativeContext always reach the host's own resources. A package receiver and DestroyHomeEvent are
 * used to restart or close Home instances.
 */
package com.ss.berris.home

import android.app.Activity
import android.app.admin.DevicePolicyManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.content.res.AssetManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AlertDialog
import android.view.ContextThemeWrapper
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager

import com.activeandroid.query.Select
import com.ryg.dynamicload.DLPlugin
import com.ryg.dynamicload.internal.DLIntent
import com.ryg.dynamicload.internal.DLPluginManager
import com.ryg.dynamicload.internal.DLProxyImpl
import com.ss.a2is.matrix.R
import com.ss.berris.IDialog
import com.ss.berris.analystics.Analystics
import com.ss.berris.helper.BerrisUtils
import com.ss.berris.store.StoreFragment
import com.ss.berris.store.StorePreferences
import com.ss.berris.themes.Theme
import com.ss.berris.themes.SkusQueryCallbackImpl
import com.ss.berris.themes.ThemeHelper
import com.ss.berris.updates.UpdateChecker
import com.ss.common.Logger
import com.ss.common.WrapImageLoader
import com.ss.common.activity.ActivitySetup

import dimension.DimensionHelper
import purchase.PremiumManager
import purchase.ThemePurchaseDialog

import indi.shinado.piping.bill.PurchaseHistoryCallback
import indi.shinado.piping.bill.PurchaseItem
import indi.shinado.piping.bill.PurchaseItemCallback
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.saas.IFoundCallback
import indi.shinado.piping.saas.ISObject
import indi.shinado.piping.saas.SaasFactory

import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

abstract class BaseHome : FragmentActivity(), DLProxyImpl.DLProxy, IDialog {
    /**
     * Set only through attach(); stays null until a plugin attaches, so every forwarding method
     * below checks it first.
     */
    var mRemoteActivity: DLPlugin? = null
    /**
     * Created in loadTheme and reset to null when loading fails, so the resource getters fall back
     * to the host.
     */
    private var impl: DLProxyImpl? = null
    var progressDialog: AlertDialog? = null

    /**
     * Request code checked in onActivityResult; a RESULT_OK answer for it locks the screen at
     * once.
     */
    val REQUEST_CODE_LOCK = 1023
    val TAG = "BerrisHOME"
    var pluginPkg: String? = null
    lateinit var preference: LauncherPref
    lateinit var billingManager: PremiumManager
    lateinit var configurations: InternalConfigs
    var dimensionHelper: DimensionHelper? = null
    private val updateChecker = UpdateChecker()
    /**
     * True when another Home already subscribed to DestroyHomeEvent at creation time; passed to
     * the plugin as an extra and used to close that older Home.
     */
    private var isHomeAlive = false

    /**
     * Looks the theme up in the local ActiveAndroid table first and only queries the remote
     * "Theme" table when nothing is stored locally. A paid theme goes through checkPurchase; a
     * free one goes straight to onThemeAvailable.
     */
    private fun checkAvailability(dLIntent: DLIntent) {
        displayLoadingDialog()
        val theme = Select().from(Theme::class.java).where("packageName = ?", dLIntent.pluginPackage).executeSingle<Theme>()

        if(theme == null){
            val query = SaasFactory.getQuery(this, "Theme")
            query.equalTo("cPackageName", dLIntent.pluginPackage).find(object : IFoundCallback{
                override fun found(list: MutableList<out ISObject>?) {
                    if(list != null && !list.isEmpty()){
                        val themeDL = Theme(list.get(0))
                        if(!themeDL.isFree){
                            checkPurchase(themeDL)
                        }else{
                            onThemeAvailable(themeDL)
                        }
                    }else{
                        // With no remote record, a Theme is built from just the package and class
                        // in the launcher intent. It is then loaded without any purchase check.
                        val th = Theme()
                        th.packageName = dLIntent.pluginPackage
                        th.className = dLIntent.pluginClass
                        onThemeAvailable(th)
                    }
                }

                override fun onFailed() {

                }

            })
        }else{
            Logger.d(TAG, "theme available")
            if(!theme.isFree){
                checkPurchase(theme)
            }else{
                onThemeAvailable(theme)
            }
        }

    }

    /**
     * Unlocks the theme when any returned item matches its sku or is a premium item. Otherwise,
     * including on a null or empty list, it shows the purchase dialog.
     */
    private fun checkPurchase(theme: Theme) {
        Logger.d(TAG, "theme not free")
        billingManager.queryProducts(this, listOf(theme), object : PurchaseHistoryCallback {
            override fun onPurchasesUpdated(purchaseItems: List<PurchaseItem>?) {
                if (purchaseItems != null && !purchaseItems.isEmpty()) {
                    purchaseItems.forEach {
                        if (it.skuId == theme.sku || it.isPremium) {
                            theme.purchased()
                            onThemeAvailable(theme)
                            // Non-local return out of the inline forEach: it leaves
                            // onPurchasesUpdated, so displayPurchaseDialog is skipped. Example:
                            // items with skus "x" and "y", neither premium, against theme.sku "y":
                            // the second item matches, the theme is marked purchased and loaded.
                            return
                        }
                    }
                }

                displayPurchaseDialog(theme)
            }
        }, SkusQueryCallbackImpl(theme))
    }

    private fun dismissLoadingDialog() {
        // Safe-call: the dialog may never have been shown, for example when doCreate took the
        // empty-package branch.
        progressDialog?.dismiss()
        progressDialog = null
    }

    /**
     * The dialog is kept in progressDialog so onThemeAvailable can close it through
     * dismissLoadingDialog.
     */
    private fun displayLoadingDialog(titleRes: Int = R.string.applying) {
        progressDialog = AlertDialog.Builder(BerrisContextThemeWrapper(this, com.ss.berris.lib.R.style.Theme_AppCompat_Dialog))
                .setTitle(titleRes)
                .setView(R.layout.dialog_loading)
                .show()
    }

    private fun displayPurchaseDialog(theme: Theme) {
        Logger.d(TAG, "displayPurchaseDialog")
        // Only a completed purchase continues loading; cancelling leaves Home without a loaded
        // theme.
        ThemePurchaseDialog(this, billingManager, theme, ThemePurchaseDialog.HOME_MODE)
                .show(object : PurchaseItemCallback {
                    override fun onPurchaseCancelled(purchaseItem: PurchaseItem?) {

                    }

                    override fun onPurchasesUpdated(purchaseItem: PurchaseItem?) {
                        theme.purchased()
                        onThemeAvailable(theme)
                    }
                })
    }

    private fun doCreate() {
        preference = LauncherPref(this)
        val dLIntent = preference.launcherIntent
        pluginPkg = dLIntent.pluginPackage
        // Read before this Home registers itself, so only another Home counts as alive.
        isHomeAlive = EventBus.getDefault().hasSubscriberForEvent(DestroyHomeEvent::class.java)

        // The double-bang assumes the launcher intent always carries a non-null package. An empty
        // one means no theme was chosen, so the store opens and this activity finishes once the
        // dialog is dismissed.
        if (pluginPkg!!.isEmpty()) {
            AlertDialog.Builder(ContextThemeWrapper(this, com.ss.berris.lib.R.style.Theme_AppCompat_Dialog))
                    .setTitle(R.string.str_oops)
                    .setMessage(R.string.theme_not_selected)
                    .setPositiveButton(R.string.ok, null)
                    .show()
                    .setOnDismissListener {
                        StoreFragment.start(this, null)
                        finish()
                    }

        } else {
            checkAvailability(dLIntent)
        }
    }

    /**
     * Builds a new wrapper on each access whose getResources returns the host's resources,
     * bypassing the plugin-aware override below.
     */
    private val nativeContext: Context
        get() = object : ContextWrapper(this) {
            override fun getResources(): Resources {
                return nativeResources
            }
        }

    private fun loadTheme(theme: Theme) {

        val startClass = theme.className
        Logger.d(TAG, "isHomeAlive: $isHomeAlive")

        // These extras must be on the intent before impl.onCreate(intent) reads it, and restart()
        // later reuses the same intent with them.
        intent.putExtra("extra.package", pluginPkg)
        intent.putExtra("extra.class", startClass)
        intent.putExtra("extra.home.alive", isHomeAlive)

        val dLPluginManager = DLPluginManager.getInstance(this)
        // The APK must be loaded into DLPluginManager before DLProxyImpl is created and started,
        // or the proxy cannot find the plugin class.
        dLPluginManager.loadApk(ThemeHelper.getAppPath(pluginPkg!!, this))
        ActivitySetup.setUp(this)
        impl = DLProxyImpl(this)

        if (!impl!!.onCreate(intent)) {
            onThemeLoadFailed()
        } else
            onThemeLoadSucceed()

        // Posted after the load attempt, whether it succeeded or failed, carrying this instance's
        // hashCode.
        if (isHomeAlive) {
            EventBus.getDefault().post(DestroyHomeEvent(hashCode()))
        }
    }

    private fun onThemeAvailable(theme: Theme) {
        Logger.d(TAG, "onThemeAvailable")
        dismissLoadingDialog()
        // When the "com.ss.aris" package is installed and the "display4ArisUser" key is still
        // first-time, DimensionHelper is shown first and loading waits for its callback. The
        // helper is kept in a field so onActivityResult can pass results to it.
        if (BerrisUtils.checkPackage(this, "com.ss.aris")) {
            if (configurations.isFirstTimeUsing("display4ArisUser")) {
                dimensionHelper = DimensionHelper(this, billingManager)
                dimensionHelper!!.display({ loadTheme(theme) })
                return
            }
        }

        loadTheme(theme)


    }

    private fun onThemeLoadFailed() {
        // Clearing impl makes getResources and getTheme return the host's values again, so the
        // error dialog uses the host's strings and style.
        impl = null
        AlertDialog.Builder(ContextThemeWrapper(this, com.ss.berris.lib.R.style.Theme_AppCompat_Dialog))
                .setTitle(R.string.str_oops)
                .setMessage(R.string.msg_load_theme_failed)
                .setPositiveButton(R.string.ok, null)
                .show()
                .setOnDismissListener {
                    StoreFragment.start(this, null)
                    finish()
                }
    }

    private fun onThemeLoadSucceed() {
        preloadThemes()

        // Uses nativeContext so the update checker sees the host's resources rather than the
        // plugin's.
        updateChecker.check(nativeContext)
    }

    /**
     * Fetches themes updated after the stored time, newest first, and preloads their preview
     * images.
     */
    private fun preloadThemes() {
        val preferences = StorePreferences(this)
        if (preferences.shouldPreloadThemes()) {
            val lastUpdateTime = Date(preferences.lastUpdateTime())
            val query = SaasFactory.getQuery(this, "Theme")
            query.greaterThan("updatedAt", lastUpdateTime).orderByDescending("updatedAt")
                    .find(object : IFoundCallback {
                        override fun found(list: MutableList<out ISObject>?) {
                            if(list != null) {
                                // Only the first, newest record moves the stored time forward.
                                // Example: with stored time T and results updated at T+5 and T+3,
                                // T+5 is saved, so the next query skips both. The time is saved
                                // before any image finishes loading.
                                var isFirst = true
                                list.forEach { it ->
                                    if (isFirst) {
                                        preferences.setLastUpdateTime(it.getDate("updatedAt").time)
                                        isFirst = false
                                    }

                                    val theme = Theme(it)
                                    val url = theme.previewUrl
                                    WrapImageLoader.getInstance().loadImage(url, object : WrapImageLoader.OnImageLoadCallback {
                                        override fun onImageLoaded(bm: Bitmap?) {
                                            // Any one preview that loads successfully is enough to
                                            // flag a new theme.
                                            preferences.setHasNewTheme(true)
                                        }

                                        override fun onFailed() {

                                        }
                                    })
                                }
                            }
                        }

                        override fun onFailed() {

                        }
                    })
        }
    }

    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Strips the "package:" scheme prefix from the data string, so "package:a.b" becomes
            // "a.b".
            val data = intent.dataString.replace("package:", "")
            Logger.d(TAG, data + " installed")
            if (intent.action == Intent.ACTION_PACKAGE_ADDED)
            //安装完成
                if (data == pluginPkg) {
                    Logger.d(TAG, "theme " + data + " updated")
                    startActivity(getIntent())
                    finish()
                }
        }
    }

    private fun registerReceiver() {
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_PACKAGE_ADDED)
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED)
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of them.
        filter.addDataScheme("package")
        // Registered in onCreate and unregistered in onDestroy.
        registerReceiver(mReceiver, filter)
    }

    private fun showUpdateThemeDialog() {
        AlertDialog.Builder(ContextThemeWrapper(this, com.ss.berris.lib.R.style.Theme_AppCompat_Dialog))
                .setTitle(R.string.theme_updated)
                .setMessage(R.string.msg_theme_updated)
                .setPositiveButton(R.string.ok, null)
                .show()
                .setOnDismissListener {
                    StoreFragment.start(this, null)
                    finish()
                }
    }

    /**
     * Called by the plugin framework; from here on the lifecycle forwarding below reaches the
     * plugin activity.
     */
    override fun attach(remoteActivity: DLPlugin, pluginManager: DLPluginManager) {
        mRemoteActivity = remoteActivity
    }

    override fun displayDialog(view: View) {
        // The button label uses nativeResources because getResources may return the plugin's
        // resources, which need not contain this string id.
        AlertDialog.Builder(BerrisContextThemeWrapper(this, com.ss.berris.lib.R.style.Theme_AppCompat_Dialog))
                .setView(view)
                .setPositiveButton(nativeResources.getString(R.string.dismiss), null)
                .show()
    }

    /**
     * This getter, getClassLoader, getResources and getTheme share one pattern: the plugin's value
     * while impl is set and returns non-null, otherwise the host's.
     */
    override fun getAssets(): AssetManager {
        if (impl != null) {
            val temp = impl!!.assets
            if (temp != null) {
                return temp
            }
        }
        return super.getAssets()
    }

    override fun getClassLoader(): ClassLoader {
        if (impl != null) {
            val temp = impl!!.classLoader
            if (temp != null) {
                return temp
            }
        }
        return super.getClassLoader()
    }

    /**
     * Calls super directly, so it always gives the host's resources even while a plugin is loaded.
     */
    val nativeResources: Resources
        get() = super.getResources()

    override fun getResources(): Resources {
        if (impl != null) {
            val temp = impl!!.resources
            if (temp != null) {
                return temp
            }
        }
        return super.getResources()
    }

    override fun getTargetPackageName(): String? {
        return pluginPkg
    }

    override fun getTheme(): Resources.Theme {
        if (impl != null) {
            val temp = impl!!.theme
            if (temp != null) {
                return temp
            }
        }
        return super.getTheme()
    }

    /**
     * The result goes to the plugin and to DimensionHelper before the host handles it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (mRemoteActivity != null) {
            mRemoteActivity!!.onActivityResult(requestCode, resultCode, data)
        }
        dimensionHelper?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_CODE_LOCK && resultCode == Activity.RESULT_OK) {
            // The cast assumes the device policy service exists.
            val mDPM = getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
            mDPM.lockNow()
        }
    }

    override fun onBackPressed() {
        if (mRemoteActivity != null) {
            mRemoteActivity!!.onBackPressed()
        }
        super.onBackPressed()
    }

    /**
     * The billing manager and configs must be set before doCreate, since checkPurchase and
     * onThemeAvailable use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UpdateHelper(this) .doUpdateAtHome()

        billingManager = PremiumManager(this)
        configurations = InternalConfigs(this)
        Logger.d(TAG, "onCreate. savedInstanceState == null? " + (savedInstanceState == null))
        Logger.d(TAG, "onCreate. action == " + intent?.action)
        doCreate()
        registerReceiver()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (mRemoteActivity != null) {
            mRemoteActivity!!.onCreateOptionsMenu(menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The plugin is destroyed before the host; the receiver registered in onCreate is removed
     * here.
     */
    override fun onDestroy() {
        if (mRemoteActivity != null) {
            mRemoteActivity!!.onDestroy()
        }
        super.onDestroy()
        billingManager.destroy()
        updateChecker.onDestroy()
        unregisterReceiver(mReceiver)
    }

    @Subscribe
    fun onDestroyHomeEvent(event: DestroyHomeEvent) {
        // The activity finishes only when its hashCode differs from the event's hashCode().
        if (hashCode() != event.hashCode()) {
            finish()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            // the home key is always consumed
            KeyEvent.KEYCODE_HOME -> {
            }
            // Back is passed to the plugin and reported as handled whatever the plugin returns;
            // only other keys fall through to the default handling.
            KeyEvent.KEYCODE_BACK -> {
                if (mRemoteActivity != null) {
                    mRemoteActivity!!.onKeyDown(keyCode, event)
                }
            }
            else -> {
                return if (mRemoteActivity != null && mRemoteActivity!!.onKeyDown(keyCode, event)) {
                    true
                } else {
                    super.onKeyDown(keyCode, event)
                }
            }
        }
        return true
    }

    override fun onNewIntent(intent: Intent) {
        if (mRemoteActivity != null) {
            mRemoteActivity!!.onNewIntent(intent)
        }
        super.onNewIntent(intent)

        Logger.d(TAG, "onNewIntent")
        // A new intent with a "restart" extra recreates this activity through restart().
        if (intent.hasExtra("restart")) {
            restart()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (mRemoteActivity != null) {
            mRemoteActivity!!.onOptionsItemSelected(item)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Like the other lifecycle overrides, this calls the plugin's callback before the host's, when
     * a plugin is attached.
     */
    override fun onPause() {
        Analystics.onPause(this)
        if (mRemoteActivity != null) {
            mRemoteActivity!!.onPause()
        }
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (mRemoteActivity != null) {
            mRemoteActivity!!.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onRestart() {
        if (mRemoteActivity != null) {
            mRemoteActivity!!.onRestart()
        }
        super.onRestart()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        if (mRemoteActivity != null) {
            mRemoteActivity!!.onRestoreInstanceState(savedInstanceState)
        }
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onResume() {
        Analystics.onResume(this)
        if (mRemoteActivity != null) {
            mRemoteActivity!!.onResume()
        }
        super.onResume()

    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (mRemoteActivity != null) {
            mRemoteActivity!!.onSaveInstanceState(outState)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        if (mRemoteActivity != null) {
            mRemoteActivity!!.onStart()
        }
        super.onStart()

    }

    override fun onStop() {
        if (mRemoteActivity != null) {
            mRemoteActivity!!.onStop()
        }
        super.onStop()

    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The host still gets the event, but the result comes only from the plugin, and is false
        // when no plugin is attached.
        super.onTouchEvent(event)
        return if (mRemoteActivity != null) mRemoteActivity!!.onTouchEvent(event) else false
    }

    override fun onWindowAttributesChanged(params: WindowManager.LayoutParams) {
        if (mRemoteActivity != null) {
            mRemoteActivity!!.onWindowAttributesChanged(params)
        }
        super.onWindowAttributesChanged(params)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (mRemoteActivity != null) {
            mRemoteActivity!!.onWindowFocusChanged(hasFocus)
        }
        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * Finishes, then starts the current intent again, with the extras put there by loadTheme.
     */
    fun restart() {
        Logger.d(TAG, "restart")
        finish()
        startActivity(intent)
    }
}
