/*
 * Exercises the built-in pipes end to end through the Terminal harness: text is typed, enter runs
 * the selection, and the test reads either the started Intent or the result list. The form
 * app->action chains an action onto the app matching the text before the arrow. The tests cover
 * info, uninstall, disable and reenable, share, and shortcuts with pin and unpin; the plain share,
 * wifi and restart commands; contact search through a fake provider; instant web searches saved as
 * InstantEntity rows; and the display-on-empty-input setting. Each test stores its Terminal in t
 * so that tearDown can pause, stop and destroy it.
 */
package indi.shinado.piping.pipes.impl;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;

import com.ss.berris.home.Home;
import com.ss.berris.home.Terminal;

import indi.shinado.piping.config.InternalConfigs;
import indi.shinado.piping.pipes.impl.action.text.InstantEntity;
import indi.shinado.piping.pipes.impl.action.text.RefreshPipeEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BuiltInPipesTest {

    /** The contacts provider: one contact, Alice Smith. */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Ignores the uri, selection and sort order and returns the same single row for every
         * query. The row fills the first two projection columns with the name, then the number, so
         * the projection must have exactly two columns to match the row length that
         * MatrixCursor.addRow requires.
         */
        public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Alice Smith", "555-1234"});
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private Terminal t;

    @After
    public void tearDown() {
        t.controller.pause().stop().destroy();
    }

    @Test
    public void appActionsOnAChainedApp() {
        Terminal.install("Camera");
        Terminal.install("Calculator");
        t = Terminal.start();
        // cam matches Camera and not Calculator. info and uninstall both target the data URI
        // package:com.example.camera.
        t.type("cam->info").enter();
        Intent info = t.nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:com.example.camera", info.getDataString());
        t.type("cam->uninstall").enter();
        Intent uninstall = t.nextStarted();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.camera", uninstall.getDataString());

        // After disable, apps lists Calculator but not Camera. reenable lists only the disabled
        // apps, here Camera alone, and enter on it restores the app so that cam finds it again.
        t.type("cam->disable").enter();
        t.type("apps").enter();
        assertTrue(t.results().contains("Calculator"));
        assertFalse(t.results().contains("Camera"));
        t.type("reenable").enter();
        assertEquals(Collections.singletonList("Camera"), t.results());
        t.enter();
        t.type("cam");
        assertEquals(Collections.singletonList("Camera"), t.results());
    }

    @Test
    public void restartShareAndQuickSettings() {
        Terminal.install("Camera");
        t = Terminal.start();
        t.type("share hello").enter();
        // share wraps the send intent in a chooser, so the text sits in the inner EXTRA_INTENT.
        // Shared on its own the text is what was typed; shared from an app it is the app's package
        // name.
        assertEquals("hello", t.nextStarted().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        t.type("cam->share").enter();
        assertEquals("com.example.camera", t.nextStarted().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        t.type("wifi").enter();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, t.nextStarted().getAction());

        // The restart intent resolves to Home. Delivering it back to the running Home as a new
        // intent makes that Home finish and start a fresh one.
        t.type("restart").enter();
        Intent restart = t.nextStarted();
        assertEquals(Home.class.getName(), app.getPackageManager().resolveActivity(restart, 0).activityInfo.name);
        t.controller.newIntent(restart);
        assertTrue(t.home.isFinishing());
        assertEquals(Home.class.getName(), t.nextStarted().getComponent().getClassName());
    }

    @Test
    public void shortcutsAreListedPinnedAndUnpinned() {
        ComponentName camera = Terminal.install("Camera");
        t = Terminal.start();
        LauncherApps launcherApps = t.home.getSystemService(LauncherApps.class);
        shadowOf(launcherApps).setHasShortcutHostPermission(true);
        // The wrapper reports the camera's package, so ShortcutInfo.Builder makes shortcuts owned
        // by com.example.camera.
        Context cameraApp = new ContextWrapper(app) {
            @Override
            public String getPackageName() { return camera.getPackageName(); }
        };
        for (String label : new String[]{"Selfie", "Video"}) {
            ShortcutInfo info = new ShortcutInfo.Builder(cameraApp, label).setShortLabel(label)
                    .setActivity(camera).setIntent(new Intent(Intent.ACTION_VIEW)).build();
            // Video is pinned already (ShortcutInfo.FLAG_PINNED)
            if (label.equals("Video")) ReflectionHelpers.callInstanceMethod(info, "addFlags", ClassParameter.from(int.class, 2));
            shadowOf(launcherApps).addDynamicShortcut(info);
        }
        // Both shortcuts are listed, pinned or not.
        t.type("cam->shortcuts").enter();
        assertEquals(Arrays.asList("Selfie", "Video"), t.results());
        // Typing -> after the shortcut list shows its actions, and pin is among them.
        t.type("->");
        assertTrue(t.results().contains("pin"));
        t.type("pin").enter();
        // Robolectric keeps the shortcuts whose ids were passed as the pinned set
        t.type("cam->shortcuts").enter();
        assertEquals(Arrays.asList("Selfie", "Video"), t.results());

        t.type("cam->shortcuts").enter();
        // Long-pressing the row of the already pinned Video makes its actions offer unpin and not
        // pin; after unpin no shortcuts are listed.
        for (View v : t.root().findViewWithTag("selections").getTouchables()) {
            if (Terminal.texts(v).contains("Video")) v.performLongClick();
        }
        Terminal.idle(500);
        assertTrue(t.results().contains("unpin"));
        assertFalse(t.results().contains("pin"));
        t.type("unpin").enter();
        t.type("cam->shortcuts").enter();
        assertEquals(Collections.emptyList(), t.results());
    }

    @Test
    public void contactIsFoundAndOffersCallAndMessage() {
        // Granting READ_CONTACTS and registering Contacts under the contacts authority lets the
        // search reach the fake row.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        t = Terminal.start();
        // smith matches the last name. The results are call, then message, and enter on call opens
        // the dialer with tel: followed by the number from the second column.
        t.type("smith").enter();
        assertEquals(Arrays.asList("call Alice Smith", "message Alice Smith"), t.results());
        t.enter();
        Intent call = t.nextStarted();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:555-1234", call.getDataString());
    }

    @Test
    public void instantRunsSearchTheTypedText() throws Exception {
        // Each instant is a pipe URL whose exe part is the URL-encoded search prefix. Amazon gets
        // cIndex 1 while Google keeps its default, which matches the asserted order of Google,
        // then Amazon.
        new InstantEntity("pipe://id=4/exe=" + URLEncoder.encode("http://www.google.com/search?q=", "utf-8"), "Google", "Website").save();
        InstantEntity amazon = new InstantEntity("pipe://id=4/exe=" + URLEncoder.encode("https://www.amazon.com/s/field-keywords=", "utf-8"), "Amazon", "Website");
        amazon.cIndex = 1;
        amazon.save();
        t = Terminal.start();
        t.type("cats & dogs");
        assertEquals(Arrays.asList("Google cats & dogs", "Amazon cats & dogs"), t.results());
        t.enter();
        // The typed text is form-encoded before it is appended: each space becomes + and & becomes
        // %26.
        assertEquals("http://www.google.com/search?q=cats+%26+dogs", t.nextStarted().getDataString());
    }

    @Test
    public void emptyInputShowsWhatTheSettingSays() {
        Terminal.install("Camera");
        t = Terminal.start();
        // With the default setting an empty input lists nothing. setDisplayOnEmptyInput(1),
        // followed by a RefreshPipeEvent on the default EventBus, makes the apps appear without
        // typing.
        assertEquals(Collections.emptyList(), t.results());
        new InternalConfigs(app, app.getPackageName()).setDisplayOnEmptyInput(1);
        EventBus.getDefault().post(new RefreshPipeEvent());
        Terminal.idle(500);
        assertTrue(t.results().contains("Camera"));
    }
}
