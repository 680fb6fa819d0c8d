/*
 * Shows a scrollable list of setting rows, each group header followed by its entries, built once
 * in onViewCreated from the bit flags and stored values in the fragment arguments. Each row is a
 * ConfigItem whose lambda runs when the row is tapped or toggled. The lambdas open a color, text,
 * wheel or cycling picker, write the result to an InternalConfigs store and post an EventBus event
 * so other parts of the app can react. The adapter draws rows by type and greys out locked rows,
 * offering a premium dialog instead of running the lambda. Some lambdas insert or remove rows by
 * finding a title in adapter.data, so row indexes can shift while the screen is open.
 */
package com.ss.berris.configs

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.aigestudio.wheelpicker.WheelPicker
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.flask.colorpicker.builder.ColorPickerDialogBuilder
import com.iconpack.loader.IconPackChangeEvent
import com.iconpack.loader.IconPackLoader
import com.ss.a2is.matrix.R
import com.ss.aris.open.console.functionality.ITextureAris.ColorType
import com.ss.berris.accounts.RedeemPremiumHelper
import com.ss.berris.billings.PremiumChangeEvent
import com.ss.berris.configs.instant.InstantFileConfigFragment
import com.ss.berris.configs.instant.InstantRunConfigFragment
import com.ss.berris.configs.keyboard.DisplaySymbolChangeEvent
import com.ss.berris.configs.keyboard.InputmethodChangeEvent
import com.ss.berris.configs.keyboard.KeyboardBackgroundColorSetEvent
import com.ss.berris.configs.keyboard.KeyboardButtonColorSetEvent
import com.ss.berris.configs.keyboard.KeyboardStyleSetEvent
import com.ss.berris.configs.keyboard.KeyboardTextColorSetEvent
import com.ss.berris.configs.keyboard.KeyboardVibrationSetEvent
import com.ss.berris.impl.BerrisPreference
import com.ss.berris.impl.Methods
import com.ss.berris.terminal.TerminalActivity
import com.ss.common.WrapImageLoader
import com.ss.common.base.BaseFragment

import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.pipes.impl.action.text.InstantEntity
import indi.shinado.piping.pipes.impl.action.text.RefreshPipeEvent

import kotlinx.android.synthetic.main.fragment_configurations.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import purchase.GoPremiumDialog
import purchase.PremiumManager
import purchase.PremiumStateListener

/**
 * Expects arguments holding a "pkg" string and an int "flag" whose CONFIG_* bits choose the
 * sections; onViewCreated dereferences arguments with !!, so a fragment without arguments throws.
 */
class ConfigurationFragment: BaseFragment() {

    /**
     * Per-package store, opened with the "pkg" argument; most rows read and write here.
     */
    lateinit var configurations: InternalConfigs
    /**
     * Store opened without a package; the folder and notification toggles use it, so they apply
     * across packages.
     */
    lateinit var globalConfigs: InternalConfigs
    lateinit var billingManager: PremiumManager
    lateinit var bPref: BerrisPreference

    /**
     * Read while the rows are built to set each row's locked flag, and updated by
     * onPremiumChanged.
     */
    var isPremium: Boolean = false

    /**
     * Used both as ConfigItem.type and as the adapter's view type; TYPE_TEXT and TYPE_SELECTIONS
     * share one layout.
     */
    val TYPE_COLOR = 1
    val TYPE_TEXT = 2
    val TYPE_BOOLEAN = 3
    val TYPE_SELECTIONS = 4
    val TYPE_GROUP = 10

    companion object {
        fun start(context: Context, bundle: Bundle) {
            TerminalActivity.start(context, ConfigurationFragment::class.java, bundle, 0)
        }

        /**
         * Distinct bits meant to be OR-ed into the "flag" argument; for example 0x0D enables
         * CONFIG_TEXTURE, CONFIG_KEYBOARD and CONFIG_TEXTURE_ARIS.
         */
        val CONFIG_TEXTURE = 0x01
        val CONFIG_ICON = 0x02
        val CONFIG_KEYBOARD = 0x04
        val CONFIG_TEXTURE_ARIS = 0x08
        val CONFIG_TEXTURE_SIZE = 0x10
        val CONFIG_LOCK = 0x20
        val CONFIG_FEED = 0x40
        val CONFIG_KEYBOARD_V24 = 0x80
        val CONFIG_KEYBOARD_V26 = 0x100
        val CONFIG_INSTANT_RUN = 0x200
    }

