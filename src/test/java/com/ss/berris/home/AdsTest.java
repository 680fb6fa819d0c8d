/*
 * Exercises the interstitial ad that follows an entered command, counting each GoPremiumDialog
 * shown as one ad and using the "lastDisplayAdinterstitial" preference as its clock. One test
 * types "cam" and enter to show one ad, then moves the stored time back to find when a second ad
 * appears. The other test marks the user premium and expects no ad at all.
 */
package com.ss.berris.home;

import android.app.Dialog;

import com.ss.berris.impl.BerrisPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import purchase.GoPremiumDialog;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final BerrisPreference pref = new BerrisPreference(RuntimeEnvironment.getApplication());

    /** Without premium an enter shows the loaded ad; its dismissal records the time and offers "No more ads"; the next one waits out the interval. */
    @Test
    public void interstitialOncePerInterval() {
        Terminal.install("Camera");
        Terminal t = Terminal.start();
        assertEquals(0, adDialogs().size());
        t.type("cam").enter();
        assertEquals(1, adDialogs().size());
        List<String> texts = Terminal.texts(adDialogs().get(0).getWindow().getDecorView());
        assertEquals("No more ads", texts.get(0));
        assertEquals("Remove ads", texts.get(texts.size() - 1));
        // The recorded time is kept as the base that the later shifts subtract from.
        long shown = pref.getSp().getLong("lastDisplayAdinterstitial", 0);
        assertTrue(System.currentTimeMillis() - shown < 60000);

        t.type("cam").enter().type("cam").enter();
        assertEquals(1, adDialogs().size());
        // Moving the stored time 29 minutes back still suppresses the ad, while 30 minutes back at
        // the next shift brings a second one, so the interval lies between the two.
        pref.getSp().edit().putLong("lastDisplayAdinterstitial", shown - 29 * 60 * 1000).apply();
        t.type("cam").enter();
        assertEquals(1, adDialogs().size());
        pref.getSp().edit().putLong("lastDisplayAdinterstitial", shown - 30 * 60 * 1000).apply();
        t.type("cam").enter();
        assertEquals(2, adDialogs().size());
        t.controller.pause().stop().destroy();
    }

    /** A premium user sees no ad. */
    @Test
    public void noAdsForPremium() {
        pref.setPremium(true);
        pref.updateLastPremiumCheckTime();
        Terminal.install("Camera");
        Terminal t = Terminal.start();
        t.type("cam").enter().type("cam").enter();
        assertEquals(0, adDialogs().size());
        t.controller.pause().stop().destroy();
    }

    /**
     * ShadowDialog keeps every dialog shown during the test, so the count only grows across
     * enters, and only GoPremiumDialog instances are counted.
     */
    private static List<Dialog> adDialogs() {
        List<Dialog> found = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof GoPremiumDialog) found.add(d);
        return found;
    }
}
