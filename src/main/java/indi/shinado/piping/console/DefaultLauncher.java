/*
 * Runs a terminal-style launcher activity whose theme subclasses supply the views, the pipes and
 * the input source. onCreate wires a PipeManager to two adapters that both work through it.
 * ConsoleHelper carries text changes, enter, runs and long presses from the IOHelper and the
 * result view into the manager. PipeListener carries results, misses, runs, chain requests and new
 * input text back to the launcher's views. Pipes load in a later main-thread message, and only
 * then does onSystemReady call goodToGo and each resume restart the search. The base text colour
 * is kept in textColor and pushed to the transcript and the input line together.
 */
package indi.shinado.piping.console;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.graphics.ColorUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.ryg.dynamicload.DLBasePluginActivity;
import com.shinado.piping.keyboard.KeyboardIOHelper;
import com.ss.aris.open.console.IConsoleHelper;
import com.ss.aris.open.console.functionality.ITextureAris;
import com.ss.aris.open.console.impl.AdvanceConsole;
import com.ss.aris.open.console.text.OnMessageDisplayedCallback;
import com.ss.aris.open.icons.AbsIconPackManager;
import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.entity.Instruction;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.results.IResultView;
import com.ss.berris.IKeyboard;
import com.ss.berris.IKeyboardV24;
import com.ss.berris.ITextureSize;

import indi.shinado.piping.addons.folder.AbsDeskMenu;
import indi.shinado.piping.config.InternalConfigs;
import indi.shinado.piping.console.base.DisplayMessage;
import indi.shinado.piping.console.base.IDisplayView;
import indi.shinado.piping.console.io.IOHelper;
import indi.shinado.piping.pipes.IPipesLoader;
import indi.shinado.piping.pipes.core.AbsPipeManager;
import indi.shinado.piping.pipes.core.PipeManager;
import indi.shinado.piping.widgets.BaseWidgetsProvider;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A terminal launcher: a console transcript, a result bar and an input line over the theme's
 * layout. Typed text searches the pipes, enter or a tap runs the selection.
 */
public abstract class DefaultLauncher extends DLBasePluginActivity implements AdvanceConsole {

    /**
     * Settings for this launcher's package; the text colour, text size, icon pack, keyboard
     * settings and user name are read from it.
     */
    protected InternalConfigs configurations;
    protected InternalConfigs globalConfig;
    protected SharedPreferences clipboardPref;
    protected IResultView resultView;
    protected IDisplayView displayView;
    protected IOHelper mIOHelper;
    protected IConsoleHelper mConsoleHelper;
    protected PipeManager mPipeManager;
    protected InputView inputView;
    protected AbsDeskMenu mSlideMenu;
    /**
     * Current base text colour; onNothing derives the dimmed input colour from it and
     * validateInput restores it, so it must be updated before either runs.
     */
    protected int textColor;

