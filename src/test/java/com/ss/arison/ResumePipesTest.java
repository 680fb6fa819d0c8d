/*
 * Robolectric tests for what Home suggests when it comes back to the foreground: a URL on the
 * clipboard, or a file just changed in a watched folder. Each test calls resume(), reads the
 * single suggestion, enters it and checks the started intent. It then resumes again to show the
 * same item is not offered a second time.
 */
package com.ss.arison;

import android.Manifest;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;

import com.ss.berris.home.Terminal;

import indi.shinado.piping.pipes.impl.action.text.InstantEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResumePipesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Terminal t;

    @After
    public void tearDown() {
        // Each test assigns t before anything can fail, so teardown always has the terminal it
        // started.
        t.controller.pause().stop().destroy();
    }

    private void resume() {
        // Pausing first makes the activity run its resume path again; the idle lets posted work
        // finish before results are read.
        t.controller.pause().resume();
        Terminal.idle(1000);
    }

    private void copy(String text) {
        app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("", text));
    }

    @Test
    public void copiedUrlShowsOnceOnResumeAndOpens() {
        t = Terminal.start();
        copy("https://example.com/a");
        resume();
        assertEquals(Collections.singletonList("Go https://example.com/a"), t.results());
        t.enter();
        assertEquals("https://example.com/a", t.nextStarted().getDataString());
        resume();
        assertEquals(Collections.emptyList(), t.results());
        // Clipboard text that is not a URL gives no suggestion.
        copy("not a url");
        resume();
        assertEquals(Collections.emptyList(), t.results());
    }

    @Test
    public void fileJustModifiedInWatchedFolderShowsOnceAndOpens() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File folder = new File(app.getFilesDir(), "Download");
        assertTrue(folder.mkdirs() && new File(folder, "old.txt").createNewFile());
        // Backdating old.txt by two minutes keeps it out of the suggestions, so only note.txt,
        // created after start, counts as just modified.
        new File(folder, "old.txt").setLastModified(System.currentTimeMillis() - 120000);
        // The folder is saved as a watched entry before Terminal.start, so Home has it when it
        // launches.
        new InstantEntity(folder.getPath(), "Download", "", 1).save();
        t = Terminal.start();
        assertTrue(new File(folder, "note.txt").createNewFile());
        resume();
        assertEquals(Collections.singletonList("/note.txt"), t.results());
        t.enter();
        Intent view = t.nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is handed out as a content URI of the app's provider, not as a file path, and
        // carries the text MIME type.
        assertEquals("content://com.ss.a2is.matrix.provider/files/Download/note.txt", view.getDataString());
        assertEquals("text/plain", view.getType());
        resume();
        assertEquals(Collections.emptyList(), t.results());
    }
}
