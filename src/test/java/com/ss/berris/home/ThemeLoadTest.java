/*
 * Covers what Home does at start about its theme. With no theme, or one whose class cannot load,
 * it shows a message dialog and, once that is dismissed, finishes and opens the store fragment.
 * Otherwise it types its init text, and a second Home replaces the first. Start also compares the
 * served theme list with the stored "lastUpdateTime" to set "hasNewTheme". The list comes from
 * StoreFragmentTest.serve through the "saas.dir" property, which tearDown clears.
 */
package com.ss.berris.home;

import android.app.Dialog;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static com.ss.berris.store.StoreFragmentTest.serve;
import static com.ss.berris.store.StoreFragmentTest.theme;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ThemeLoadTest {

    @After
    public void tearDown() {
        System.clearProperty("saas.dir");
    }

    private static void startsOnStoreAfter(String message, String pkg, String cls) {
        // commit writes synchronously, so Home reads the chosen theme package and class on its
        // very first start.
        RuntimeEnvironment.getApplication().getSharedPreferences("e_launcher", 0).edit()
                .putString("e_package", pkg).putString("launcher_class", cls).commit();
        Terminal terminal = Terminal.start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Terminal.texts(dialog.getWindow().getDecorView()).contains(message));
        dialog.dismiss();
        Terminal.idle(100);
        assertTrue(terminal.home.isFinishing());
        assertEquals("com.ss.berris.store.StoreFragment", terminal.nextStarted().getStringExtra("extra.fragment"));
        terminal.controller.pause().stop().destroy();
        // Resetting ShadowDialog makes getLatestDialog on the next call find only the new message.
        ShadowDialog.reset();
    }

    @Test
    public void missingOrBrokenThemeOpensTheStore() {
        startsOnStoreAfter("No theme is selected. Please choose one.", "", "");
        startsOnStoreAfter("The theme could not be loaded.", RuntimeEnvironment.getApplication().getPackageName(), "com.ss.aris.matrix.Missing");
    }

    @Test
    public void homeTypesItsInitTextAndASecondHomeReplacesIt() {
        // Expects the two init lines followed by a time of day; (?s) lets the trailing .* span any
        // later lines.
        String init = "(?s)Initializing\\.\\.\\.\nversion 1\\.0\n\\d\\d:\\d\\d:\\d\\d.*";
        Terminal first = Terminal.launch();
        Terminal.idle(300);
        String typing = String.join("\n", first.console());
        Terminal.idle(5000);
        String typed = String.join("\n", first.console());
        // At 300 ms the console holds a strict prefix of the final text, which shows it is typed
        // out gradually.
        assertTrue(typing, typing.length() < typed.length() && typed.startsWith(typing));
        assertTrue(typed, typed.matches(init));
        assertFalse(first.home.isFinishing());

        Terminal second = Terminal.launch();
        Terminal.idle(300);
        assertTrue(first.home.isFinishing());
        assertFalse(second.home.isFinishing());
        assertTrue(String.join("\n", second.console()).matches(init));
        first.controller.pause().stop().destroy();
        second.controller.pause().stop().destroy();
    }

    @Test
    public void startPreloadsThemesUpdatedSinceLastTime() throws Exception {
        SharedPreferences stores = RuntimeEnvironment.getApplication().getSharedPreferences("stores", 0);
        File dir = serve(theme("t.a", 5000, ""), theme("t.b", 7000, ""));
        Terminal terminal = Terminal.start();
        // Of the two served themes the newer updatedAt, 7000, is stored, and a new theme is
        // flagged.
        assertEquals(7000, stores.getLong("lastUpdateTime", 0));
        assertTrue(stores.getBoolean("hasNewTheme", false));
        terminal.controller.pause().stop().destroy();

        stores.edit().putBoolean("hasNewTheme", false).commit();
        // t.c at 6000 is older than the stored 7000, so after the flag is cleared, start leaves it
        // false.
        Files.write(new File(dir, "Theme.json").toPath(), ("[" + theme("t.c", 6000, "") + "]").getBytes());
        terminal = Terminal.start();
        assertFalse(stores.getBoolean("hasNewTheme", false));
        terminal.controller.pause().stop().destroy();

        // t.d at 9000 is newer than 7000, so it raises the stored time and sets the flag again.
        Files.write(new File(dir, "Theme.json").toPath(), ("[" + theme("t.d", 9000, "") + "]").getBytes());
        terminal = Terminal.start();
        assertEquals(9000, stores.getLong("lastUpdateTime", 0));
        assertTrue(stores.getBoolean("hasNewTheme", false));
        terminal.controller.pause().stop().destroy();
    }
}
