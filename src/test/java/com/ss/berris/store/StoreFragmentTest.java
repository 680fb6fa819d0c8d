/*
 * Drives the store screen in a TerminalActivity against themes served from a local folder and a
 * local HTTP server. serve writes Theme.json into a folder named by the "saas.dir" property, theme
 * builds one entry, and install adds a package so a theme shows as installed. open starts the
 * store from an activity and picks out the StoreFragment and its "store.list" child. shown
 * summarizes the list as its count, first name and last name. tearDown destroys the activity and
 * clears the property and BillingService records.
 */
package com.ss.berris.store;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.ss.a2is.matrix.R;
import com.ss.berris.home.Home;
import com.ss.berris.home.Terminal;
import com.ss.berris.terminal.TerminalActivity;
import com.ss.berris.themes.Theme;
import com.ss.berris.themes.ThemePreviewFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import store.billing.BillingService;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreFragmentTest {
    private ActivityController<TerminalActivity> controller;
    private StoreFragment store;
    private BaseStoreFragment<Theme> list;

    /** Puts the theme objects into a new stand-in store folder; returns the folder. */
    public static File serve(String... themes) throws IOException {
        // Each call makes a fresh folder and repoints the property at it; callers rewrite its
        // Theme.json to change what the store sees next.
        File dir = Files.createTempDirectory("saas").toFile();
        System.setProperty("saas.dir", dir.getPath());
        Files.write(new File(dir, "Theme.json").toPath(), ("[" + String.join(",", themes) + "]").getBytes());
        return dir;
    }

    /** A theme object as the server keeps it, named after its package's last part; more: further "key":value pairs. */
    public static String theme(String pkg, long updatedAt, String more) {
        // For example, theme("t.t7", 7000, "") gives name "t7" and updatedAt 7000; more is
        // appended right after updatedAt, so it must start with a comma.
        return "{\"cPackageName\":\"" + pkg + "\",\"cClassName\":\"com.ss.aris.matrix.ArisMatrix\",\"cName\":\""
                + pkg.substring(pkg.lastIndexOf('.') + 1) + "\",\"cScope\":1,\"updatedAt\":" + updatedAt + more + "}";
    }

    public static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 1;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.publicSourceDir = "/data/app/" + pkg + ".apk";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon(pkg, new ColorDrawable());
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        System.clearProperty("saas.dir");
        BillingService.clear();
    }

    private void open(Activity from) {
        StoreFragment.Companion.start(from, null, null);
        // StoreFragment.start only records an intent on the shadow; the test builds the
        // TerminalActivity from that intent itself.
        controller = Robolectric.buildActivity(TerminalActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        Terminal.idle(1000);
        store = (StoreFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        list = (BaseStoreFragment<Theme>) store.getChildFragmentManager().findFragmentByTag("store.list");
    }

    private String shown() {
        List<String> names = new ArrayList<>();
        for (Theme theme : list.mAdapter.getData()) names.add(theme.getName());
        // For example, a first page of t45 down to t26 gives "20 t45..t26"; an empty list makes
        // names.get(0) throw.
        return list.mAdapter.getData().size() + " " + names.get(0) + ".." + names.get(names.size() - 1);
    }

    private void scrollToEnd() {
        // Showing the last item makes the list load the next page.
        list.recyclerView.scrollToPosition(list.mAdapter.getItemCount() - 1);
        Terminal.idle(1000);
    }

    @Test
    public void listsSavedThemesThenServerNewestFirstPagingBothWays() throws Exception {
        String[] themes = new String[45];
        // Odd-numbered themes get a price and an SKU, and even ones are free; updatedAt grows with
        // i, so the list runs newest first from t45 down to t1.
        for (int i = 1; i <= 45; i++) themes[i - 1] = theme("t.t" + i, i * 1000L, i % 2 == 0 ? "" : ",\"cPrice\":\"$1\",\"cSku\":\"t" + i + "\"");
        File dir = serve(themes);
        BillingService.record("t43");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        open(from);
        // Pages hold 20 themes, so the first scroll gives 40 and the second gives the remaining 5,
        // 45 in all.
        assertEquals("20 t45..t26", shown());
        Theme t45 = list.mAdapter.getItem(0);
        // The shown price is BillingService.PRICE, not the stored "$1".
        assertEquals(BillingService.PRICE, t45.pricing());
        assertFalse(t45.isFree());
        // Item 2 is t43: odd and priced, but its SKU was recorded as bought, so it counts as free.
        assertTrue(list.mAdapter.getItem(2).isFree());
        scrollToEnd();
        assertEquals("40 t45..t6", shown());
        scrollToEnd();
        assertEquals("45 t45..t1", shown());

        // After the refresh, t99 leads and t45 (now scope 2) is gone, so the count stays 45. t1
        // keeps its last place under its new name even though its updatedAt is now higher than the
        // rest.
        themes[44] = theme("t.t45", 50000, ",\"cScope\":2");
        themes[0] = theme("t.t1", 60000, ",\"cName\":\"one\"");
        Files.write(new File(dir, "Theme.json").toPath(), ("[" + String.join(",", themes) + "," + theme("t.t99", 99000, "") + "]").getBytes());
        // The pull-to-refresh listener is private, so it is read by reflection and called as a
        // swipe would call it.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(list.swipeRefreshLayout)).onRefresh();
        Terminal.idle(1000);
        assertEquals("45 t99..one", shown());
        assertEquals("t44", list.mAdapter.getItem(1).getName());

        View tile = list.recyclerView.getChildAt(0);
        // A down and an up 5 px inside the first tile make a tap; it opens a VIEW intent.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            list.recyclerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, tile.getLeft() + 5, tile.getTop() + 5, 0));
        }
        Intent page = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        controller.pause().stop().destroy();

        // With the property pointing at a folder that does not exist, the reopened store still
        // lists 45 themes, now t99 down to t2, from what it saved earlier.
        System.setProperty("saas.dir", new File(dir, "gone").getPath());
        open(from);
        assertEquals("45 t99..t2", shown());
    }

    private View preview(int position) {
        Theme theme = list.mAdapter.getItem(position);
        // The preview gets the tile's view so it can grow out of it.
        list.setPreviewFragment(ThemePreviewFragment.Companion.getInstance(theme, list.recyclerView.getLayoutManager().findViewByPosition(position)));
        store.go(list.getPreviewFragment(), theme.isLightTheme());
        Terminal.idle(10);
        return list.getPreviewFragment().getView();
    }

    private static String texts(View preview, int id) {
        return Terminal.texts(preview.findViewById(id)).toString();
    }

    private static String bounds(View preview) {
        // The image's margins and size give its place in the animation. At the start they match
        // the tile's screen spot and size; at the end they are 0,0 with MATCH_PARENT (-1) both
        // ways.
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) preview.findViewById(R.id.preview_image).getLayoutParams();
        return p.leftMargin + "," + p.topMargin + " " + p.width + "x" + p.height;
    }

    private void back() {
        controller.get().onBackPressed();
        Terminal.idle(1000);
        // Back must remove the preview entirely, leaving the list with none.
        assertNull(list.getPreviewFragment());
    }

    @Test
    public void previewShowsThemeStateDownloadsInstallsAppliesAndShrinks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Serves a 200000-byte file for a Range header of "bytes=N-" or "bytes=N-M"; substring(6)
        // skips "bytes=". For "bytes=0-" the length is 200000: half is sent, then a pause, then
        // (length+1)/2, so odd lengths still add up.
        server.createContext("/far.apk", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
            int to = range.endsWith("-") ? 199999 : Integer.parseInt(range.substring(range.indexOf('-') + 1));
            ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/200000");
            ex.sendResponseHeaders(206, to - from + 1);
            ex.getResponseBody().write(new byte[(to - from + 1) / 2]);
            ex.getResponseBody().flush();
            // The 1.5 s pause keeps the download in progress long enough for a percentage to show
            // on the button.
            try { Thread.sleep(1500); } catch (InterruptedException ignored) { }
            ex.getResponseBody().write(new byte[(to - from + 2) / 2]);
            ex.close();
        });
        server.start();
        // The device's part: the downloader's service in this process, free space, the app's
        // external files inside external storage (and no file roots cached from an earlier test).
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Class<? extends Service> service = FileDownloadService.SeparateProcessService.class;
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service),
                Robolectric.buildService(service).create().get().onBind(new Intent()));
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 1000, 1000, 1000);
        ShadowEnvironment.setExternalStorageDirectory(app.getExternalFilesDir(null).getParentFile().getParentFile().getParentFile().toPath());
        String url = "http://localhost:" + server.getAddress().getPort() + "/far.apk";
        // The themes are ordered by updatedAt as skin, paid, far, and the app's own package. skin
        // and paid are installed, far only has a download URL, and the app's own package is the
        // current theme.
        serve(theme("com.example.skin", 4000, ",\"cVersionCode\":2,\"cFeatures\":\"dark,clock\",\"cUrl\":\"" + url + "\""),
                theme("com.example.paid", 3000, ",\"cPrice\":\"$2\",\"cSku\":\"paid\""),
                theme("com.example.far", 2000, ",\"cUrl\":\"" + url + "\""),
                theme(app.getPackageName(), 1000, ""));
        // install gives version 1, so skin's server version 2 makes its preview offer Update.
        install("com.example.skin");
        install("com.example.paid");
        Terminal terminal = Terminal.start();
        open(terminal.home);

        View paid = preview(1);
        Terminal.idle(1000);
        assertEquals("[paid]", texts(paid, R.id.preview_name));
        assertEquals("[Installed]", texts(paid, R.id.layout_tags));
        assertEquals("[Buy $0.99, Try, Uninstall]", texts(paid, R.id.preview_button_layout));
        back();
        View current = preview(3);
        Terminal.idle(1000);
        // The app's own package is the applied theme, so its preview offers only Uninstall.
        assertEquals("[Applied]", texts(current, R.id.layout_tags));
        assertEquals("[Uninstall]", texts(current, R.id.preview_button_layout));
        back();

        ViewGroup buttons = preview(2).findViewById(R.id.preview_button_layout);
        Terminal.idle(1000);
        assertEquals("[Download]", Terminal.texts(buttons).toString());
        buttons.getChildAt(0).performClick();
        boolean progress = false;
        // The download runs on real threads, so each round sleeps 200 ms as well as idling, giving
        // up to about 12 s; progress records whether a percentage ever showed.
        for (int i = 0; i < 60 && !Terminal.texts(buttons).contains("Install"); i++) {
            Thread.sleep(200);
            Terminal.idle(200);
            progress |= Terminal.texts(buttons).get(0).endsWith("%");
        }
        server.stop(0);
        assertTrue(progress);
        assertEquals("[Install]", Terminal.texts(buttons).toString());
        buttons.getChildAt(0).performClick();
        Intent installer = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // Reading the installer's content URI back yields all 200000 bytes, so both halves of each
        // response were saved.
        assertEquals(200000, app.getContentResolver().openInputStream(installer.getData()).readAllBytes().length);
        back();

        View tile = list.recyclerView.getLayoutManager().findViewByPosition(0);
        int[] at = new int[2];
        tile.getLocationOnScreen(at);
        View skin = preview(0);
        String from = bounds(skin);
        // At the start, the preview image sits exactly over the tile on screen.
        assertEquals(at[0] + "," + at[1] + " " + tile.getWidth() + "x" + tile.getHeight(), from);
        Terminal.idle(1000);
        assertEquals("0,0 -1x-1", bounds(skin));
        assertEquals("[skin]", texts(skin, R.id.preview_name));
        assertEquals("[dark, clock, Installed]", texts(skin, R.id.layout_tags));
        assertEquals("[Apply, Try, Update, Uninstall]", texts(skin, R.id.preview_button_layout));
        ViewGroup skinButtons = skin.findViewById(R.id.preview_button_layout);
        skinButtons.getChildAt(2).performClick();
        assertFalse(skinButtons.getChildAt(2).isEnabled());
        assertEquals("[Apply, Try, Downloading…, Uninstall]", texts(skin, R.id.preview_button_layout));
        ((ViewGroup) skin.findViewById(R.id.preview_button_layout)).getChildAt(0).performClick();
        Terminal.idle(100);
        assertTrue(terminal.home.isFinishing());
        Intent restart = terminal.nextStarted();
        terminal.controller.pause().stop().destroy();
        ActivityController<Home> home = Robolectric.buildActivity(Home.class, restart).setup();
        Terminal.idle(1000);
        assertEquals("com.example.skin", home.get().getPluginPkg());
        home.pause().stop().destroy();

        // Pressing back plays the animation in reverse: right away the image is back at the tile's
        // bounds, and after it ends the preview is removed.
        controller.get().onBackPressed();
        Terminal.idle(10);
        assertEquals(from, bounds(skin));
        Terminal.idle(1000);
        assertNull(list.getPreviewFragment());
    }
}
