/*
 * Shows a full-screen menu of home-screen options for the current theme plugin, fading in a list
 * of rows and an animated close button, and closes itself once an option finishes. The companion
 * builds the extras bundle from the plugin's capabilities: a bit flag, default colors and sizes, a
 * wallpaper file and instant runs. The activity later reads that bundle back from its intent. Each
 * row is a HomeConfig holding a Runnable, and a locked row opens the premium dialog instead.
 * Wallpaper choice goes either to an image picker (after a permission request and
 * onActivityResult) or to a color picker, and both save to BerrisPreference and post a
 * WallpaperSelectedEvent.
 */
package com.ss.berris.configs

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.SimpleClickListener
import com.kbeanie.multipicker.api.entity.ChosenImage
import com.ryg.dynamicload.DLPlugin
import com.ss.a2is.matrix.R
import com.ss.aris.open.console.functionality.ITextureAris
import com.ss.berris.IIconic
import com.ss.berris.IKeyboard
import com.ss.berris.IKeyboardV24
import com.ss.berris.IKeyboardV26
import com.ss.berris.ITexture
import com.ss.berris.ITextureSize
import com.ss.berris.IWallpaper
import com.ss.berris.analystics.Analystics
import com.ss.berris.billings.PremiumChangeEvent
import com.ss.berris.home.LauncherPref
import com.ss.berris.impl.BerrisPreference
import com.ss.berris.store.StoreFragment
import com.ss.common.base.ActivityHelper
import com.ss.common.base.BaseActivity

import indi.shinado.piping.bridge.IInstantRun
import indi.shinado.piping.bridge.INotification

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import purchase.GoPremiumDialog
import purchase.PremiumStateListener
import purchase.PremiumManager

import java.io.File
import java.io.FileOutputStream
import java.io.Serializable

class HomeConfigActivity : BaseActivity() {

    val TAG_REPORT = "HomeConfig"

    companion object {

        /**
         * Public read, private write bundle keys; EXTRA_TEXT_COLOR also serves as the prefix of
         * the per-type keys written by putTextColorExtra.
         */
        var EXTRA_TEXT_SIZE = "textSize"
            private set
        var EXTRA_TEXT_COLOR = "textColor"
            private set
        var EXTRA_KEYBOARD_BUTTON_COLOR = "keyboardButtonColor"
            private set
        var EXTRA_KEYBOARD_TEXT_COLOR = "keyboardTextColor"
            private set
        var EXTRA_KEYBOARD_BACKGROUND = "keyboardBackgroundColor"
            private set
        var EXTRA_KEYBOARD_STYLE = "keyboardStyle"
            private set

        private fun bitmapToFile(context: Context, bitmap: Bitmap, pkg: String): String {
            val files = context.filesDir
            val wallpaperDir = files.absolutePath
            val wallpaper = File(wallpaperDir, "$pkg.jpg")

            if (wallpaper.exists()) {
                return "file://$wallpaper"
            } else {
                val fo = FileOutputStream(wallpaper)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fo)
                fo.flush()
                fo.close()
                return "file://$wallpaper"
            }
        }