    class ConfigItem(
            val type: Int,
            val title: Int,
            val description: Int,
            var value: String,
            val lambda: (Int, String) -> Unit = { i, s -> },
            var locked: Boolean = false) : MultiItemEntity {

        // Set only by the selections constructor; convert dereferences it with !! for
        // TYPE_SELECTIONS rows.
        var selections : Array<String>? = null

        // 10 is the group item type
        constructor(title: Int):
                this(10, title, 0, "")

        // Leaves the default lambda, which ignores both arguments.
        constructor(type: Int, title: Int):
                this(type, title, 0, "")

        // BaseMultiItemQuickAdapter calls this to choose the layout registered for this type in
        // the adapter's init block.
        override fun getItemType(): Int {
            return type
        }

        // 4 is the selections item type
        constructor(title: Int, description: Int, value: String, selections: Array<String>, lambda: (Int, String) -> Unit, locked: Boolean):
                this(4, title, description, value, lambda, false) {
            // The delegated call passes false for locked, so the argument is applied here instead;
            // the final locked is the caller's value.
            this.selections = selections
            this.locked = locked
        }

    }

    var redeemPremiumHelper: RedeemPremiumHelper? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null helper means the result is not forwarded anywhere.
        redeemPremiumHelper?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_configurations, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in onViewCreated, so the bus stops delivering events to
        // this fragment once its view is gone.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the posting thread (EventBus's default mode), and onPremiumChanged touches the
     * adapter, so events have to be posted from the main thread.
     */
    @Subscribe
    fun onPremiumChange(premiumChangeEvent: PremiumChangeEvent) {
        onPremiumChanged(premiumChangeEvent.isPremium)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        bPref = BerrisPreference(context)

        // Missing "pkg" becomes "", which is what the per-package store is opened with.
        val pkg = arguments!!.getString("pkg", "")

        configurations = InternalConfigs(context, pkg)
        globalConfigs = InternalConfigs(context)
        // Has to run before the rows are built, since it sets isPremium, which the locked argument
        // of many rows reads.
        initBillingManager()

        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val configItems = ArrayList<ConfigItem>()

        // Falls back to CONFIG_TEXTURE alone, which gives the text color row, the folder section
        // and nothing else from the flag checks.
        val flag = arguments!!.getInt("flag", 0x01)

        // The display header is added even when no texture bit is set.
        configItems.add(ConfigItem(TYPE_GROUP, R.string.title_config_display))
        if (check(flag, CONFIG_TEXTURE)) {
            // Returns the stored color, or the color passed in the arguments when none is stored.
            val textColor = configurations.getTextColor(arguments!!.getInt(HomeConfigActivity.EXTRA_TEXT_COLOR))
            configItems.add(ConfigItem(TYPE_COLOR, com.ss.berris.lib.R.string.title_config_text_color, R.string.desc_config_text_color, textColor.toString(), { i: Int, s: String ->
                selectTextColor(i, ColorType.BASE)
            }, false))
        }

        if (check(flag, CONFIG_TEXTURE_ARIS)) {
            // Rows appear in the order of these calls, and addAfter later depends on the anchor
            // rows already being in the list.
            addTextureAris(flag, configItems)
            addConsole(configItems)
            addResult(configItems)
        }

        if (check(flag, CONFIG_KEYBOARD)) {
            addInputMethod(flag, configItems)
        }

        // Added whatever the flag holds.
        addFolder(configItems)
        if (check(flag, CONFIG_FEED)) {
            addFeed(configItems)
        }

        if (check(flag, CONFIG_INSTANT_RUN)) {
            configItems.add(ConfigItem(R.string.title_config_is_run))
            // Both rows have an empty value, so displayValue shows blank text; the first forwards
            // the "instantRuns" argument cast to a list, or null if absent.
            configItems.add(ConfigItem(TYPE_TEXT, R.string.title_config_config_is_run, R.string.desc_config_config_is_run, "", { i, s: String -> InstantRunConfigFragment.start(context, arguments?.getSerializable("instantRuns") as ArrayList<InstantEntity>?) }, !isPremium))
            configItems.add(ConfigItem(TYPE_TEXT, R.string.title_config_config_is_run, R.string.desc_config_config_is_file, "", { i, s: String -> InstantFileConfigFragment.start(context) }, !isPremium))
        }

        // From here on the adapter owns the list; addAfter and removeAfter edit adapter.data
        // directly.
        adapter.setNewData(configItems)
        recyclerView.adapter = adapter
    }

