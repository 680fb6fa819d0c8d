/*
 * Robolectric tests that drive the launcher home screen end to end through the Terminal helper.
 * Setup installs an app labelled Calculator and starts a terminal. Each test types text or presses
 * keys, or posts setting events on the EventBus, then checks console lines, result labels, started
 * intents, view colours or drawn pixels. Teardown pauses, stops and destroys the controller, so
 * every test begins with a fresh terminal.
 */
package com.ss.aris.matrix;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ss.aris.open.console.functionality.ITextureAris;
import com.ss.berris.configs.TextColorSetEvent;
import com.ss.berris.configs.keyboard.InputmethodChangeEvent;
import com.ss.berris.configs.keyboard.KeyboardButtonColorSetEvent;
import com.ss.berris.configs.keyboard.KeyboardStyleSetEvent;
import com.ss.berris.configs.keyboard.KeyboardVibrationSetEvent;
import com.ss.berris.home.Terminal;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TerminalTest {
    private ComponentName calculator;
    private Terminal terminal;

    @Before
    public void start() {
        // The returned component is what the tests compare started intents against.
        calculator = Terminal.install("Calculator");
        terminal = Terminal.start();
    }

    @After
    public void stop() {
        terminal.controller.pause().stop().destroy();
    }

    @Test
    public void startTypesInitTextAndShowsUserName() {
        String console = String.join("\n", terminal.console());
        // (?s) lets .* span lines: the console must start with the two init lines and then an
        // hh:mm:ss time. The whole console is the failure message.
        assertTrue(console, console.matches("(?s)Initializing\\.\\.\\.\nversion 1\\.0\n\\d\\d:\\d\\d:\\d\\d.*"));
        assertEquals("user", terminal.text("indicator"));
    }

    @Test
    public void typedTextListsTheAppAndEnterStartsItEchoingTheTemplate() {
        terminal.type("cal");
        assertTrue(terminal.text("inputDisplay").startsWith("cal"));
        // Typing "cal" must put the installed app first among the results.
        assertEquals("Calculator", terminal.results().get(0));

        terminal.enter();
        Intent started = terminal.nextStarted();
        assertEquals(calculator, started.getComponent());
        List<String> console = terminal.console();
        // The last console line echoes the run item behind a "> " prefix.
        assertEquals("> Calculator", console.get(console.size() - 1));
    }

    @Test
    public void tapOnAResultRunsIt() {
        terminal.type("cal");
        ViewGroup bar = (ViewGroup) terminal.root().findViewWithTag("selections");
        bar.getChildAt(0).performClick();
        // Idling 500 ms lets the click's deferred work run before the started intent is read.
        Terminal.idle(500);
        assertEquals(calculator, terminal.nextStarted().getComponent());
    }

    @Test
    public void connectorChainsTheSelectionAndBackspaceUnchainsIt() {
        // The connector chains the current first result, so the input becomes "Calculator -> " and
        // the chained pipe is the first result.
        terminal.type("cal").press("->");
        assertTrue(terminal.text("inputDisplay").startsWith("Calculator -> "));
        assertEquals("Calculator ->", terminal.results().get(0));

        terminal.type("in");
        // With the chain in place, "in" lists the "info" pipe last.
        assertEquals("info", terminal.results().get(terminal.results().size() - 1));
        // Five deletes remove the typed text and then the connector, so the plain app result comes
        // back.
        terminal.press("del").press("del").press("del").press("del").press("del");
        assertEquals("Calculator", terminal.results().get(0));

        terminal.press("->").type("info").enter();
        List<String> console = terminal.console();
        assertEquals("> Calculator -> info", console.get(console.size() - 1));

        // Without a matching result, the connector is inserted literally with no spaces, giving
        // "xyz->cal".
        terminal.type("xyz").press("->").type("cal");
        assertTrue(terminal.text("inputDisplay").startsWith("xyz->cal"));
    }

    @Test
    public void keyboardTypesShiftedLettersSymbolsAndDeletes() {
        // Shift capitalises only the next letter ("C", then "a"). "?123" switches to the symbol
        // keys for "1", "abc" switches back, and "del" removes the "x", leaving "Ca1".
        terminal.press("shift").press("C").press("a").press("?123").press("1").press("abc").press("x").press("del");
        assertTrue(terminal.text("inputDisplay").startsWith("Ca1"));

        // Back hides the on-screen keyboard, so the enter key is no longer shown.
        terminal.home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        View enter = terminal.root().findViewWithTag("enter");
        assertFalse(enter.isShown());
    }

    @Test
    public void keyboardStyleColoursAndVibrationReachTheKeys() {
        // Keys start with a ColorDrawable background; after the style event they draw a
        // GradientDrawable in the button colour.
        assertTrue(terminal.root().findViewWithTag("q").getBackground().getCurrent() instanceof ColorDrawable);
        EventBus.getDefault().post(new KeyboardStyleSetEvent(0));
        EventBus.getDefault().post(new KeyboardButtonColorSetEvent(Color.BLUE));
        GradientDrawable key = (GradientDrawable) terminal.root().findViewWithTag("q").getBackground().getCurrent();
        assertEquals(Color.BLUE, key.getColor().getDefaultColor());

        EventBus.getDefault().post(new KeyboardVibrationSetEvent(2));
        terminal.press("q");
        Vibrator vibrator = (Vibrator) terminal.home.getSystemService(Vibrator.class);
        // The shadow records the duration of the last vibration requested, so this checks that the
        // vibration setting reaches key presses.
        assertEquals(40, Shadows.shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void resultsAreColouredByKind() {
        terminal.type("cal");
        TextView app = (TextView) ((ViewGroup) terminal.root().findViewWithTag("selections")).getChildAt(0);
        // App results are drawn green and chained pipe results red.
        assertEquals(Color.GREEN, app.getCurrentTextColor());
        terminal.press("->").type("info");
        ViewGroup bar = (ViewGroup) terminal.root().findViewWithTag("selections");
        TextView pipe = (TextView) bar.getChildAt(bar.getChildCount() - 1);
        assertEquals(Color.RED, pipe.getCurrentTextColor());
    }

    @Test
    public void settingsReachTheRunningTheme() {
        EventBus.getDefault().post(new TextColorSetEvent(ITextureAris.ColorType.BASE, Color.CYAN));
        terminal.type("cal").enter();
        ViewGroup console = (ViewGroup) terminal.root().findViewWithTag("displayView");
        // The newest console row is the last child; its text must use the colour set just before.
        TextView last = (TextView) console.getChildAt(console.getChildCount() - 1).findViewById(com.ss.arison.R.id.textView);
        assertEquals(Color.CYAN, last.getCurrentTextColor());

        EventBus.getDefault().post(new InputmethodChangeEvent(1));
        // After this event, the test expects the key views to be gone and an EditText to take
        // input instead.
        assertNull(terminal.root().findViewWithTag("enter"));
        EditText input = findEditText(terminal.root());
        assertNotNull(input);
        input.setText("cal");
        // Idling lets the text change reach the search before the results are read.
        Terminal.idle(200);
        assertEquals("Calculator", terminal.results().get(0));
    }

    /**
     * Depth-first search that returns the first EditText found, or null.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void charactersFallBehindTheConsole() {
        // The effect view is the first child of the theme's background layout.
        View effect = ((ViewGroup) terminal.root().findViewById(com.ss.a2is.matrix.R.id.background_layout)).getChildAt(0);
        Bitmap before = draw(effect);
        // 300 ms of animation must change what is drawn, so the two frames have to differ.
        Terminal.idle(300);
        Bitmap after = draw(effect);
        assertFalse(before.sameAs(after));
        assertTrue(countGreen(after) > 0);
    }

    /**
     * The view must already be laid out, because createBitmap rejects a zero width or height.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int countGreen(Bitmap bitmap) {
        int n = 0;
        // Samples every fourth pixel in each direction and counts mostly-green ones: 0xFF00C000
        // counts, while white is skipped because its red is 255.
        for (int x = 0; x < bitmap.getWidth(); x += 4) {
            for (int y = 0; y < bitmap.getHeight(); y += 4) {
                int p = bitmap.getPixel(x, y);
                if (Color.green(p) > 100 && Color.red(p) < 100) n++;
            }
        }
        return n;
    }
}