        /**
         * Opens this screen without animation, carrying the extras that getBundle builds for the
         * plugin.
         */
        fun start(context: Activity, theme: DLPlugin, pkg: String) {
            val intent = Intent(context, HomeConfigActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            intent.putExtras(getBundle(context, theme, pkg))
            context.startActivity(intent)
        }

        /**
         * Each interface the plugin implements ORs one ConfigurationFragment bit into "flag" and
         * stores that interface's defaults; e.g. a plugin that is both ITexture and ITextureSize
         * gets CONFIG_TEXTURE or CONFIG_TEXTURE_SIZE plus text color and text size, while a plugin
         * with none of them gets flag 0, which later hides the Config row.
         */
        fun getBundle(context: Context, plugin: DLPlugin, s: String): Bundle {
            val bundle = Bundle()
            var flag = 0
            if (plugin is ITexture) {
                flag = flag or ConfigurationFragment.CONFIG_TEXTURE
                bundle.putInt(EXTRA_TEXT_COLOR, plugin.defaultTextColor)
            }
            if (plugin is ITextureAris) {
                flag = flag or ConfigurationFragment.CONFIG_TEXTURE_ARIS
                putTextColorExtra(bundle, plugin, ITextureAris.ColorType.APP)
                putTextColorExtra(bundle, plugin, ITextureAris.ColorType.CONTACT)
                putTextColorExtra(bundle, plugin, ITextureAris.ColorType.PIPE)
            }
            if (plugin is ITextureSize) {
                flag = flag or ConfigurationFragment.CONFIG_TEXTURE_SIZE
                bundle.putInt(EXTRA_TEXT_SIZE, plugin.defaultTextSize)
            }
            if (plugin is IKeyboard) {
                flag = flag or ConfigurationFragment.CONFIG_KEYBOARD
                bundle.putInt(EXTRA_KEYBOARD_BACKGROUND, plugin.defaultKeyboardBackground)
                bundle.putInt(EXTRA_KEYBOARD_TEXT_COLOR, plugin.defaultKeyboardTextColor)
                bundle.putInt(EXTRA_KEYBOARD_STYLE, plugin.defaultKeyboardStyle)

                // The V24 and V26 bits are tested only inside the IKeyboard branch, so a plugin
                // gets them only if it is also an IKeyboard.
                if (plugin is IKeyboardV24) {
                    flag = flag or ConfigurationFragment.CONFIG_KEYBOARD_V24
                    bundle.putInt(EXTRA_KEYBOARD_BUTTON_COLOR, plugin.defaultKeyboardButtonColor)
                }
                if (plugin is IKeyboardV26) {
                    flag = flag or ConfigurationFragment.CONFIG_KEYBOARD_V26
                }
            }
            if (plugin is INotification) {
                flag = flag or ConfigurationFragment.CONFIG_FEED
            }

            if (plugin is IInstantRun) {
                flag = flag or ConfigurationFragment.CONFIG_INSTANT_RUN
            }

            if (plugin is IIconic) {
                flag = flag or ConfigurationFragment.CONFIG_ICON
            }

            bundle.putInt("flag", flag)
            bundle.putString("pkg", s)
            if (plugin is IWallpaper && plugin.defaultWallpaper != null) {
                try {
                    val id = Integer.parseInt(plugin.defaultWallpaper!!.replace("drawable://", ""))
                    val act = plugin as? Activity
                    if (act != null) {
                        val bmp = BitmapFactory.decodeResource(act.resources, id)
                        bundle.putString("wallpaper", bitmapToFile(context, bmp, s))
                    }
                } catch (e: Exception) {
                    //ignore who cares
                }

            }

            if (plugin is IInstantRun) {
                // The result of getInstantRunnable() must be Serializable or null, because the
                // cast sits outside the try block above.
                bundle.putSerializable("instantRuns", plugin.getInstantRunnable() as Serializable?)
            }
            return bundle
        }

        private fun putTextColorExtra(bundle: Bundle, aris: ITextureAris, type: ITextureAris.ColorType) {
            // Key is EXTRA_TEXT_COLOR followed by the type's string form, so each ColorType gets
            // its own entry.
            bundle.putInt("$EXTRA_TEXT_COLOR$type", aris.getDefaultTextColor(type))
        }

    }

