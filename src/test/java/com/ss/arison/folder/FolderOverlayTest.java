/*
 * Robolectric tests for the folder overlay that Home opens with the "folder" command. An entry is
 * added with "<name>->add". The overlay is a list inside the new-window placeholder, found by view
 * id 101; its first row is "customize" and the other rows are the added entries. Tests check that
 * the list follows package install and removal broadcasts and that taps start the app or the
 * settings screen. They also check that add and remove are offered by membership, that overlays
 * close by button or through the console, and that recycled rows show the right icon.
 */
package com.ss.arison.folder;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.aris.open.console.impl.AdvanceConsole;
import com.ss.arison.R;
import com.ss.berris.configs.ConfigurationFragment;
import com.ss.berris.home.Terminal;
import com.ss.berris.terminal.TerminalActivity;

import indi.shinado.piping.config.InternalConfigs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FolderOverlayTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Terminal t;

    @After
    public void tearDown() {
        t.controller.pause().stop().destroy();
    }

    private View folder() {
        // Returns null when no overlay is open, which the close assertions rely on.
        return ((ViewGroup) t.root().findViewById(R.id.new_window_place_holder)).findViewById(101);
    }

    private void broadcast(String action, String packageName) {
        app.sendBroadcast(new Intent(action, Uri.fromParts("package", packageName, null)));
        // Sends a package broadcast with a package: URI, as the system does, then waits for the
        // receiver to refresh the list.
        Terminal.idle(500);
    }

    /**
     * Taps by sending a down and an up at the row's centre, so the list's own touch handling
     * decides which row was hit, not performClick.
     */
    private void tap(View list, int position) {
        View item = ((ViewGroup) list).getChildAt(position);
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Terminal.idle(500);
    }

    @Test
    public void folderOverlayListsRunsFollowsAppsAndCloses() {
        Terminal.install("Camera");
        t = Terminal.start();
        t.type("cam->add").enter();
        t.type("folder").enter();
        assertEquals(Arrays.asList("customize", "Camera"), Terminal.texts(folder()));

        ComponentName maps = Terminal.install("Maps");
        broadcast(Intent.ACTION_PACKAGE_ADDED, maps.getPackageName());
        // The package is removed from the shadow package manager before the broadcast, so the
        // refreshed list no longer finds it.
        shadowOf(app.getPackageManager()).removePackage("com.example.camera");
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.camera");
        assertEquals(Arrays.asList("customize", "Maps"), Terminal.texts(folder()));

        tap(folder(), 1);
        assertEquals(maps, t.nextStarted().getComponent());
        // Row 0, "customize", opens TerminalActivity hosting the configuration fragment, named in
        // the "extra.fragment" extra.
        tap(folder(), 0);
        Intent settings = t.nextStarted();
        assertEquals(TerminalActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(ConfigurationFragment.class.getName(), settings.getStringExtra("extra.fragment"));

        t.root().findViewById(R.id.btn_close).performClick();
        assertNull(folder());
    }

    @Test
    public void addAndRemoveAreOfferedByFolderMembership() {
        Terminal.install("Camera");
        t = Terminal.start();
        // Typing "cam->" lists the actions for the Camera entry; only one of add or remove is
        // offered, depending on whether the entry is already in the folder.
        t.type("cam->");
        assertTrue(t.results().contains("add"));
        assertFalse(t.results().contains("remove"));
        t.type("add").enter();
        t.type("cam->");
        assertTrue(t.results().contains("remove"));
        assertFalse(t.results().contains("add"));
        t.type("remove").enter();
        t.type("folder").enter();
        assertEquals(Collections.singletonList("customize"), Terminal.texts(folder()));

        // removeOverlay takes one overlay view and clearOverlays removes all of them; the last
        // "folder" shows a new overlay still opens after both.
        AdvanceConsole console = (AdvanceConsole) t.home.getMRemoteActivity();
        console.removeOverlay(folder());
        assertNull(folder());
        t.type("folder").enter();
        console.clearOverlays();
        assertNull(folder());
        t.type("folder").enter();
        assertNotNull(folder());
    }

    @Test
    public void entryWithoutIconShowsTheDefaultIconInARecycledRow() {
        // Folder icons are switched on before start; sixteen apps with an icon give more rows than
        // fit, so the list must recycle row views when scrolled.
        new InternalConfigs(app).displayAppIconInFolder(true);
        for (int i = 0; i < 16; i++) {
            String pkg = Terminal.install("App" + (char) ('a' + i)).getPackageName();
            shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(Color.BLUE));
        }
        t = Terminal.start();
        // "restart" is added first, so it sits in row 1 after "customize"; it is the entry without
        // an app icon.
        t.type("restart->add").enter();
        for (int i = 0; i < 16; i++) t.type("app" + (char) ('a' + i) + "->add").enter();
        t.type("folder").enter();
        ViewGroup list = (ViewGroup) folder();
        // Scrolling to the end and back makes row 1 bind into a view that last showed an app icon,
        // so the assertion proves the default icon replaces it.
        list.scrollBy(0, 100000);
        Terminal.idle(500);
        list.scrollBy(0, -100000);
        Terminal.idle(500);
        View restart = list.getChildAt(1);
        assertEquals("restart", ((TextView) restart.findViewById(R.id.folder_result_label)).getText().toString());
        Drawable icon = ((ImageView) restart.findViewById(R.id.folder_result_icon)).getDrawable();
        assertEquals(R.drawable.ic_app_notification, shadowOf(icon).getCreatedFromResId());
    }
}
