/*
 * Drives ThemeApplyHelperActivity under Robolectric with a theme list set up by the
 * StoreFragmentTest helpers, and judges each run by three things: whether the activity is
 * finishing, which package ends up as e_package in the e_launcher preferences, and what it shows
 * or starts. A free theme is saved and Home is started. A paid theme is saved only once its SKU is
 * recorded with BillingService; until then a dialog asks first. An unlisted package fails with a
 * toast unless a class name comes with it.
 */
package com.ss.berris.themes;

import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.ss.berris.home.Terminal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import store.billing.BillingService;

import static com.ss.berris.store.StoreFragmentTest.install;
import static com.ss.berris.store.StoreFragmentTest.serve;
import static com.ss.berris.store.StoreFragmentTest.theme;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemeApplyHelperActivityTest {

    @After
    public void tearDown() {
        System.clearProperty("saas.dir");
        BillingService.clear();
    }

    /** Starts the helper as a link to the theme does, and returns it once it has answered. */
    static ThemeApplyHelperActivity open(String pkg, String cls) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeApplyHelperActivity.class)
                .putExtra("packageName", pkg).putExtra("className", cls);
        ActivityController<ThemeApplyHelperActivity> controller = Robolectric.buildActivity(ThemeApplyHelperActivity.class, intent).setup();
        Terminal.idle(1000);
        return controller.get();
    }

    /**
     * Reads the theme the helper stored as applied; null means nothing was applied, which every
     * failure path asserts.
     */
    static String saved() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("e_launcher", 0).getString("e_package", null);
    }

    @Test
    public void appliesFreeThemeAndGoesHome() throws Exception {
        serve(theme("com.example.free", 1000, ""));
        ThemeApplyHelperActivity helper = open("com.example.free", null);
        assertEquals("com.example.free", saved());
        assertTrue(helper.isFinishing());
        assertTrue(shadowOf(helper).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void paidThemeAsksForThePurchaseFirst() throws Exception {
        serve(theme("com.example.paid", 1000, ",\"cPrice\":\"$2\",\"cSku\":\"paid\""),
                theme("com.example.gone", 2000, ",\"cPrice\":\"$2\",\"cSku\":\"gone\""));
        install("com.example.paid");
        ThemeApplyHelperActivity helper = open("com.example.paid", null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The served cPrice is $2, but the dialog is expected to read ($0.99), so the shown price
        // does not come from the served entry.
        assertTrue(Terminal.texts(dialog.getWindow().getDecorView()).toString().contains("($0.99)"));
        assertFalse(helper.isFinishing());
        // Declining with the negative button closes the helper without saving anything.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Terminal.idle(100);
        assertTrue(helper.isFinishing());
        assertNull(saved());

        // a theme whose package is not installed can't be offered: the helper closes
        assertTrue(open("com.example.gone", null).isFinishing());
        assertNull(saved());

        // Once the paid SKU is recorded, the same open goes straight through: the helper finishes
        // and the package is saved.
        BillingService.record("paid");
        assertTrue(open("com.example.paid", null).isFinishing());
        assertEquals("com.example.paid", saved());
    }

    @Test
    public void unknownPackageClosesWithFailureUnlessClassNamed() throws Exception {
        serve(theme("com.example.free", 1000, ""));
        assertTrue(open("com.example.unknown", null).isFinishing());
        assertEquals("The theme could not be loaded.", ShadowToast.getTextOfLatestToast());
        assertNull(saved());

        // With the class name u.U the unknown package is saved anyway, so the served list is
        // needed only when no class is given.
        assertTrue(open("com.example.unknown", "u.U").isFinishing());
        assertEquals("com.example.unknown", saved());
    }
}
