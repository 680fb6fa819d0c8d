/*
 * Robolectric tests for the settings list reached through Home's long-press menu, plus static
 * helpers shared with the other settings tests. menu, settings and next drive the flow from Home
 * to the menu to TerminalActivity. row finds a row by its title resource and scrolls it into view;
 * tap, input and pickColour operate the list, its dialogs and pickers; configs reads the stored
 * settings. Each test checks a change in three places: the stored configuration, the row's shown
 * value and Home's live views.
 */
package com.ss.berris.configs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ss.a2is.matrix.R;
import com.ss.berris.configs.ConfigurationFragment.ConfigItem;
import com.ss.berris.home.Terminal;
import com.ss.berris.terminal.TerminalActivity;

import indi.shinado.piping.config.InternalConfigs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import purchase.GoPremiumDialog;
import store.billing.BillingService;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationFragmentTest {

    @After
    public void clearPurchases() {
        // Purchases recorded with BillingService.record would otherwise carry over into the next
        // test.
        BillingService.clear();
    }

    /** Without premium: text colour and user name are edited, saved, shown at once and after a restart; locked rows keep their value. */
    @Test
    public void editSaveApplyAndRestart() {
        Terminal t = Terminal.start();
        ActivityController<TerminalActivity> s = settings(t);
        RecyclerView list = list(s);
        assertNotNull(row(list, R.string.title_config_text_size));
        assertNotNull(row(list, R.string.title_config_notification_enable));

        int colour = pickColour(list, R.string.title_config_text_color);
        // -1 is the default passed to getTextColor below, so a different value shows the pick was
        // stored.
        assertNotEquals(-1, colour);
        assertEquals(colour, configs().getTextColor(-1));
        assertEquals(colour, consoleLine(t).getCurrentTextColor());
        input(row(list, R.string.title_config_user_name), "neo");
        assertEquals("neo", configs().getUserName());

        // Both rows need premium: each click must show a new GoPremiumDialog, checked by identity
        // against the previous latest dialog.
        for (int title : new int[]{R.string.title_config_init_text, R.string.title_config_keyboard_style}) {
            View row = row(list, title);
            Dialog before = ShadowDialog.getLatestDialog();
            row.performClick();
            assertTrue(ShadowDialog.getLatestDialog() instanceof GoPremiumDialog);
            assertNotSame(before, ShadowDialog.getLatestDialog());
            ShadowDialog.getLatestDialog().dismiss();
        }
        // The row still shows "3" while the stored style is the -1 default, so the locked click
        // wrote nothing.
        assertEquals("3", item(list, R.string.title_config_keyboard_style).getValue());
        assertEquals(-1, configs().getKeyboardStyle(-1));
        s.pause().stop().destroy();
        t.controller.pause().stop().destroy();

        // A fresh Home reads the saved name and colour back from storage.
        t = Terminal.start();
        assertEquals("neo", t.text("indicator"));
        assertEquals(colour, consoleLine(t).getCurrentTextColor());
        t.controller.pause().stop().destroy();
    }

    /** With premium: text size (wheel picker), key text colour, style, symbols and vibration reach Home at once. */
    @Test
    public void premiumKeyboardAndSize() throws InterruptedException {
        // Recording a premium subscription before start unlocks the premium-only rows.
        BillingService.record("premium_monthly_sub");
        Terminal t = Terminal.start();
        ActivityController<TerminalActivity> s = settings(t);
        RecyclerView list = list(s);

        row(list, R.string.title_config_text_size).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Selecting position 15 of the size wheel stores 20, as the assertions below show.
        find(d.getWindow().getDecorView(), WheelPicker.class).setSelectedItemPosition(15);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Terminal.idle(100);
        assertEquals(20, configs().getTextSize(0));
        assertEquals("20", item(list, R.string.title_config_text_size).getValue());
        // The console line's pixel size is 20 times scaledDensity, so the setting is applied in
        // sp.
        assertEquals(20 * t.home.getResources().getDisplayMetrics().scaledDensity, consoleLine(t).getTextSize(), 0.01);

        int colour = pickColour(list, R.string.title_config_keyboard_text_color);
        assertEquals(colour, configs().getKeyboardTextColor(0));
        assertEquals(colour, ((TextView) t.root().findViewWithTag("a")).getCurrentTextColor());
        row(list, R.string.title_config_keyboard_style).performClick();
        row(list, R.string.title_config_keyboard_style).performClick();
        assertEquals(0, configs().getKeyboardStyle(-1));
        row(list, R.string.title_config_keyboard_vibrate).performClick();
        assertEquals(1, configs().getKeyboardVibration());
        // Home's key views carry their label as tag; no "1" key exists until symbols are shown.
        assertNull(t.root().findViewWithTag("1"));
        row(list, R.string.title_config_keyboard_display_symbols).findViewById(R.id.config_value).performClick();
        assertTrue(configs().displaySymbols());
        assertNotNull(t.root().findViewWithTag("1"));

        // no icon pack: the folder-icon switch on and off leaves the list as it was
        int count = list.getAdapter().getItemCount();
        // No app here answers the icon-theme action, so switching folder icons on adds no
        // icon-pack row. The sleep and idle give any asynchronous update time to land before
        // switching back.
        row(list, R.string.title_config_display_in_folder).findViewById(R.id.config_value).performClick();
        Thread.sleep(500);
        Terminal.idle(100);
        row(list, R.string.title_config_display_in_folder).findViewById(R.id.config_value).performClick();
        assertEquals(count, list.getAdapter().getItemCount());
        assertNotNull(row(list, R.string.title_config_notification));
        // switches reused for other rows while scrolling change no setting
        row(list, R.string.title_config_text_color);
        row(list, R.string.title_config_notification_style);
        assertTrue(configs().displaySymbols());
        // The feed stays off, so rebinding did not toggle the notification switch either.
        assertFalse(new InternalConfigs(s.get()).isFeedEnabled());
        s.pause().stop().destroy();
        t.controller.pause().stop().destroy();
    }

    /** The input method removes and restores the keyboard rows, the folder-icon switch the icon-pack row; the feed opens the listener settings. */
    @Test
    public void rowsThatChangeTheList() throws InterruptedException {
        // The yearly subscription unlocks premium as well.
        BillingService.record("premium_yearly_sub");
        ComponentName pack = Terminal.install("Icons");
        // Registering an activity for the icon-theme action makes the installed package look like
        // an icon pack, so the icon-pack row can appear.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(pack, new IntentFilter("org.adw.launcher.THEMES"));
        Terminal t = Terminal.start();
        ActivityController<TerminalActivity> s = settings(t);
        RecyclerView list = list(s);
        int count = list.getAdapter().getItemCount();

        row(list, R.string.title_config_input_method).performClick();
        assertEquals(1, configs().getInputMethod());
        // Switching the input method removes six rows, including the keyboard settings, and Home's
        // on-screen keys; switching back restores both.
        assertEquals(count - 6, list.getAdapter().getItemCount());
        assertNull(row(list, R.string.title_config_keyboard_style));
        assertNull(t.root().findViewWithTag("a"));
        row(list, R.string.title_config_input_method).performClick();
        assertEquals(count, list.getAdapter().getItemCount());
        assertNotNull(row(list, R.string.title_config_keyboard_style));
        assertNotNull(t.root().findViewWithTag("a"));

        row(list, R.string.title_config_notification_style);
        CompoundButton folderIcons = (CompoundButton) row(list, R.string.title_config_display_in_folder).findViewById(R.id.config_value);
        folderIcons.performClick();
        // The icon-pack row appears asynchronously, so this polls up to 250 times at 20 ms, about
        // five seconds. Sleeping lets other threads run, and idling runs posted main-thread work.
        for (int i = 0; i < 250 && row(list, R.string.title_config_icon_pack) == null; i++) {
            Thread.sleep(20);
            Terminal.idle(20);
        }
        assertTrue(new InternalConfigs(s.get()).displayAppIconInFolder());
        assertNotNull(row(list, R.string.title_config_icon_pack));
        row(list, R.string.title_config_notification_style).performClick();
        row(list, R.string.title_config_notification_style).performClick();
        assertEquals(2, configs().getClickableFeedStyle());
        row(list, R.string.title_config_display_in_folder).findViewById(R.id.config_value).performClick();
        assertNull(row(list, R.string.title_config_icon_pack));

        // Turning the feed on stores it and opens the system notification-listener settings.
        row(list, R.string.title_config_notification_enable).findViewById(R.id.config_value).performClick();
        assertTrue(new InternalConfigs(s.get()).isFeedEnabled());
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(s.get()).getNextStartedActivity().getAction());
        s.pause().stop().destroy();
        t.controller.pause().stop().destroy();
    }

    static InternalConfigs configs() {
        // Reads the preferences of this app's own package, the same store the settings screen
        // writes.
        return new InternalConfigs(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getPackageName());
    }

    static TextView consoleLine(Terminal t) {
        // The console line is the first TextView found depth-first under the view tagged
        // "displayView".
        return find(t.root().findViewWithTag("displayView"), TextView.class);
    }

    /** Long-presses Home and creates the menu it starts (resumed when ready). */
    public static ActivityController<HomeConfigActivity> menu(Terminal t, boolean ready) {
        // The long press only starts the menu, so the test captures the intent and builds the
        // activity itself. With ready false the menu is only created, which lets a test inspect it
        // before the entry animation runs.
        t.root().findViewById(R.id.touchView).performLongClick();
        ActivityController<HomeConfigActivity> c = Robolectric.buildActivity(HomeConfigActivity.class, t.nextStarted()).create();
        if (ready) {
            c.start().resume().visible();
            Terminal.idle(1000);
        }
        return c;
    }

    /** Opens the settings through the menu's Settings row. */
    public static ActivityController<TerminalActivity> settings(Terminal t) {
        ActivityController<HomeConfigActivity> menu = menu(t, true);
        RecyclerView rows = (RecyclerView) menu.get().findViewById(R.id.recyclerView);
        // Row 2 is Settings; it is tapped with touch events because the menu list reacts through a
        // touch listener rather than clicks.
        tap(rows, rows.getChildAt(2));
        ActivityController<TerminalActivity> s = next(menu.get());
        // The menu is destroyed once the settings screen has been built from its intent.
        menu.pause().stop().destroy();
        return s;
    }

    public static ActivityController<TerminalActivity> next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // setup takes the activity through create, start and resume and makes it visible.
        ActivityController<TerminalActivity> c = Robolectric.buildActivity(TerminalActivity.class, intent).setup();
        Terminal.idle(500);
        return c;
    }

    public static RecyclerView list(ActivityController<TerminalActivity> s) {
        return (RecyclerView) s.get().findViewById(R.id.recyclerView);
    }

    static ConfigItem item(RecyclerView list, int title) {
        for (Object o : ((BaseQuickAdapter) list.getAdapter()).getData()) {
            // Matches on title or description, because some rows are looked up by their
            // description resource.
            if (((ConfigItem) o).getTitle() == title || ((ConfigItem) o).getDescription() == title) return (ConfigItem) o;
        }
        return null;
    }

    /** The row with this title (or description), scrolled into view, or null. */
    public static View row(RecyclerView list, int title) {
        // indexOf(null) gives -1 when no item matched, so a hidden row yields null.
        int position = ((BaseQuickAdapter) list.getAdapter()).getData().indexOf(item(list, title));
        if (position < 0) return null;
        // Scrolls first because findViewHolderForAdapterPosition returns null for rows that are
        // not laid out.
        list.scrollToPosition(position);
        Terminal.idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a row of a list with a touch listener. */
    public static void tap(RecyclerView list, View child) {
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at the child's centre make a tap, not a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Terminal.idle(300);
    }

    /** Types into the row's (or the open) text dialog and presses done. */
    public static void input(View row, String text) {
        // With a null row it types into the dialog already open, such as one opened by an earlier
        // tap.
        if (row != null) row.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.config_input_input)).setText(text);
        d.findViewById(R.id.config_input_btn_done).performClick();
        Terminal.idle(100);
    }

    /** Picks half brightness in the row's colour picker; returns the row's new value. */
    static int pickColour(RecyclerView list, int title) {
        row(list, title).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Progress 50 is half brightness; the row's value then holds the chosen colour as a
        // decimal int, parsed below.
        find(d.getWindow().getDecorView(), SeekBar.class).setProgress(50);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Terminal.idle(100);
        return Integer.parseInt(item(list, title).getValue());
    }

    public static <T> T find(View view, Class<T> type) {
        // Depth-first search that returns the first view of the type, the view itself included, or
        // null.
        if (type.isInstance(view)) return type.cast(view);
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