    /**
     * Filled by addData; onPremiumChanged relies on the wallpaper row being at index 1.
     */
    val adapter: BaseQuickAdapter<HomeConfig, BaseViewHolder> = HomeConfigAdapter(R.layout.layout_item_home_config)
    /**
     * Milliseconds used for the enter and exit animations and for the delay before finish in
     * exit().
     */
    val DURATION = 240L
    lateinit var bPref: BerrisPreference
    /**
     * When true the wallpaper row is unlocked; set first in initBillingManager and then by premium
     * callbacks and events.
     */
    var isPremium = false
    lateinit var currentPkg: String

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult does not compare
     * against it.
     */
    val MY_PERMISSIONS_REQUEST = 1203

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_config)
        ActivityHelper.setup(this)
        // Needed so onWallpaperSetEvent and onPremiumChange receive bus events; onDestroy
        // unregisters.
        EventBus.getDefault().register(this)
        Analystics.report(this, TAG_REPORT, "display")

        bPref = BerrisPreference(this)

        // Must run after bPref is assigned, since it reads bPref.isPremium, and before animate()
        // builds the rows whose lock state depends on isPremium.
        initBillingManager()

        // The launcher intent must exist or the !! throws; its pluginPackage keys the wallpaper
        // preference and the store screen.
        val intent = LauncherPref(this).getLauncherIntent()!!
        currentPkg = intent.pluginPackage

        // Created up front so onActivityResult can submit results to it; the callback is attached
        // later in doPickImage.
        imagePicker = com.kbeanie.multipicker.api.ImagePicker(this)
        imagePicker.shouldGenerateMetadata(false)
        imagePicker.shouldGenerateThumbnails(false)

        findViewById(R.id.btn_close).setOnClickListener { exit() }

        initRecyclerView()

        animate()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    lateinit var billingManager: PremiumManager

    private fun initBillingManager() {
        val intent = intent

        val flag = intent.getIntExtra("flag", 0)
        // Starts unlocked if the stored state is premium or the theme lacks the
        // CONFIG_TEXTURE_ARIS bit, so only Aris-texture themes can start locked; refreshPremium
        // may override this through onPremiumChanged.
        isPremium = bPref.isPremium || !check(flag, ConfigurationFragment.CONFIG_TEXTURE_ARIS)

        billingManager = PremiumManager(this)
        billingManager.refreshPremium(this, object : PremiumStateListener {
            override fun onPremiumChanged(isPremium: Boolean) {
                this@HomeConfigActivity.onPremiumChanged(isPremium)
            }
        })
    }

    private fun initRecyclerView() {
        val recyclerView = findViewById(R.id.recyclerView) as RecyclerView
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.itemAnimator = ConfigAnimator()
        recyclerView.addOnItemTouchListener(object : SimpleClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            }

            override fun onItemChildLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            }

            // A locked row reports the event and shows GoPremiumDialog; any other row runs its own
            // Runnable.
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val item = adapter.getItem(position) as HomeConfig
                if (item.locked) {
                    Analystics.report(this@HomeConfigActivity, TAG_REPORT, "goPremium")
                    GoPremiumDialog(this@HomeConfigActivity, billingManager).show()
                } else {
                    item.runnable.run()
                }
            }

            override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            }

        })
    }

    /**
     * True only when every bit of flag is set in flags, e.g. flags 0b0110 with flag 0b0010 gives
     * true, with flag 0b1010 gives false.
     */
    private fun check(flags: Int, flag: Int): Boolean {
        return (flags and flag) == flag
    }

    private fun addData() {
        // Rows are posted 100 ms later and inserted in one range notification, in a fixed order:
        // themes, wallpaper (index 1), the optional config row, then restart.
        Handler().postDelayed({
            val flag = intent.getIntExtra("flag", 0)

            adapter.data.add(HomeConfig(R.drawable.ic_config_theme, R.string.config_themes, Runnable {
                StoreFragment.start(this@HomeConfigActivity, currentPkg, intent.getStringExtra("wallpaper"))
                finish()
            }))

            // The fourth argument is the lock state, taken from isPremium at the moment the rows
            // are built.
            adapter.data.add(HomeConfig(R.drawable.ic_config_wallpaper, R.string.config_wallpaper, Runnable { chooseWallpaper() }, !isPremium))

            // The Config row appears only if at least one capability bit was set by getBundle.
            if (flag > 0) {
                adapter.data.add(HomeConfig(R.drawable.ic_settings, R.string.config, Runnable { goConfig() }))
            }
            adapter.data.add(HomeConfig(R.drawable.ic_restart, R.string.restart, Runnable { restart() }))

            adapter.notifyItemRangeInserted(0, adapter.data.size)
        }, 100)
    }

    /**
     * Posts a RestartEvent for subscribers elsewhere and closes this screen without a transition.
     */
    private fun restart() {
        overridePendingTransition(0, 0)
        EventBus.getDefault().post(RestartEvent())
        finish()
    }

    @SuppressLint("WrongViewCast")
    private fun animate() {
        addData()

        // The root fades from 0 to 1 while the close button scales and fades in and spins from 720
        // degrees back to 0 with an overshoot, all over DURATION.
        findViewById(R.id.root).apply {
            alpha = 0f
            animate().alpha(1f).setDuration(DURATION).start()
        }

        findViewById(R.id.btn_close).apply {
            scaleX = 0f
            scaleY = 0f
            alpha = 0f
            rotation = 720f

            animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(DURATION).setInterpolator(OvershootInterpolator()).rotation(0f).start()
        }
    }

    @SuppressLint("WrongViewCast")
    private fun exit() {
        // Rows are cleared first, then the fade and spin run in reverse; finish is delayed by
        // DURATION so both animations can complete.
        adapter.clear()

        findViewById(R.id.root).apply {
            animate().alpha(0F).setDuration(DURATION).start()
        }

        findViewById(R.id.btn_close).apply {
            animate().scaleX(0f).scaleY(0f).alpha(0f).setDuration(DURATION).setInterpolator(DecelerateInterpolator()).rotation(720f).start()
        }

        Handler().postDelayed({
            overridePendingTransition(0, 0)
            finish()
        }, DURATION)
    }

    lateinit var imagePicker: com.kbeanie.multipicker.api.ImagePicker

    private fun chooseWallpaper() {
        // Option 0 starts the permission request for an image and option 1 opens the color picker;
        // the dialog is dismissed after either.
        AlertDialog.Builder(this).setSingleChoiceItems(R.array.selection_wallpaper, 0, DialogInterface.OnClickListener({ di, i ->
            when (i) {
                0 -> {
                    pickImage()
                }
                1 -> {
                    pickColor()
                }
            }
            di.dismiss()
        })).show()
    }

    private fun doPickImage() {
        imagePicker.setImagePickerCallback(object : com.kbeanie.multipicker.api.callbacks.ImagePickerCallback {
            override fun onError(message: String?) {
            }

            override fun onImagesChosen(images: List<ChosenImage>?) {
                if (images != null && images.isNotEmpty()) {
                    val url = images[0].originalPath

                    if (url != null && url.isNotEmpty()) {
                        val finalUrl = if (url.contains("://")) url else "file://$url"

                        bPref.setWallpaper(currentPkg, finalUrl)

                        // Besides this direct finish, the posted event also reaches
                        // onWallpaperSetEvent, which calls finish again.
                        EventBus.getDefault().post(WallpaperSelectedEvent(finalUrl))

                        finish()
                    }
                }

            }
        })
        // Metadata and thumbnail generation are turned off again just before launching the picker.
        imagePicker.shouldGenerateMetadata(false)
        imagePicker.shouldGenerateThumbnails(false)
        imagePicker.pickImage()
    }

    private fun pickImage() {
        // Only asks for both storage permissions; picking continues in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), MY_PERMISSIONS_REQUEST)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Proceeds only with at least two results and both of the first two granted; a denial or
        // an empty (cancelled) result does nothing.
        if (grantResults.size > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            doPickImage()
        }
    }

    private fun pickColor() {
        // A color wallpaper is stored as a decimal int string; if the stored value is a URI or
        // fails to parse, the picker starts at -1, which is opaque white as an ARGB int.
        var initColor = -1
        try {
            initColor = bPref.getWallpaper(currentPkg).toInt()
        } catch (e: Exception) {

        }

        com.flask.colorpicker.builder.ColorPickerDialogBuilder.with(this)
                .initialColor(initColor)
                .setPositiveButton(R.string.ok, object : com.flask.colorpicker.builder.ColorPickerClickListener {
                    override fun onClick(d: DialogInterface, selectedColor: Int, allColors: Array<out Int>?) {
                        // Saved in the same decimal form that pickColor parses, e.g. opaque black
                        // is "-16777216".
                        bPref.setWallpaper(currentPkg, selectedColor.toString())

                        EventBus.getDefault().post(WallpaperSelectedEvent(selectedColor.toString()))

                        d.dismiss()
                        finish()
                    }
                }).build().show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // request code used by the image picker
        if (requestCode == 3111) {
            // Hands the result to the picker, which then calls the callback set in doPickImage.
            imagePicker.submit(data)
        }
    }

    @Subscribe
    fun onWallpaperSetEvent(event: WallpaperSelectedEvent) {
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back runs the animated exit instead of the default finish.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit()
            true
        } else super.onKeyDown(keyCode, event)
    }

    private fun goConfig() {
        // Forwards this screen's extras unchanged, flag and defaults included; the !! requires
        // extras to be present.
        ConfigurationFragment.start(this, intent.extras!!)
        finish()
    }

    private fun onPremiumChanged(isPremium: Boolean) {
        this.isPremium = isPremium
        // Assumes the wallpaper row is at index 1; if getItem returns null because addData has not
        // run yet, only the field is updated and the rows built later use it.
        adapter.getItem(1)?.locked = !isPremium
        adapter.notifyItemChanged(1)
    }

    @Subscribe
    fun onPremiumChange(event: PremiumChangeEvent) {
        onPremiumChanged(event.isPremium())
    }

}
