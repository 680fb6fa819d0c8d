/*
 * Hosts a plugin activity (mRemoteActivity) and applies configuration and premium changes to it.
 * onCreate prepares preferences, registers with the default EventBus and starts a premium refresh
 * that can show a resume-premium dialog. When the plugin target is created, onTargetCreated wires
 * a long-press to the config screen and applies a wallpaper: the one saved for the plugin package,
 * or else the plugin's default. Each @Subscribe handler forwards one event to the plugin only if
 * it implements the matching capability interface, so plugins without that capability ignore the
 * event.
 */
package com.ss.berris.home

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.HorizontalScrollView
import com.ss.a2is.matrix.R
import com.ss.aris.open.console.functionality.ITextureAris
import com.ss.berris.IAdvertising
import com.ss.berris.IKeyboard
import com.ss.berris.IKeyboardV24
import com.ss.berris.IKeyboardV26
import com.ss.berris.ITexture
import com.ss.berris.ITextureSize
import com.ss.berris.IWallpaper
import com.ss.berris.LongClickable
import com.ss.berris.billings.PremiumChangeEvent
import com.ss.berris.configs.ConfigurationFragment
import com.ss.berris.configs.HomeConfigActivity
import com.ss.berris.configs.RestartEvent
import com.ss.berris.configs.TextColorSetEvent
import com.ss.berris.configs.TextSizeChangeEvent
import com.ss.berris.configs.WallpaperSelectedEvent
import com.ss.berris.configs.instant.InstantRunChangeEvent
import com.ss.berris.configs.keyboard.DisplaySymbolChangeEvent
import com.ss.berris.configs.keyboard.InputmethodChangeEvent
import com.ss.berris.configs.keyboard.KeyboardBackgroundColorSetEvent
import com.ss.berris.configs.keyboard.KeyboardButtonColorSetEvent
import com.ss.berris.configs.keyboard.KeyboardStyleSetEvent
import com.ss.berris.configs.keyboard.KeyboardTextColorSetEvent
import com.ss.berris.configs.keyboard.KeyboardVibrationSetEvent
import com.ss.berris.impl.BerrisPreference
import com.ss.berris.store.StoreFragment
import com.ss.common.Logger
import com.ss.common.WrapImageLoader
import indi.shinado.piping.bill.PurchaseItem
import indi.shinado.piping.bridge.IConfigBridge
import indi.shinado.piping.bridge.IInstantRun
import indi.shinado.piping.bridge.INotification
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.feed.NotificationEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import purchase.GoPremiumDialog
import purchase.PremiumManager
import purchase.PremiumStateListener

class Home : BaseHome(), IAdvertising, IConfigBridge {
    /**
     * Ads show only for non-premium users, and only when the preference's "interstitial" timing
     * check passes.
     */
    override fun shouldDisplayAd(): Boolean {
        return !bPref.isPremium() && bPref.shouldDisplayAd("interstitial")
    }

    override fun onAdDismissed() {
        // The dismissal time is stored before the upsell dialog opens, so the next shouldDisplayAd
        // call measures its interval from this ad.
        bPref.updateLastDisplayAdTime("interstitial")
        GoPremiumDialog(this@Home, billingManager)
                .setTitleRes(R.string.no_more_ads)
                .setPurchaseButtonText(R.string.remove_ads)
                .show()
    }

