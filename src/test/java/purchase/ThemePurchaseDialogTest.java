/*
 * Checks the paid-theme dialogs against com.example.neon, which is installed in the shadow package
 * manager before each test with the label Neon and an icon. applyPaidTheme goes through
 * ThemeApplyHelperActivity with a Theme.json written under files/saas. homeAsksForSavedPaidTheme
 * saves neon as the launcher theme and starts Home. In both tests, the theme's SKU or a premium
 * subscription recorded with BillingService decides whether the theme applies.
 */
package purchase;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;

import com.ss.berris.home.LauncherPref;
import com.ss.berris.home.Terminal;
import com.ss.berris.terminal.TerminalActivity;
import com.ss.berris.themes.ThemeApplyHelperActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import store.billing.BillingService;

import static com.ss.berris.store.StoreFragmentTest.serve;
import static com.ss.berris.store.StoreFragmentTest.theme;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemePurchaseDialogTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void installTheme() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.neon";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Neon";
        info.applicationInfo.publicSourceDir = "/data/app/com.example.neon.apk";
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(info.packageName, new ColorDrawable());
    }

    @After
    public void clearPurchases() {
        BillingService.clear();
        System.clearProperty("saas.dir");
    }

    /** Applying a paid theme from the server: the dialog shows the store's price; free trial offers premium; buy purchases the theme's SKU; premium applies it at once. */
    @Test
    public void applyPaidTheme() throws Exception {
        // Writes the theme list straight to files/saas/Theme.json: one entry with package, class,
        // price $2.99 and SKU theme_neon.
        File dir = new File(app.getFilesDir(), "saas");
        dir.mkdirs();
        Files.write(new File(dir, "Theme.json").toPath(), ("[{\"cPackageName\": \"com.example.neon\", \"cName\": \"Neon\","
                + " \"cClassName\": \"com.example.neon.Main\", \"cPrice\": \"$2.99\", \"cSku\": \"theme_neon\"}]").getBytes());
        ActivityController<ThemeApplyHelperActivity> c = Robolectric.buildActivity(ThemeApplyHelperActivity.class,
                new Intent(app, ThemeApplyHelperActivity.class).putExtra("packageName", "com.example.neon")).setup();
        Terminal.idle(500);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog shows $0.99, not the $2.99 from the JSON.
        assertTrue(Terminal.texts(d.getWindow().getDecorView()).contains("Neon ($0.99)"));
        assertEquals("Free trial", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Free trial opens GoPremiumDialog on top of the theme dialog.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof GoPremiumDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // With theme_neon recorded before Buy, the purchase succeeds: the dialog closes and a new
        // one offers Apply.
        BillingService.record("theme_neon");
        assertEquals("Buy", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Terminal.idle(100);
        assertFalse(d.isShowing());
        assertEquals("Apply", ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        c.pause().stop().destroy();

        // With only a monthly subscription recorded, a fresh helper started with the same intent
        // applies the theme at once, finishes, and stores neon as the plugin package.
        BillingService.clear();
        BillingService.record("premium_monthly_sub");
        c = Robolectric.buildActivity(ThemeApplyHelperActivity.class, c.getIntent()).setup();
        Terminal.idle(500);
        assertTrue(c.get().isFinishing());
        assertEquals("com.example.neon", new LauncherPref(app).getLauncherIntent().getPluginPackage());
        c.pause().stop().destroy();
    }

    /** A saved paid theme that is not owned: Home asks in home mode; restore offers premium; choose another theme opens the store and closes Home; once owned, it loads. */
    @Test
    public void homeAsksForSavedPaidTheme() throws Exception {
        serve(theme("com.example.neon", 1000, ",\"cPrice\":\"$2.99\",\"cSku\":\"theme_neon\""));
        // e_package and launcher_class are committed before start so that Home tries to load neon.
        // theme_neon is not owned, so no remote activity is created and a dialog asks instead.
        app.getSharedPreferences("e_launcher", 0).edit().putString("e_package", "com.example.neon")
                .putString("launcher_class", "com.ss.aris.matrix.ArisMatrix").commit();
        Terminal t = Terminal.start();
        assertNull(t.home.getMRemoteActivity());
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Terminal.texts(d.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "Neon ($0.99)", "Restore this theme", "The free trial of this theme has ended.")));
        // Restore opens GoPremiumDialog. With nothing recorded, go premium fails: the theme dialog
        // stays and there is still no remote activity.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof GoPremiumDialog);
        ShadowDialog.getLatestDialog().findViewById(com.ss.a2is.matrix.R.id.btn_go_premium).performClick();
        Terminal.idle(100);
        assertTrue(d.isShowing());
        assertNull(t.home.getMRemoteActivity());
        ShadowDialog.getLatestDialog().dismiss();

        assertEquals("Choose another theme", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Choose another theme closes the dialog, starts TerminalActivity and finishes Home.
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(d.isShowing());
        assertEquals(TerminalActivity.class.getName(), t.nextStarted().getComponent().getClassName());
        assertTrue(t.home.isFinishing());
        t.controller.pause().stop().destroy();

        // With the SKU recorded, the next start loads the theme: a remote activity exists, Home
        // keeps running and the console begins with Initializing....
        BillingService.record("theme_neon");
        t = Terminal.start();
        assertNotNull(t.home.getMRemoteActivity());
        assertFalse(t.home.isFinishing());
        assertTrue(t.console().get(0).startsWith("Initializing..."));
        t.controller.pause().stop().destroy();
    }
}