    private fun initBillingManager() {
        val flag = arguments.getInt("flag", 0)
        // Screens without the CONFIG_TEXTURE_ARIS bit count as premium, so none of their rows
        // start locked; for example flag 0x01 gives isPremium true even for a free user.
        isPremium = bPref.isPremium() || !check(flag, CONFIG_TEXTURE_ARIS)

        billingManager = PremiumManager(context)
        // The listener's result overrides the value set above, except in test versions, where
        // isPremium keeps the preference-based value.
        billingManager.refreshPremium(activity, object: PremiumStateListener {
            override fun onPremiumChanged(isPremium: Boolean) {
                if (!Methods.isTestVersion()) {
                    this@ConfigurationFragment.onPremiumChanged(isPremium)
                }
            }
        })
    }

    private fun onPremiumChanged(isPremium: Boolean) {
        this.isPremium = isPremium
        // Every row, including rows built with locked = false, gets the same lock state here.
        adapter.data.forEach {
            (it.run {
                locked = !isPremium
            })
        }

        // Rebinds all rows, so convert redraws titles in grey or normal color and reattaches
        // listeners that read the new locked flag.
        adapter.notifyDataSetChanged()
    }

    // true when every bit of flag is set in inputFlag
    private fun check(inputFlag: Int, flag: Int): Boolean {
        // The infix `and` binds tighter than `==`, so this is (inputFlag and flag) == flag;
        // check(0x0D, 0x04) is true and check(0x0D, 0x02) is false.
        return inputFlag and flag == flag
    }