    /**
     * Assigned before super.onCreate, so it is ready before base-class setup runs; reading it
     * before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var bPref: BerrisPreference

    override fun onCreate(savedInstanceState: Bundle?) {
        bPref = BerrisPreference(this)
        super.onCreate(savedInstanceState)

        // This pairs with unregister in onDestroy; without it the default bus would keep the
        // destroyed activity and keep delivering events to it.
        EventBus.getDefault().register(this)

        checkPremium()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun checkPremium(){
        // The dialogs in onAdDismissed and displayResumePremiumDialog use the billingManager
        // assigned here.
        billingManager = PremiumManager(this@Home)
        billingManager.refreshPremium(this, object : PremiumStateListener {
            override fun onPremiumChanged(isPremium: Boolean) {
                if(!isPremium){
                    // A lost premium state records when it was lost and prompts the user straight
                    // away.
                    configurations.setPremiumCancelledTime()

                    displayResumePremiumDialog()
                }else{
                    // refreshPremium has stored the flag; a premium found again ends the resume prompts.
                    configurations.clearPremiumCancelledTime()
                }
            }

        })

        // This check reads the stored cancellation state and does not depend on the listener
        // above, so an earlier loss can still prompt on launch.
        if( configurations.shouldDisplayResumePremiumDialog()){
            displayResumePremiumDialog()
        }
    }

    private fun displayResumePremiumDialog(){
        GoPremiumDialog(this, billingManager, object : GoPremiumDialog.PremiumDialogCallback {
            override fun onPurchasesUpdated(p: PurchaseItem?) {

            }

            // Declining resets the host configurations and the plugin's internal configs, then
            // restarts, so the plugin comes back with default settings.
            override fun onCancelClicked() {
                configurations.resetAll()
                // An unset pluginPkg falls back to an empty key.
                InternalConfigs(this@Home, pluginPkg ?: "").resetAll()
                restart()
            }

            override fun onPurchaseCancelled(p: PurchaseItem?) {

            }
        }, true).show()
    }

    override fun onTargetCreated() {
        Logger.d(TAG, "onTargetCreated: ${mRemoteActivity?.javaClass?.name}")
        // Only LongClickable plugins get the long-press shortcut to HomeConfigActivity; a null
        // longClickableView leaves nothing wired, which the log reports.
        if(mRemoteActivity != null && mRemoteActivity is LongClickable){
            val view: View? = (mRemoteActivity as LongClickable).longClickableView
            Logger.d(TAG, "view == null? ${view == null}")

            view?.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(clicked: View?): Boolean {
                    HomeConfigActivity.start(this@Home, mRemoteActivity!!, pluginPkg?:"")
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true
                }
            })
        }

        if(mRemoteActivity is IWallpaper){
            // An empty result means nothing is saved for this package; the plugin's
            // defaultWallpaper is then used, unless it is null.
            val wp = bPref.getWallpaper(pluginPkg?:"")
            if(wp.isNotEmpty()) {
                setWallpaper(wp)
            }else{
                val defaultWallpaper = (mRemoteActivity as IWallpaper).defaultWallpaper
                if(defaultWallpaper != null){
                    setWallpaper(defaultWallpaper)
                }
            }
        }
    }

    // The value is either a color, a wallpaper bundled with the plugin, or an image to load
    private fun setWallpaper(wp: String) {
        val wallpaperView = (mRemoteActivity as IWallpaper).getWallpaperView()
        try{
            // A plain integer string such as "-1" is applied as an ARGB color int; any other text
            // throws NumberFormatException and falls through to the image branches.
            val color = Integer.parseInt(wp)

            val viewParent = wallpaperView.parent
            // When the wallpaper view sits inside a HorizontalScrollView, the color goes on the
            // scroll container, not on the image.
            if(viewParent is HorizontalScrollView){
                viewParent.setBackgroundColor(color)
            }else {
                wallpaperView.setImageDrawable(ColorDrawable(color))
            }

        }catch(e: NumberFormatException){
            if(wp.contains((mRemoteActivity as Activity).packageName)){
                val defaultWallpaper = (mRemoteActivity as IWallpaper).defaultWallpaper
                wallpaperView.setImageResource(Integer.parseInt(defaultWallpaper.replace("drawable://", "")))
            }else {
                // Any other string goes to the image loader, which loads it into the view at a
                // fixed height.
                WrapImageLoader.getInstance().displayImageFixHeight(wp, wallpaperView)
            }
        }
    }

    override fun store() {
        StoreFragment.start(this, pluginPkg?:"")
    }

    override fun config() {
        // Requires a created plugin; the !! throws if mRemoteActivity is still null.
        ConfigurationFragment.start(this, HomeConfigActivity.getBundle(this, mRemoteActivity!!, pluginPkg ?: ""))
    }

    @Subscribe
    fun onInstantRunChanged(event: InstantRunChangeEvent){
        if(mRemoteActivity is IInstantRun){
            (mRemoteActivity as IInstantRun).updateInstantRuns()
        }
    }

    /**
     * Three handlers share this name; EventBus picks a handler by its parameter's event type, so
     * the shared name does not cause clashes.
     */
    @Subscribe
    fun onKeyboardStyleSet(event: DisplaySymbolChangeEvent){
        if(mRemoteActivity is IKeyboard){
            (mRemoteActivity as IKeyboard).displaySymbols(event.value)
        }
    }

