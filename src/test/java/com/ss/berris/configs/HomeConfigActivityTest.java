/*
 * Robolectric tests for the menu Home opens on long press. homeMenu builds the menu without
 * resuming it to see the start of the entry animation. It then checks the four rows, the premium
 * lock on Wallpaper, both ways of closing, which finish only after the exit animation, and
 * Restart. wallpaperUnlockedForPremium records a purchase first and checks that Wallpaper opens
 * its dialog instead of the premium offer.
 */
package com.ss.berris.configs;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.ss.a2is.matrix.R;
import com.ss.berris.home.Home;
import com.ss.berris.home.Terminal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import purchase.GoPremiumDialog;
import store.billing.BillingService;

import static com.ss.berris.configs.ConfigurationFragmentTest.tap;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HomeConfigActivityTest {

    @After
    public void clearPurchases() {
        BillingService.clear();
    }

    /** Home's long press: the menu animates in and out; Wallpaper is locked without premium; Restart restarts Home. */
    @Test
    public void homeMenu() {
        Terminal t = Terminal.start();
        ActivityController<HomeConfigActivity> c = ConfigurationFragmentTest.menu(t, false);
        HomeConfigActivity menu = c.get();
        View root = menu.findViewById(R.id.root), close = menu.findViewById(R.id.btn_close);
        // Before start, the root is transparent and the close button is turned 720 degrees, two
        // full turns; after resume and idle, both reach their resting values.
        assertEquals(0f, root.getAlpha(), 0);
        assertEquals(720f, close.getRotation(), 0);
        c.start().resume().visible();
        Terminal.idle(1000);
        assertEquals(1f, root.getAlpha(), 0);
        assertEquals(0f, close.getRotation(), 0);
        RecyclerView rows = (RecyclerView) menu.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("Themes", "Wallpaper", "Settings", "Restart"), Terminal.texts(rows));
        assertTrue(rows.getChildAt(1).findViewById(R.id.home_config_locked).isShown());
        assertFalse(rows.getChildAt(2).findViewById(R.id.home_config_locked).isShown());

        tap(rows, rows.getChildAt(1));
        assertTrue(ShadowDialog.getLatestDialog() instanceof GoPremiumDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // Close clears the rows at once but finishes the activity only when the exit animation
        // ends, so isFinishing stays false until the 300 ms idle.
        close.performClick();
        assertFalse(menu.isFinishing());
        assertEquals(0, rows.getAdapter().getItemCount());
        Terminal.idle(300);
        assertEquals(0f, root.getAlpha(), 0);
        assertTrue(menu.isFinishing());
        c.pause().stop().destroy();

        c = ConfigurationFragmentTest.menu(t, true);
        // Back takes the same animated exit as the close button.
        c.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(c.get().isFinishing());
        Terminal.idle(300);
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();

        c = ConfigurationFragmentTest.menu(t, true);
        rows = (RecyclerView) c.get().findViewById(R.id.recyclerView);
        // Row 3 is Restart: it finishes both the menu and Home, then starts Home again through a
        // home-category intent.
        tap(rows, rows.getChildAt(3));
        assertTrue(c.get().isFinishing());
        assertTrue(t.home.isFinishing());
        Intent restarted = t.nextStarted();
        assertEquals(Home.class.getName(), restarted.getComponent().getClassName());
        assertTrue(restarted.hasCategory(Intent.CATEGORY_HOME));
        c.pause().stop().destroy();
        t.controller.pause().stop().destroy();
    }

    /** With premium the Wallpaper row is unlocked and offers image or colour. */
    @Test
    public void wallpaperUnlockedForPremium() {
        BillingService.record("premium_monthly_sub");
        Terminal t = Terminal.start();
        ActivityController<HomeConfigActivity> c = ConfigurationFragmentTest.menu(t, true);
        RecyclerView rows = (RecyclerView) c.get().findViewById(R.id.recyclerView);
        // With premium the lock badge is hidden, and tapping the row opens the image-or-colour
        // dialog rather than the premium offer.
        assertFalse(rows.getChildAt(1).findViewById(R.id.home_config_locked).isShown());
        tap(rows, rows.getChildAt(1));
        assertTrue(Terminal.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Pick a colour"));
        c.pause().stop().destroy();
        t.controller.pause().stop().destroy();
    }
}
