/*
 * Tests the premium subscription flow across the settings menu, GoPremiumDialog, BillingService
 * and the premium flag in BerrisPreference. A purchase goes through only for a SKU recorded with
 * BillingService, so go premium without one leaves the dialog open and the settings locked.
 * Premium is kept with a check time under lastPremiumCheckMs. Once that time is more than ten
 * minutes old, Home checks again and, if the subscription is gone, shows a resume dialog.
 * clearPurchases drops the recorded SKUs after each test.
 */
package purchase;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ss.a2is.matrix.R;
import com.ss.berris.configs.ConfigurationFragment.ConfigItem;
import com.ss.berris.configs.ConfigurationFragmentTest;
import com.ss.berris.configs.HomeConfigActivity;
import com.ss.berris.home.Home;
import com.ss.berris.home.Terminal;
import com.ss.berris.impl.BerrisPreference;
import com.ss.berris.terminal.TerminalActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import indi.shinado.piping.config.InternalConfigs;
import store.billing.BillingService;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    /**
     * pref reads the same preferences Home writes, so the tests can read and backdate the premium
     * state directly.
     */
    private final BerrisPreference pref = new BerrisPreference(RuntimeEnvironment.getApplication());

    @After
    public void clearPurchases() {
        BillingService.clear();
    }

    /** The locked Wallpaper row offers both subscriptions; the chosen card is highlighted; the cancelled purchase unlocks nothing. */
    @Test
    public void goPremiumDialog() {
        Terminal t = Terminal.start();
        ActivityController<HomeConfigActivity> menu = ConfigurationFragmentTest.menu(t, true);
        RecyclerView rows = (RecyclerView) menu.get().findViewById(R.id.recyclerView);
        // Row 1 is the locked Wallpaper row, and tapping it opens GoPremiumDialog.
        ConfigurationFragmentTest.tap(rows, rows.getChildAt(1));
        GoPremiumDialog d = (GoPremiumDialog) ShadowDialog.getLatestDialog();
        assertEquals(java.util.Arrays.asList("Premium", "Monthly", "3-day free trial", "$0.99 / month",
                "Yearly", "3-day free trial", "$0.99 / year", "Free trial"), Terminal.texts(d.getWindow().getDecorView()));
        CardView monthly = (CardView) d.findViewById(R.id.premium_selection_monthly);
        CardView yearly = (CardView) d.findViewById(R.id.premium_selection_yearly);
        // Yearly starts highlighted in blue. Clicking monthly moves the highlight, so only one
        // card is blue at a time.
        int blue = t.home.getResources().getColor(R.color.blue), plain = t.home.getResources().getColor(R.color.backgroundDialog);
        assertEquals(blue, yearly.getCardBackgroundColor().getDefaultColor());
        assertEquals(plain, monthly.getCardBackgroundColor().getDefaultColor());
        monthly.performClick();
        assertEquals(blue, monthly.getCardBackgroundColor().getDefaultColor());
        assertEquals(plain, yearly.getCardBackgroundColor().getDefaultColor());

        // No SKU is recorded, so the purchase fails: the dialog stays, isPremium is false and the
        // lock icon still shows.
        d.findViewById(R.id.btn_go_premium).performClick();
        Terminal.idle(100);
        assertTrue(d.isShowing());
        assertFalse(pref.isPremium());
        assertTrue(rows.getChildAt(1).findViewById(R.id.home_config_locked).isShown());
        menu.pause().stop().destroy();
        t.controller.pause().stop().destroy();
    }

    /** A recorded subscription: buying it unlocks the settings (PremiumChangeEvent), a refresh stores it, the Wallpaper row opens, and later refreshes keep it. */
    @Test
    public void recordedPurchaseUnlocks() {
        Terminal t = Terminal.start();
        ActivityController<TerminalActivity> s = ConfigurationFragmentTest.settings(t);
        RecyclerView list = ConfigurationFragmentTest.list(s);
        // Only the yearly SKU is recorded. Buying monthly first fails and the list stays locked;
        // switching to yearly succeeds, closes the dialog and unlocks every row.
        BillingService.record("premium_yearly_sub");
        ConfigurationFragmentTest.row(list, R.string.title_config_init_text).performClick();
        GoPremiumDialog d = (GoPremiumDialog) ShadowDialog.getLatestDialog();
        d.findViewById(R.id.premium_selection_monthly).performClick();
        d.findViewById(R.id.btn_go_premium).performClick();
        Terminal.idle(100);
        assertTrue(d.isShowing());
        assertTrue(locked(list));
        d.findViewById(R.id.premium_selection_yearly).performClick();
        d.findViewById(R.id.btn_go_premium).performClick();
        Terminal.idle(100);
        assertFalse(d.isShowing());
        assertFalse(locked(list));
        s.pause().stop().destroy();
        t.controller.pause().stop().destroy();

        // Zeroing lastPremiumCheckMs forces the next start to check again. The recorded yearly SKU
        // keeps premium, so no dialog shows and the Wallpaper row is unlocked.
        pref.getSp().edit().putLong("lastPremiumCheckMs", 0).apply();
        t = Terminal.start();
        assertTrue(pref.isPremium());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ActivityController<HomeConfigActivity> menu = ConfigurationFragmentTest.menu(t, true);
        RecyclerView rows = (RecyclerView) menu.get().findViewById(R.id.recyclerView);
        assertFalse(rows.getChildAt(1).findViewById(R.id.home_config_locked).isShown());
        menu.pause().stop().destroy();
        t.controller.pause().stop().destroy();
    }

    /** Premium stays for ten minutes after a check; then, gone from the store, Home asks to resume it; cancel resets the settings and restarts Home. */
    @Test
    public void lapsedPremium() {
        // With a fresh check time, the start falls inside the ten-minute window, does no check and
        // shows no premium dialog.
        pref.setPremium(true);
        pref.updateLastPremiumCheckTime();
        Terminal t = Terminal.start();
        assertFalse(ShadowDialog.getLatestDialog() instanceof GoPremiumDialog);
        t.controller.pause().stop().destroy();

        // Going back 11 * 60 * 1000 = 660,000 ms puts the last check past the window. Nothing is
        // recorded, so premium is dropped and exactly one resume dialog shows.
        pref.getSp().edit().putLong("lastPremiumCheckMs", System.currentTimeMillis() - 11 * 60 * 1000).apply();
        t = Terminal.start();
        InternalConfigs theme = new InternalConfigs(t.home, t.home.getPackageName());
        // The keyboard style is set before cancel so that the reset can be seen: afterwards it
        // reads as the default -1.
        theme.setKeyboardStyle(2);
        assertFalse(pref.isPremium());
        assertEquals(1, premiumDialogs());
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d.findViewById(R.id.btn_cancel));
        d.findViewById(R.id.btn_cancel).performClick();
        assertFalse(d.isShowing());
        assertFalse(new InternalConfigs(t.home).shouldDisplayResumePremiumDialog());
        assertEquals(-1, theme.getKeyboardStyle(-1));
        // Cancel also clears the resume-dialog flag and restarts Home: the current instance
        // finishes and a new Home is started.
        assertTrue(t.home.isFinishing());
        Intent restarted = t.nextStarted();
        assertEquals(Home.class.getName(), restarted.getComponent().getClassName());
        t.controller.pause().stop().destroy();
    }

    /** Premium bought in the resume dialog is stored at once: the same Home shows no interstitial, the next start no resume dialog. */
    @Test
    public void premiumBoughtOnResumeIsRemembered() {
        pref.setPremium(true);
        pref.getSp().edit().putLong("lastPremiumCheckMs", System.currentTimeMillis() - 11 * 60 * 1000).apply();
        Terminal.install("Camera");
        Terminal t = Terminal.start();
        assertEquals(1, premiumDialogs());
        GoPremiumDialog d = (GoPremiumDialog) ShadowDialog.getLatestDialog();
        // Recording the SKU before the click lets the purchase in the resume dialog succeed and
        // close it.
        BillingService.record("premium_yearly_sub");
        d.findViewById(R.id.btn_go_premium).performClick();
        Terminal.idle(100);
        assertFalse(d.isShowing());
        // Launching an app afterwards adds no premium dialog; the count stays at 1, the resume
        // dialog. The next start adds none either.
        t.type("cam").enter();
        assertEquals(1, premiumDialogs());
        t.controller.pause().stop().destroy();

        t = Terminal.start();
        assertEquals(1, premiumDialogs());
        t.controller.pause().stop().destroy();
    }

    /**
     * ShadowDialog.getShownDialogs keeps every dialog shown during the test, so this count adds up
     * across Home restarts.
     */
    private static int premiumDialogs() {
        int shown = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog instanceof GoPremiumDialog) shown++;
        return shown;
    }

    private static boolean locked(RecyclerView list) {
        // Casts the adapter to BaseQuickAdapter to read its items as ConfigItem; the list counts
        // as locked if any item is.
        for (Object item : ((com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter()).getData()) {
            if (((ConfigItem) item).getLocked()) return true;
        }
        return false;
    }
}