    @Subscribe
    fun onKeyboardStyleSet(event: KeyboardVibrationSetEvent){
        if(mRemoteActivity is IKeyboard){
            (mRemoteActivity as IKeyboard).setKeyboardVibrate(event.value)
        }
    }

    @Subscribe
    fun onKeyboardStyleSet(event: KeyboardStyleSetEvent){
        if(mRemoteActivity is IKeyboard){
            (mRemoteActivity as IKeyboard).setKeyboardStyle(event.value)
        }
    }

    @Subscribe
    fun onKeyboardTextColorSet(event: KeyboardTextColorSetEvent){
        if(mRemoteActivity is IKeyboard){
            (mRemoteActivity as IKeyboard).setKeyboardTextColor(event.value)
        }
    }

    @Subscribe
    fun onKeyboardButtonColorSet(event: KeyboardButtonColorSetEvent){
        // Button color needs the newer IKeyboardV24 interface; plugins with only IKeyboard ignore
        // this event.
        if(mRemoteActivity is IKeyboardV24){
            (mRemoteActivity as IKeyboardV24).setKeyboardButtonColor(event.value)
        }
    }

    @Subscribe
    fun onKeyboardBackgroundColorSet(event: KeyboardBackgroundColorSetEvent){
        if(mRemoteActivity is IKeyboard){
            (mRemoteActivity as IKeyboard).setKeyboardBackground(event.value)
        }
    }

    @Subscribe
    fun onInputMethodChangeEvent(event: InputmethodChangeEvent){
        // Input-method changes reach only plugins implementing IKeyboardV26.
        if(mRemoteActivity is IKeyboardV26){
            (mRemoteActivity as IKeyboardV26).setInputMethod(event.method)
        }
    }

    @Subscribe
    fun onTextColorSet(event: TextColorSetEvent){
        if(mRemoteActivity is ITextureAris){
            // BASE colors use ITexture's single-argument setter; every other type goes to the
            // typed ITextureAris setter.
            if(event.type == ITextureAris.ColorType.BASE) {
                (mRemoteActivity as ITexture).setTextColor(event.value)
            }else {
                (mRemoteActivity as ITextureAris).setTextColor(event.type, event.value)
            }
        }else if(mRemoteActivity is ITexture){
            (mRemoteActivity as ITexture).setTextColor(event.value)
        }
    }

    @Subscribe
    fun onTextSizeChange(event: TextSizeChangeEvent){
        if(mRemoteActivity is ITextureSize){
            (mRemoteActivity as ITextureSize).setTextSize(event.size)
        }
    }

    @Subscribe
    fun onWallpaperSelected(event: WallpaperSelectedEvent){
        if(mRemoteActivity is IWallpaper){
            // This only applies the chosen wallpaper; nothing here stores it for the next
            // onTargetCreated.
            setWallpaper(event.value)
        }
    }

    @Subscribe
    fun onNotificationReceived(event: NotificationEvent){
        if(mRemoteActivity is INotification){
            Logger.d(TAG, "received notification")
            (mRemoteActivity as INotification).onNotificationEvent(event)
        }else{
            Logger.d(TAG, "received notification but activity is not INotification")
        }
    }

    @Subscribe
    fun onPremiumChange(event: PremiumChangeEvent){
        // A purchase from any premium dialog is stored at once, so ads and the resume dialog stop.
        if(event.isPremium()){
            // Only gains of premium are handled here; a loss is handled by the listener in
            // checkPremium.
            bPref.setPremium(true)
            configurations.clearPremiumCancelledTime()
        }
    }

    @Subscribe
    fun onRestartEvent(event: RestartEvent){
        Logger.d(TAG, "onRestartEvent")
        // Lets any component request a restart of the host through the bus.
        restart()
    }
}
