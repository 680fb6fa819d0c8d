/*
 * Robolectric tests for the instant-run settings screens reached from the settings list: websites
 * and watched folders. Each screen has a selected list and an offered list; tapping an offered
 * entry adds it. The last, unnamed offered entry asks for a custom value, a URL through a text
 * dialog or a folder through the file picker. Changes are checked both in the lists and in what
 * InstantRunFactory returns, which shows they were stored. open and close set up and tear down the
 * chain of Home, settings and screen, and drag moves a selected row by its handle.
 */
package com.ss.berris.configs.instant;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nononsenseapps.filepicker.FilePickerActivity;
import com.ss.a2is.matrix.R;
import com.ss.berris.home.Terminal;
import com.ss.berris.terminal.TerminalActivity;

import indi.shinado.piping.pipes.impl.action.text.InstantEntity;
import indi.shinado.piping.pipes.impl.action.text.InstantRunFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import store.billing.BillingService;

import static com.ss.berris.configs.ConfigurationFragmentTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InstantConfigFragmentTest {

    private Terminal t;
    private ActivityController<TerminalActivity> settings;

    @After
    public void clearPurchases() {
        BillingService.clear();
    }

    /**
     * Premium is recorded first because these rows open only with it; the row is found by its
     * description resource.
     */
    private ActivityController<TerminalActivity> open(int row) {
        BillingService.record("premium_monthly_sub");
        t = Terminal.start();
        settings = settings(t);
        row(list(settings), row).performClick();
        return next(settings.get());
    }

    /**
     * Destroys the screens in the reverse order they were opened.
     */
    private void close(ActivityController<TerminalActivity> screen) {
        screen.pause().stop().destroy();
        settings.pause().stop().destroy();
        t.controller.pause().stop().destroy();
    }

    private static List<String> names(List<?> items) {
        List<String> names = new ArrayList<>();
        // The offered list holds InstantItem and the selected list InstantEntity, so each type is
        // read through its own name member.
        for (Object o : items) names.add(o instanceof InstantItem ? ((InstantItem) o).getName() : ((InstantEntity) o).name);
        return names;
    }

    private static List<String> rows(RecyclerView list) {
        return names(((BaseQuickAdapter) list.getAdapter()).getData());
    }

    private static View at(RecyclerView list, int position) {
        list.scrollToPosition(position);
        Terminal.idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Websites: Google, Play and Amazon offered; a valid URL is added, an invalid one refused; drag, delete, and the order is saved. */
    @Test
    public void websites() {
        ActivityController<TerminalActivity> screen = open(R.string.desc_config_config_is_run);
        RecyclerView selected = (RecyclerView) screen.get().findViewById(R.id.selected);
        RecyclerView offered = (RecyclerView) screen.get().findViewById(R.id.unselected);
        assertEquals(Arrays.asList("Google", "Play", "Amazon", ""), rows(offered));

        // A taken entry leaves the offered list, so tapping position 0 twice adds the first two
        // offered sites.
        tap(offered, at(offered, 0));
        tap(offered, at(offered, 0));
        assertEquals(Arrays.asList("Google", "Play"), rows(selected));
        assertEquals(Arrays.asList("Google", "Play"), names(InstantRunFactory.getInstantRun()));
        // Position 1 is now the custom entry, right after the one remaining offered site.
        tap(offered, at(offered, 1));
        input(null, "not a url");
        assertEquals("URL invalid", ShadowToast.getTextOfLatestToast());
        // The invalid URL is refused with a toast and adds no row.
        assertEquals(2, rows(selected).size());
        tap(offered, at(offered, 1));
        input(null, "https://duckduckgo.com/?q=");
        String added = rows(selected).get(2);
        // The custom entry's name is generated, so only its start is checked.
        assertTrue(added.startsWith("duckduckgo"));
        assertTrue(names(InstantRunFactory.getInstantRun()).contains(added));

        // Moves the custom entry from position 2 up to position 1.
        drag(selected, 2, 1);
        assertEquals(Arrays.asList("Google", added, "Play"), rows(selected));
        at(selected, 0).findViewById(R.id.btn_delete).performClick();
        Terminal.idle(300);
        assertEquals(Arrays.asList(added, "Play"), rows(selected));
        // Deleting returns the entry to the offered list at its former place, ahead of the
        // remaining entries.
        assertEquals(Arrays.asList("Google", "Amazon", ""), rows(offered));
        close(screen);
        // The order after the drag and the delete is still stored once the screen has closed.
        assertEquals(Arrays.asList(added, "Play"), names(InstantRunFactory.getInstantRun()));
    }

    /** The base screen's own start opens the websites screen. */
    @Test
    public void baseStartOpensWebsites() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // With a null argument, the base screen's start opens the websites fragment as the
        // activity's content.
        BaseInstantConfigFragment.Companion.start(from, null);
        ActivityController<TerminalActivity> screen = next(from);
        assertTrue(screen.get().getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof InstantRunConfigFragment);
        screen.pause().stop().destroy();
    }

    /** Watched folders: the Wechat download folder is offered; the file picker adds a folder. */
    @Test
    public void watchedFolders() {
        ActivityController<TerminalActivity> screen = open(R.string.desc_config_config_is_file);
        RecyclerView offered = (RecyclerView) screen.get().findViewById(R.id.unselected);
        assertEquals(Arrays.asList("Wechat", ""), rows(offered));

        // Position 1 is the custom entry, which starts the file picker for a result.
        tap(offered, at(offered, 1));
        ShadowActivity.IntentForResult pick = shadowOf(screen.get()).getNextStartedActivityForResult();
        assertEquals(FilePickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        File folder = new File(Environment.getExternalStorageDirectory(), "Download");
        // Feeds a file URI back as the picker's result; the folder's path becomes the watched
        // entry's executable, and its last segment, "Download", becomes its name.
        shadowOf(screen.get()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(folder)));
        Terminal.idle(300);
        assertEquals(folder.getPath(), InstantRunFactory.getWatchList().get(0).executable);
        assertEquals(Arrays.asList("Download"), rows((RecyclerView) screen.get().findViewById(R.id.selected)));
        close(screen);
    }

    /** Drags a row by its handle up to the place of another (both in view). */
    private static void drag(RecyclerView list, int from, int to) {
        // The touch goes to the drag handle, whose centre is converted into list coordinates with
        // offsetDescendantRectToMyCoords.
        View handle = list.getChildAt(from).findViewById(R.id.btn_drag);
        Rect r = new Rect();
        handle.getDrawingRect(r);
        list.offsetDescendantRectToMyCoords(handle, r);
        float x = r.centerX(), y = r.centerY();
        // dy is negative when dragging up: for rows whose tops are 200 and 100 it is 100 - 200 -
        // 10 = -110.
        float dy = list.getChildAt(to).getTop() - list.getChildAt(from).getTop() - 10;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 50 ms apart, each followed by an idle, give the list a gradual drag instead of
        // a jump.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 50, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
            Terminal.idle(50);
        }
        // Releasing at the final point drops the row; the idle lets the list settle before it is
        // read.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 600, MotionEvent.ACTION_UP, x, y + dy, 0));
        Terminal.idle(500);
    }
}