    /**
     * Set once loadPipes finishes; until then onResume skips restarting the pipe manager, which
     * has no pipes to search yet.
     */
    private boolean systemReady = false;
    /**
     * True only until the first onResume ends, so doPostResume can tell the first resume from
     * later ones.
     */
    private boolean firstResume = true;
    /**
     * Main-thread handler for the deferred pipe load and for doDelay; onDestroy drops everything
     * still pending on it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The input line: the typed text and a blinking cursor.
     */
    protected static class InputView {
        private final TextView view;
        /**
         * A handler of its own, so the launcher's removeCallbacksAndMessages in onDestroy does not
         * reach the tick; onDestroy stops it through stopTicking instead.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private String text = "";
        private boolean cursor = true;
        /**
         * Blink loop: every 500 ms it flips the cursor, redraws and reposts itself, so it keeps
         * running until stopTicking removes it.
         */
        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                cursor = !cursor;
                show();
                handler.postDelayed(this, 500);
            }
        };

        InputView(TextView view) {
            this.view = view;
        }

        /**
         * Keeps the text so each blink can redraw it; the cursor state is left as it is.
         */
        void setText(String text) {
            this.text = text;
            show();
        }

        void setColor(int color) {
            view.setTextColor(color);
        }

        private void show() {
            // The cursor is an underscore appended while on, e.g. "ls" shows as "ls_" and then as
            // "ls" 500 ms later.
            view.setText(cursor ? text + "_" : text);
        }

        public void startTicking() {
            // Removing first keeps a single loop running even when this is called twice.
            handler.removeCallbacks(tick);
            handler.post(tick);
        }

        public void stopTicking() {
            handler.removeCallbacks(tick);
        }
    }

    // the theme's parts

    protected abstract void setContentView();

    protected abstract Typeface getTypeface();

    /**
     * Called after the IO helper is connected and the status bar is set, but before the input line
     * is built; its return value is not used here.
     */
    protected abstract boolean doCreate();

    protected abstract IDisplayView provideDisplayView();

    protected abstract IResultView provideResultView();

    protected abstract IOHelper provideIOHelper();

    protected abstract IPipesLoader providePipesLoader();

    protected abstract BaseWidgetsProvider provideWidgetProvider();

    protected abstract TextView provideInputDisplay();

    protected abstract AbsDeskMenu provideSlideFolder(boolean isHorizontal, boolean isRightHanded);

    protected abstract AbsIconPackManager getIpManager(String selectedIp);

    protected abstract BasePipe getContactPipe();

    /**
     * Called from onSystemReady once the pipes are loaded.
     */
    protected abstract void goodToGo();

    /**
     * Called on every resume, after the pipe manager restarts when the pipes are ready; firstTime
     * is true only on the first resume.
     */
    protected abstract void doPostResume(boolean firstTime);

    protected abstract boolean shouldHideStatusBar();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configurations = new InternalConfigs(that, getPackageName());
        globalConfig = new InternalConfigs(that);
        clipboardPref = that.getSharedPreferences("clipboard", MODE_PRIVATE);

        // The theme layout must be in place before the views below look up android.R.id.content.
        setContentView();
        // The saved colour, or the theme default when none is saved.
        textColor = configurations.getTextColor(getDefaultTextColor());

        // The icon pack comes from saved settings; the manager reports back through PipeListener.
        mPipeManager = new PipeManager(new PipeListener(), getIpManager(configurations.getIconPack()));
        mConsoleHelper = new ConsoleHelper();
        ViewGroup root = findViewById(android.R.id.content);

        resultView = provideResultView();
        // The result view and the input source get the same ConsoleHelper, so both feed the same
        // PipeManager.
        resultView.setup(that, this, mConsoleHelper, root);
        displayView = provideDisplayView();
        if (displayView != null) displayView.connect(that, this, provideWidgetProvider(), mPipeManager, root);
        // Runs after the result and display views exist, since it colours them.
        applyTexture();

        mIOHelper = provideIOHelper();
        // An input source such as InputMethodIOHelper attaches its own view under the content
        // here.
        mIOHelper.connect(that, root, mConsoleHelper);
        configIOHelper();
        if (shouldHideStatusBar()) hideStatusBar();
        else showStatusBar();

        doCreate();

        // Optional: without it the typed text has no echo on screen, and every use of inputView
        // checks for null.
        TextView inputDisplay = provideInputDisplay();
        if (inputDisplay != null) {
            inputView = new InputView(inputDisplay);
            inputView.setColor(textColor);
            inputView.setText("");
        }
        setIndicator(configurations.getUserName());
        mSlideMenu = provideSlideFolder(false, true);

        // Loading is deferred to a later main-thread message so onCreate returns first; onDestroy
        // removes it if it has not yet run.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadPipes();
            }
        });
    }

    private void loadPipes() {
        // Copied into a new list so the contact pipe can be appended without touching the loader's
        // list.
        List<BasePipe> pipes = new ArrayList<>(providePipesLoader().getPipes(that, this));
        BasePipe contactPipe = getContactPipe();
        // Added last, so in PipeManager.load it replaces any loader pipe that has the same id.
        if (contactPipe != null) pipes.add(contactPipe);
        mPipeManager.load(that, this, pipes);
        onSystemReady();
    }

    private void applyTexture() {
        if (displayView != null) {
            displayView.setTextColor(textColor);
            // Text size is applied only for themes that give a default size.
            if (this instanceof ITextureSize) {
                displayView.setTextSize(configurations.getTextSize(((ITextureSize) this).getDefaultTextSize()));
            }
        }
        if (this instanceof ITextureAris) {
            for (ITextureAris.ColorType type : ITextureAris.ColorType.values()) {
                // BASE is the launcher's own textColor, already given to the display view above;
                // only the other types go to the result view.
                if (type == ITextureAris.ColorType.BASE) continue;
                resultView.setTextColor(type, configurations.getTextColor(type, ((ITextureAris) this).getDefaultTextColor(type)));
            }
        }
    }

    /**
     * The pipes are loaded: the launcher may start.
     */
    public void onSystemReady() {
        systemReady = true;
        goodToGo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the pipes are loaded there is nothing to search, so the restart is skipped;
        // goodToGo takes over once the load is done.
        if (systemReady) resume(true);
        doPostResume(firstResume);
        firstResume = false;
    }

    /**
     * Back to a fresh input line and the results for empty input.
     */
    public void resume(boolean normally) {
        // With normally false nothing is reset here; subclasses can override this.
        if (normally) mPipeManager.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending loadPipes and any doDelay runnables; the input line's blink runs on its
        // own handler and is stopped next.
        handler.removeCallbacksAndMessages(null);
        if (inputView != null) inputView.stopTicking();
        mPipeManager.destroy();
        if (displayView != null) displayView.stop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when onBackKeyPressed returns true, which the default here never
        // does.
        if (keyCode == KeyEvent.KEYCODE_BACK && onBackKeyPressed()) return true;
        return super.onKeyDown(keyCode, event);
    }

    protected boolean onBackKeyPressed() {
        return false;
    }

    // the console

    @Override
    public AbsPipeManager getPipeManager() {
        return mPipeManager;
    }

    public int getDefaultTextColor() {
        return Color.WHITE;
    }

    protected void displayResult(Collection<Pipe> results, Instruction instruction, int maxSize) {
        // Only the results are passed on; instruction and maxSize are not used here, though
        // overriding themes receive them.
        resultView.displayResult(new ArrayList<>(results));
    }

    protected void buildConnection(Pipe pipe) {
        mPipeManager.connect(pipe);
    }

    /**
     * A pipe was entered; pipe is null when nothing matched the input.
     */
    public void onEnter(Pipe pipe) {
        // Reached after a pipe runs or when enter finds nothing; clearInput does not report a
        // change, so PipeManager does not search again.
        mIOHelper.clearInput();
        if (inputView != null) inputView.setText("");
    }

    public void onNothing() {
        // Half-transparent input text marks that nothing matched: alpha 128 of 255, so white
        // 0xFFFFFFFF becomes 0x80FFFFFF.
        if (inputView != null) inputView.setColor(ColorUtils.setAlphaComponent(textColor, 128));
    }

    /**
     * The input matches: it is shown in the text colour.
     */
    protected void validateInput() {
        if (inputView != null) inputView.setColor(textColor);
    }

    public void display(String text) {
        display(text, null);
    }

    public void display(String text, Pipe pipe) {
        if (displayView != null) displayView.display(new DisplayMessage(text, pipe));
    }

    public void displayResults(Pipe pipe) {
        // Wraps one pipe in a list so it becomes the only result that enter or a tap runs.
        displayResults(Collections.singletonList(pipe));
    }

    @Override
    public void displayResults(List<Pipe> pipes) {
        mPipeManager.showResults(pipes);
    }

    protected void doDelay(Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }

    @Override
    public void input(String text) {
        input(text, null);
    }

    @Override
    public void input(String text, OnMessageDisplayedCallback callback) {
        // With no transcript the callback still fires at once, so callers that wait for it are not
        // left hanging.
        if (displayView != null) displayView.input(text, callback);
        else if (callback != null) callback.onMessageDisplayed();
    }

    @Override
    public void held(Pipe pipe, String text) {
        // Chains the pipe, with the given text as its label in the input line.
        mPipeManager.connect(pipe, text);
    }

    @Override
    public void showInputMethod(boolean animate) {
        mIOHelper.showInput(animate);
    }

    @Override
    public void hideInputMethod(boolean animate) {
        mIOHelper.hideInput(animate);
    }

    public void hideStatusBar() {
        that.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void showStatusBar() {
        that.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * textColor is updated first, so a later onNothing or validateInput uses the new colour.
     */
    public void setTextColor(int color) {
        textColor = color;
        if (displayView != null) displayView.setTextColor(color);
        if (inputView != null) inputView.setColor(color);
    }

    public void setTextColor(ITextureAris.ColorType type, int color) {
        // BASE stands for the launcher's text colour; every other type belongs to the result view.
        if (type == ITextureAris.ColorType.BASE) setTextColor(color);
        else resultView.setTextColor(type, color);
    }

    /**
     * Gives the keyboard its settings, or the theme's defaults.
     */
    protected void configIOHelper() {
        // Only the built-in keyboard is styled; any other IOHelper keeps its own look.
        if (!(mIOHelper instanceof KeyboardIOHelper)) return;
        KeyboardIOHelper keyboard = (KeyboardIOHelper) mIOHelper;
        if (this instanceof IKeyboard) {
            IKeyboard defaults = (IKeyboard) this;
            // Saved settings override the IKeyboard defaults; without IKeyboard these three
            // settings are not touched.
            keyboard.setKeyboardStyle(configurations.getKeyboardStyle(defaults.getDefaultKeyboardStyle()));
            keyboard.setBackgroundColor(configurations.getKeyboardBackground(defaults.getDefaultKeyboardBackground()));
            keyboard.setTextColor(configurations.getKeyboardTextColor(defaults.getDefaultKeyboardTextColor()));
        }
        if (this instanceof IKeyboardV24) {
            keyboard.setButtonColor(configurations.getKeyboardButtonColor(((IKeyboardV24) this).getDefaultKeyboardButtonColor()));
        }
        // Symbols and vibration come from settings for every KeyboardIOHelper, whatever the theme
        // implements.
        keyboard.displaySymbols(configurations.displaySymbols());
        keyboard.setKeyboardVibrate(configurations.getKeyboardVibration());
    }

    /**
     * Input side: the IOHelper and the result view call this, and it forwards each call to the
     * PipeManager.
     */
    private class ConsoleHelper implements IConsoleHelper {
        @Override
        public void execute(Pipe pipe) {
            mPipeManager.execute(pipe);
        }

        @Override
        public void selectOnLongPress(Pipe pipe) {
            mPipeManager.selectOnLongPress(pipe);
        }

        @Override
        public int currentSelection() {
            return mPipeManager.currentSelection();
        }

        @Override
        public void onInputChanged(String input) {
            // The echo is updated before the search, so the line shows the typed text even if the
            // search then chains a pipe and replaces it.
            if (inputView != null) inputView.setText(input);
            mPipeManager.onInputChanged(input);
        }

        @Override
        public void onEnter() {
            mPipeManager.onEnter();
        }
    }

    /**
     * Output side: PipeManager calls this, and it forwards to the launcher's overridable methods.
     */
    private class PipeListener implements PipeManager.Listener {
        @Override
        public void displayResult(List<Pipe> results, Instruction instruction) {
            DefaultLauncher.this.displayResult(results, instruction, results.size());
        }

        @Override
        public void onNothing() {
            DefaultLauncher.this.onNothing();
        }

        @Override
        public void onEnter(Pipe pipe) {
            DefaultLauncher.this.onEnter(pipe);
        }

        @Override
        public void buildConnection(Pipe pipe) {
            DefaultLauncher.this.buildConnection(pipe);
        }

        @Override
        public void setInput(String input) {
            // Both the input source and the echo get the text; setInput on the IOHelper does not
            // report back, so this does not loop into onInputChanged.
            mIOHelper.setInput(input);
            if (inputView != null) inputView.setText(input);
        }
    }
}
