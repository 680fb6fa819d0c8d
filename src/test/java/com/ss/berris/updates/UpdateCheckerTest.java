/*
 * Checks what Home does about updates on start, through Terminal.start and the lastUpdateCheckTime
 * kept by InternalConfigs. The first start shows a What's new dialog with the bundled notes and
 * leaves the time at 0. The second start records a server check. Later starts check again only
 * when the stored time is more than four hours old.
 */
package com.ss.berris.updates;

import android.app.Dialog;

import com.ss.berris.home.Terminal;
import com.ss.berris.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import indi.shinado.piping.config.InternalConfigs;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    private final InternalConfigs configs = new InternalConfigs(RuntimeEnvironment.getApplication());

    /** The first start of version 1 shows update/default/1.txt once; later starts ask the server, at most every four hours. */
    @Test
    public void notesOnceThenRemoteCheckEveryFourHours() {
        String notes = FileUtil.getStringFromAssets(RuntimeEnvironment.getApplication(), "update/default/1.txt");
        assertNotNull(notes);
        Terminal t = Terminal.start();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(Terminal.texts(d.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("What's new", notes)));
        // The start that shows the notes does no remote check, so the time is still 0 and the
        // first check falls to the next start.
        assertEquals(0, configs.getLastUpdateCheckTime());
        t.controller.pause().stop().destroy();

        t = Terminal.start();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        long checked = configs.getLastUpdateCheckTime();
        assertTrue(System.currentTimeMillis() - checked < 60000);
        t.controller.pause().stop().destroy();

        // Backdates to one minute short of four hours: 4 * 3600 * 1000 = 14,400,000 ms, so the
        // stored time becomes checked - 14,340,000, and this start must leave it untouched.
        configs.setLastUpdateCheckTime(checked - 4 * 3600 * 1000 + 60000);
        t = Terminal.start();
        assertEquals(checked - 4 * 3600 * 1000 + 60000, configs.getLastUpdateCheckTime());
        t.controller.pause().stop().destroy();

        // One second past the four-hour mark, so this start must check again. That moves the time
        // to now, which is at least checked, and shows no dialog.
        configs.setLastUpdateCheckTime(checked - 4 * 3600 * 1000 - 1000);
        t = Terminal.start();
        assertTrue(configs.getLastUpdateCheckTime() >= checked);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        t.controller.pause().stop().destroy();
    }
}