    /**
     * Built during construction, after the TYPE_* properties above are set, which addItemType
     * needs.
     */
    private val adapter = object: BaseMultiItemQuickAdapter<ConfigItem, BaseViewHolder>() {
        init {
            addItemType(TYPE_COLOR, R.layout.item_config_color)
            addItemType(TYPE_BOOLEAN, R.layout.item_config_boolean)
            addItemType(TYPE_TEXT, R.layout.item_config_text)
            addItemType(TYPE_SELECTIONS, R.layout.item_config_text)
            addItemType(TYPE_GROUP, R.layout.item_config_group)
        }

        // Both branches set both views, because a recycled holder may still show the image or text
        // of another row.
        private fun displayValue(holder: BaseViewHolder, value: String) {
            if (value.startsWith("drawable://")) {
                holder.setText(R.id.config_value, "")
                holder.setVisible(R.id.config_value_image, true)

                WrapImageLoader.getInstance().displayImage(value, holder.getView<ImageView>(R.id.config_value_image))

            } else {
                holder.setText(R.id.config_value, value)
                holder.setVisible(R.id.config_value_image, false)
            }
        }

        override fun convert(helper: BaseViewHolder, item: ConfigItem) {
            // Captured at bind time. The click listeners read the row's position when clicked,
            // because rows inserted or removed above move it. selectColor and pickValues use it as
            // an index into adapter.data, so adapter position must equal the list index.
            val position = helper.adapterPosition
            // Group rows carry only a title, so they return before any listener is attached.
            if (item.type == TYPE_GROUP) {
                helper.setText(R.id.config_group, item.title)
                return
            }

            helper.setText(R.id.config_title, item.title)
            // 0 marks a row built without a description, such as those made by the short
            // constructors.
            if (item.description != 0) {
                helper.setText(R.id.config_desc, item.description)
            }

            val title = helper.getView<TextView>(R.id.config_title)

            // A locked row is greyed out and shows a lock icon at the right end of its title.
            if (item.locked) {
                helper.setTextColor(R.id.config_title, resources.getColor(R.color.disabledTextColor))
                helper.setTextColor(R.id.config_desc, resources.getColor(R.color.disabledTextColor))
                title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_locked, 0)
            } else {
                helper.setTextColor(R.id.config_title, resources.getColor(R.color.baseTextColor))
                helper.setTextColor(R.id.config_desc, resources.getColor(R.color.secondaryTextColor))
                title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }

            when (item.type) {
                TYPE_COLOR -> {
                    // The value must parse as an int color; a non-numeric value throws
                    // NumberFormatException.
                    helper.setBackgroundColor(R.id.config_value, item.value.toInt())
                }

                TYPE_BOOLEAN -> {
                    // A recycled switch still has the listener of the row it showed before.
                    helper.setOnCheckedChangeListener(R.id.config_value, null)
                    helper.setChecked(R.id.config_value, item.value.toBoolean())
                    helper.setOnCheckedChangeListener(R.id.config_value) { compoundButton, b ->
                        if (item.locked) {
                            // Puts the switch back to its previous state and offers premium
                            // instead of saving.
                            compoundButton.isChecked = !b
                            GoPremiumDialog(activity, billingManager).show()
                        } else {
                            // The row's value is updated before the lambda, so a later rebind
                            // shows the new state; the lambda gets the position captured at bind
                            // time.
                            item.value = b.toString()
                            item.lambda(position, b.toString())
                        }
                    }
                }

                TYPE_TEXT -> {
                    displayValue(helper, item.value)
                }

                TYPE_SELECTIONS -> {
                    // A negative index leaves the value view as it was. value is captured at bind
                    // time and refreshed by the rebind after each tap.
                    val value = item.value.toInt()
                    if (value >= 0)
                        displayValue(helper, item.selections!![value])
                    helper.setOnClickListener(R.id.root) {
                        if (item.locked) {
                            GoPremiumDialog(activity, billingManager).show()
                        } else {
                            // Cycles to the next entry and wraps; with 3 selections, index 2
                            // becomes 3 % 3 = 0.
                            var v = value + 1
                            v %= item.selections!!.size

                            // The lambda sees the new index before item.value changes, then
                            // notifyItemChanged rebinds the row to show it.
                            item.lambda(helper.adapterPosition, v.toString())
                            item.value = v.toString()
                            notifyItemChanged(helper.adapterPosition)
                        }
                    }
                }
            }

            // Text and color rows share this click handler; boolean and selection rows have set
            // their own listeners above.
            if (item.type == TYPE_TEXT || item.type == TYPE_COLOR) {
                helper.setOnClickListener(R.id.root) {
                    if (item.locked) {
                        GoPremiumDialog(activity, billingManager).show()
                    } else {
                        // Passes an empty string: text and color lambdas ignore it and use the
                        // position to find their row.
                        item.lambda(helper.adapterPosition, "")
                    }
                }
            }
        }
    }

    /**
     * Only the user name row shows its stored value; the other three rows show nothing and read
     * the stored text when tapped, so their dialogs start from what is saved.
     */
    private fun addConsole(configItems: MutableList<ConfigItem>) {
        configItems.add(ConfigItem(TYPE_GROUP, com.ss.berris.lib.R.string.title_config_console))
        val userName = configurations.getUserName() ?: ""
        configItems.add(ConfigItem(TYPE_TEXT, R.string.title_config_user_name, R.string.desc_config_user_name, userName, { i, s ->
            input(userName, R.string.title_config_user_name, arrayOf(R.string.desc_config_user_name)) {
                configurations.setUserName(it)
            }
        }, false))

        configItems.add(ConfigItem(TYPE_TEXT, R.string.title_config_init_text, R.string.desc_config_init_text, "", { i, s ->
            val initText = configurations.getInitText()
            // Each hint is a string resource shown as its own line under the input field.
            input(initText, R.string.title_config_init_text, arrayOf(R.string.desc_config_init_text, R.string.config_hint_t, R.string.config_hint_v)) {
                configurations.setInitText(it)
            }
        }, !isPremium))

        configItems.add(ConfigItem(TYPE_TEXT, R.string.title_config_console_output, R.string.desc_config_console_output, "", { i, s ->
            val consoleOutput = configurations.getConsoleOutput()
            input(consoleOutput, R.string.title_config_console_output, arrayOf(R.string.desc_config_console_output, R.string.config_hint_t)) {
                configurations.setConsoleOutput(it)
            }
        }, !isPremium))

        configItems.add(ConfigItem(TYPE_TEXT, R.string.title_config_execute_text, R.string.desc_config_execute_text, "", { i, s ->
            val executingString = configurations.getExecutingString()
            input(executingString, R.string.title_config_execute_text, arrayOf(R.string.desc_config_execute_text, R.string.config_hint_s, R.string.config_hint_n, R.string.config_hint_p, R.string.config_hint_t)) {
                configurations.setExecutingString(it)
            }
        }, !isPremium))
    }

    private fun addResult(configItems: MutableList<ConfigItem>) {
        configItems.add(ConfigItem(TYPE_GROUP, R.string.title_config_result))
        // The stored value is an index into the display_when_empty array, shown as that array's
        // entry.
        val displayOnEmptyInput = configurations.getDisplayOnEmptyInput().toString()
        val values = context!!.resources.getStringArray(R.array.display_when_empty)
        configItems.add(ConfigItem(R.string.title_config_result_display_on_empty, R.string.desc_config_result_display_on_empty, displayOnEmptyInput, values, { i, s ->
            val value = s.toInt()
            configurations.setDisplayOnEmptyInput(value)
            // Posts a refresh so results are redrawn with the new setting.
            EventBus.getDefault().post(RefreshPipeEvent())
        }, false))
    }

    private fun addTextureAris(flag: Int, configItems: MutableList<ConfigItem>) {
        //text color - app
        val appTextColor = configurations.getTextColor(ColorType.APP, arguments!!.getInt(HomeConfigActivity.EXTRA_TEXT_COLOR + ColorType.APP))
        configItems.add(ConfigItem(TYPE_COLOR, R.string.title_config_text_color_app, R.string.desc_config_text_color_app, appTextColor.toString(), { i, s ->
            selectTextColor(i, ColorType.APP)
        }, !isPremium))

        //text color - contacts
        val contactTextColor = configurations.getTextColor(ColorType.CONTACT, arguments!!.getInt(HomeConfigActivity.EXTRA_TEXT_COLOR + ColorType.CONTACT))
        configItems.add(ConfigItem(TYPE_COLOR, R.string.title_config_text_color_contact, R.string.desc_config_text_color_contact, contactTextColor.toString(), { i, s ->
            selectTextColor(i, ColorType.CONTACT)
        }, !isPremium))

        //text color - plugin
        val pluginTextColor = configurations.getTextColor(ColorType.PIPE, arguments!!.getInt(HomeConfigActivity.EXTRA_TEXT_COLOR + ColorType.PIPE))
        configItems.add(ConfigItem(TYPE_COLOR, R.string.title_config_text_color_plugins, R.string.desc_config_text_color_plugins, pluginTextColor.toString(), { i, s ->
            selectTextColor(i, ColorType.PIPE)
        }, !isPremium))

        if (check(flag, CONFIG_TEXTURE_SIZE)) {
            // Stored size with the argument as fallback; it is also passed to selectTextSize to
            // preselect the wheel.
            val textSize = configurations.getTextSize(arguments!!.getInt(HomeConfigActivity.EXTRA_TEXT_SIZE))
            configItems.add(ConfigItem(TYPE_TEXT, com.ss.berris.lib.R.string.title_config_text_size, R.string.desc_config_text_size, configurations.getTextSize(textSize).toString(), { i, s ->
                selectTextSize(i, textSize, com.ss.berris.lib.R.string.title_config_text_size)
            }, !isPremium))
        }
    }

    private fun addInputMethod(flag: Int, configItems: MutableList<ConfigItem>) {
        configItems.add(ConfigItem(R.string.title_config_keyboard))

        // With the V26 bit, a selector chooses the keyboard, and index 0 shows the built-in
        // keyboard rows below it.
        if (check(flag, CONFIG_KEYBOARD_V26)) {
            val inputMethod = configurations.getInputMethod().toString()
            val inputMethods = context!!.resources.getStringArray(R.array.input_method)
            configItems.add(ConfigItem(R.string.title_config_input_method,
                    R.string.desc_config_input_method, inputMethod, inputMethods, { i, s ->
                val inputMethod = s.toInt()

                // Builds the same rows addKeyboard would add, both to insert them and to know how
                // many to remove; with the V24 bit that is 6 rows, otherwise 5.
                val otherItems = ArrayList<ConfigItem>()
                addKeyboard(flag, otherItems)
                if (inputMethod == 0) {
                    addAfter(R.string.title_config_input_method, otherItems)
                } else {
                    removeAfter(R.string.title_config_input_method, otherItems.size)
                }
                configurations.setInputMethod(inputMethod)
                EventBus.getDefault().post(InputmethodChangeEvent(inputMethod))
            }, false))

            // Initial layout follows the stored input method: keyboard rows only when it is 0.
            if (configurations.getInputMethod() == 0) addKeyboard(flag, configItems)
            else addSystemInput(configItems)
        } else {
            // Without the V26 bit there is no selector and the keyboard rows are always listed.
            addKeyboard(flag, configItems)
        }
    }

    private fun addKeyboard(flag: Int, configItems: MutableList<ConfigItem>) {
        val keyboardBackgroundColor = configurations.getKeyboardBackground(arguments!!.getInt(HomeConfigActivity.EXTRA_KEYBOARD_BACKGROUND))
        configItems.add(ConfigItem(TYPE_COLOR, R.string.title_config_keyboard_background, R.string.desc_config_keyboard_background, keyboardBackgroundColor.toString(), { i, s ->
            selectColor(i) { color ->
                configurations.setKeyboardBackground(color)
                EventBus.getDefault().post(KeyboardBackgroundColorSetEvent(color))
            }
        }, !isPremium))

        val keyboardTextColor = configurations.getKeyboardTextColor(arguments!!.getInt(HomeConfigActivity.EXTRA_KEYBOARD_TEXT_COLOR))
        configItems.add(ConfigItem(TYPE_COLOR, R.string.title_config_keyboard_text_color, R.string.desc_config_keyboard_text_color, keyboardTextColor.toString(), { i, s ->
            selectColor(i) { color ->
                configurations.setKeyboardTextColor(color)
                EventBus.getDefault().post(KeyboardTextColorSetEvent(color))
            }
        }, !isPremium))

        if (check(flag, CONFIG_KEYBOARD_V24)) {
            val keyboardButtonColor = configurations.getKeyboardButtonColor(arguments!!.getInt(HomeConfigActivity.EXTRA_KEYBOARD_BUTTON_COLOR))
            configItems.add(ConfigItem(TYPE_COLOR, R.string.title_config_keyboard_button_color, R.string.desc_config_keyboard_button_color, keyboardButtonColor.toString(), { i, s ->
                selectColor(i) { color ->
                    configurations.setKeyboardButtonColor(color)
                    EventBus.getDefault().post(KeyboardButtonColorSetEvent(color))
                }
            }, !isPremium))
        }

        val keyboardStyles = arrayOf("drawable://2131230936", "drawable://2131230934", "drawable://2131230935", "drawable://2131230938", "drawable://2131230937")
        val keyboardStyle = configurations.getKeyboardStyle(arguments!!.getInt(HomeConfigActivity.EXTRA_KEYBOARD_STYLE))
        configItems.add(ConfigItem(R.string.title_config_keyboard_style, R.string.desc_config_keyboard_style, keyboardStyle.toString(), keyboardStyles, { i, s ->
            val style = s.toInt()
            configurations.setKeyboardStyle(style)
            EventBus.getDefault().post(KeyboardStyleSetEvent(style))
        }, !isPremium))

        configItems.add(ConfigItem(TYPE_BOOLEAN, R.string.title_config_keyboard_display_symbols, R.string.desc_config_keyboard_display_symbols, configurations.displaySymbols().toString(), { i, s ->
            val displaySymbols = s.toBoolean()
            configurations.setDisplaySymbols(displaySymbols)
            EventBus.getDefault().post(DisplaySymbolChangeEvent(displaySymbols))
        }, !isPremium))

        // The stored vibration is an index into the keyboard_vibration array.
        val vibration = configurations.getKeyboardVibration()
        val vibrations = context!!.resources.getStringArray(R.array.keyboard_vibration)
        configItems.add(ConfigItem(R.string.title_config_keyboard_vibrate, R.string.desc_config_keyboard_vibrate, vibration.toString(), vibrations, { i, s ->
            val value = s.toInt()
            configurations.setKeyboardVibration(value)
            EventBus.getDefault().post(KeyboardVibrationSetEvent(value))
        }, !isPremium))
    }

    private fun addSystemInput(configItems: MutableList<ConfigItem>) {

    }

    private fun addFeed(configItems: MutableList<ConfigItem>) {
        configItems.add(ConfigItem(R.string.title_config_notification))
        // Enabling shows a toast with the app's name and opens the system notification listener
        // settings; disabling only saves the flag.
        configItems.add(ConfigItem(TYPE_BOOLEAN, R.string.title_config_notification_enable, R.string.desc_config_notification_enable, globalConfigs.isFeedEnabled().toString(), { i, s ->
            val enbale = s.toBoolean()
            globalConfigs.setFeedEnabled(enbale)
            if (enbale) {
                Toast.makeText(context, getString(R.string.please_enable_notification, getString(com.ss.berris.lib.R.string.app_name)), Toast.LENGTH_LONG).show()
                context.startActivity(Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"))
            }
        }, false))
        // Stored in the global store, while the style row below is stored per package.
        configItems.add(ConfigItem(TYPE_BOOLEAN, R.string.title_config_notification_clickable, R.string.desc_config_notification_clickable, globalConfigs.isNotificationClickSupported().toString(), { i, s ->
            val clickable = s.toBoolean()
            globalConfigs.setNotificationClickSupported(clickable)
        }, !isPremium))

        val styles = arrayOf("drawable://2131230929", "drawable://2131230932", "drawable://2131230933", "drawable://2131230930", "drawable://2131230931")
        configItems.add(ConfigItem(R.string.title_config_notification_style, R.string.desc_config_notification_style, configurations.getClickableFeedStyle().toString(), styles, { i, s ->
            val style = s.toInt()
            configurations.setClickableFeedStyle(style)
        }, !isPremium))
    }

    private fun addFolder(configItems: MutableList<ConfigItem>) {
        configItems.add(ConfigItem(TYPE_GROUP, R.string.title_config_folder))
        // Global setting; when true, the icon pack row is added below this toggle as soon as the
        // packs load.
        val displayAppIconInFolder = globalConfigs.displayAppIconInFolder()
        configItems.add(ConfigItem(TYPE_BOOLEAN, R.string.title_config_display_in_folder, R.string.desc_config_display_in_folder, displayAppIconInFolder.toString(), { i, s ->
            val display = s.toBoolean()
            globalConfigs.displayAppIconInFolder(display)
            if (display) {
                // Loads in the background and inserts the icon pack row only if at least one pack
                // is installed.
                addFolderIcons()
            } else {
                // Removes exactly one row, the icon pack row that addFolderIcons inserts after
                // this toggle, when there is one.
                if (adapter.data.any { it.title == R.string.title_config_icon_pack }) removeAfter(R.string.title_config_display_in_folder, 1)
            }
        }, !isPremium))

        if (displayAppIconInFolder) {
            addFolderIcons()
        }
    }

    private fun addFolderIcons() {
        // onLoaded reads installedPacks from this same loader instance.
        val loader = IconPackLoader()
        loader.load(context, object : IconPackLoader.OnLoadListener {
            override fun onLoaded() {
                val packs = loader.installedPacks
                if (packs.isNotEmpty()) {
                    val map = HashMap<String, Int>()
                    // Entry 0 is the default choice, and entry i maps to packs[i - 1]; with packs
                    // A and B the array is [default, A.title, B.title] and the map is
                    // {A.packageName: 1, B.packageName: 2}.
                    val array = Array(packs.size + 1) { "" }

                    for (i in 0..array.size - 1) {
                        val p = if (i == 0) context.getString(R.string.default_value)
                        else {
                            map[packs[i - 1].packageName] = i
                            packs[i - 1].title
                        }
                        array[i] = p
                    }

                    // A stored package name not in the map, including "", selects entry 0.
                    val integer = map[configurations.getIconPack()] ?: 0

                    addAfter(R.string.title_config_display_in_folder, listOf(ConfigItem(R.string.title_config_icon_pack, R.string.desc_config_icon_pack, integer.toString(), array, { i, s ->
                        val index = s.toInt()
                        // Index 0 stores "", the same value that maps back to the default entry.
                        val pack = if (index == 0) "" else packs[index - 1].packageName
                        configurations.setIconPack(pack)
                        EventBus.getDefault().post(IconPackChangeEvent())
                    }, !isPremium)))
                }
            }
        })
    }

    private fun becamePremium() {
        // The second remove at index 1 takes the row that has shifted up, so the rows first at
        // indexes 1 and 2 are removed before the premium row goes in at 1.
        adapter.remove(1)
        adapter.remove(1)

        adapter.addData(1, ConfigItem(TYPE_TEXT, R.string.title_config_is_premium, R.string.desc_config_is_premium, "drawable://2131230890", { i: Int, s: String ->
            //nothing
        }, false))
    }

    /**
     * Opens a text dialog prefilled with text; only the done button runs the callback, and closing
     * the dialog any other way saves nothing.
     */
    private fun input(text: String, title: Int, hints: Array<Int>, callback: (String) -> Unit) {
        val dialog = Dialog(activity, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_config_text_input)
        dialog.setCanceledOnTouchOutside(true)
        // Shown before the views are looked up, and findViewById is called on the dialog, whose
        // content view is set just above.
        dialog.show()

        val layout = dialog.findViewById<LinearLayout>(R.id.config_input_hints_layout)

        dialog.findViewById<TextView>(R.id.config_input_title).setText(title)

        for (hint in hints) {
            // Inflated against the hints layout so it gets matching layout params, then added by
            // hand.
            val textView = LayoutInflater.from(context).inflate(R.layout.layout_config_hint, layout, false) as TextView
            textView.setText(hint)
            layout.addView(textView)
        }

        val input = dialog.findViewById<EditText>(R.id.config_input_input)
        input.setText(text)
        dialog.findViewById<View>(R.id.config_input_btn_done).setOnClickListener(TextInputClickListener(input, callback, dialog))
    }

    private fun selectTextColor(position: Int, colorType: ColorType) {
        // position must be this row's index in adapter.data, as the comment in convert explains.
        val configItem = adapter.data[position]
        ColorPickerDialogBuilder.with(context)
                .initialColor(configItem.value.toInt()).setPositiveButton(R.string.ok) { dialogInterface, i, allColors ->
            configurations.setTextColor(colorType, i)
            // Saves and posts first, then stores the new color as a decimal string in the row and
            // redraws it.
            EventBus.getDefault().post(TextColorSetEvent(colorType, i))

            configItem.value = i.toString()
            adapter.notifyItemChanged(position)
            dialogInterface.dismiss()
        }.build().show()
    }

    /**
     * Same flow as selectTextColor, but the caller's callback decides where the chosen color is
     * saved and what is posted.
     */
    private fun selectColor(position: Int, callback: (Int) -> Unit) {
        val configItem = adapter.data[position]
        ColorPickerDialogBuilder.with(context)
                .initialColor(configItem.value.toInt())
                .setPositiveButton(R.string.ok) { dialogInterface, i, allColors ->
                    callback(i)

                    configItem.value = i.toString()
                    adapter.notifyItemChanged(position)
                    dialogInterface.dismiss()
                }.build().show()
    }

    private fun selectTextSize(position: Int, selectedSize: Int, title: Int) {
        // The list holds the sizes 5 to 44 as strings; a stored size of 12 is index 7, and a size
        // outside that range gives indexOf -1.
        val textSizes = ArrayList<String>(40)
        for (i in 0..39) {
            textSizes.add((i + 5).toString())
        }

        pickValues(position, textSizes.indexOf(selectedSize.toString()), title, textSizes) {
            val size = it.toInt()
            configurations.setTextSize(size)
            EventBus.getDefault().post(TextSizeChangeEvent(size))
        }
    }

    /**
     * Shows texts in a wheel starting at selectedPosition; on OK the current wheel entry goes to
     * func and its toString becomes the row's value at position.
     */
    private fun <T> pickValues(position: Int, selectedPosition: Int, title: Int, texts: List<T>, func: (T) -> Unit) {
        val wheelPickerLayout = LayoutInflater.from(context).inflate(R.layout.layout_wheel_picker, null)
        val wheelPicker = wheelPickerLayout.findViewById<WheelPicker>(R.id.wheelPicker)
        wheelPicker.data = texts

        wheelPicker.selectedItemPosition = selectedPosition
        AlertDialog.Builder(context)
                .setTitle(title)
                .setView(wheelPickerLayout)
                .setPositiveButton(R.string.ok) { dialogInterface, _ ->
                    val item = texts[wheelPicker.currentItemPosition]
                    func(item)
                    adapter.data[position].value = item.toString()
                    adapter.notifyItemChanged(position)
                    dialogInterface.dismiss()
                }.show()
    }

    /**
     * Inserts the items after the first row whose title matches; if no row matches, nothing is
     * added.
     */
    private fun addAfter(title: Int, configItems : List<ConfigItem>) {
        var i = 0
        adapter.data.forEach {
            if (it.title == title) {
                adapter.addData(i + 1, configItems)
                // forEach is inline, so this return leaves addAfter itself and the loop stops
                // right after the list is changed.
                return
            }
            i++

        }
    }

    /**
     * Removes count rows right after the first row with this title; each removal at i + 1 shifts
     * the next row into that slot.
     */
    private fun removeAfter(title: Int, count: Int) {
        var i = 0
        adapter.data.forEach {
            if (it.title == title) {
                for (z in 0..count - 1) {
                    adapter.remove(i + 1)
                }
                return
            }
            i++

        }
    }

}
