/*
 * Builds a terminal-style launcher screen on top of a keyboard-style launcher base. It plugs in
 * the console display, result view, pipes loader, widget provider and one of two input helpers (an
 * on-screen keyboard or the system input method). When the system is ready it shows an init
 * script, and after each later resume it offers recent files or a copied URL as results. When a
 * pipe is entered it echoes a command line built from configurable templates. It also manages
 * draggable overlay windows kept in one placeholder layout, and forwards lifecycle calls to an
 * optional widget.
 */
package com.ss.arison;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.shinado.piping.keyboard.KeyboardIOHelper;
import com.ss.aris.open.console.impl.AdvanceConsole;
import com.ss.aris.open.console.impl.DeviceConsole;
import com.ss.aris.open.console.text.OnMessageDisplayedCallback;
import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.action.InstantRunnable;
import com.ss.aris.open.pipes.entity.Instruction;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.pipes.pri.PRI;
import com.ss.aris.open.results.IResultView;
import com.ss.aris.open.util.Logger;
import com.ss.aris.open.util.TimeUtil;
import com.ss.aris.open.widget.ArisWidget;
import com.ss.arison.display.ConsoleView;
import com.ss.arison.result.horizontal.DefaultResultView;
import com.ss.arison.widgets.ArisWidgetsProvider;
import com.ss.berris.IDialog;
import com.ss.berris.IKeyboardV26;
import com.ss.berris.LongClickable;
import com.ss.berris.impl.keyboard.KeyboardStyleLauncher;

import indi.shinado.piping.addons.folder.AbsDeskMenu;
import indi.shinado.piping.bridge.IInstantRun;
import indi.shinado.piping.console.base.IDisplayView;
import indi.shinado.piping.console.io.IOHelper;
import indi.shinado.piping.console.io.InputMethodIOHelper;
import indi.shinado.piping.pipes.IPipesLoader;
import indi.shinado.piping.pipes.SystemInfo;
import indi.shinado.piping.pipes.impl.action.text.InstantEntity;
import indi.shinado.piping.utils.DisplayUtil;
import com.ss.berris.helper.WebsiteUtil;
import indi.shinado.piping.widgets.BaseWidgetsProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * with two versions of IO helper view
 * 1) keyboard
 * 2) input method
 */
public abstract class BaseTerminalLauncher extends KeyboardStyleLauncher implements AdvanceConsole, LongClickable, IInstantRun {


    /**
     * Views found in doCreate; they stay null until it runs, so setIndicator and the typeface
     * setup rely on doCreate having run first.
     */
    TextView inputDisplay, indicatorView;

    @Override
    protected AbsDeskMenu provideSlideFolder(boolean isHorizontal, boolean isRightHanded) {
        return null;
    }

    /**
     * Type 0 selects the on-screen keyboard helper; any other value, including unknown ones, falls
     * back to the input method helper.
     */
    private IOHelper createIOHelper(int type) {
        if (type == 0) {
            return new KeyboardIOHelper();
        } else {
            return new InputMethodIOHelper();
        }
    }

    @Override
    protected BaseWidgetsProvider provideWidgetProvider() {
        return new ArisWidgetsProvider(this);
    }

    @Override
    protected String getHostPackageName() {
        return "com.ss.a2is";
    }

    /**
     * Both templates are read from configurations once in doCreate and cached here; buildPipeText
     * and resolveTemplate read only these copies, and an empty executingText turns echoing off.
     */
    private String executingText = "";
    private String outputText = "";

    @Override
    protected void animateOnResultsDisplayed() {

    }

    @Override
    protected TextView provideInputDisplay() {
        return inputDisplay;
    }

    @Override
    protected IPipesLoader providePipesLoader() {
        return new DefaultPipesLoader2();
    }

    @Override
    protected IDisplayView provideDisplayView() {
        return new ConsoleView();
    }

    @Override
    protected IResultView provideResultView() {
        return new DefaultResultView();
    }

    /**
     * Only subclasses that also implement IKeyboardV26 honour the configured input method; all
     * others always get the on-screen keyboard.
     */
    @Override
    protected IOHelper provideIOHelper() {
        if (this instanceof IKeyboardV26) {
            return createIOHelper(configurations.getInputMethod());
        } else {
            return new KeyboardIOHelper();
        }
    }

    protected boolean isInitDisplayEnabled() {
        return true;
    }

    /**
     * Clears the display, then types a PRI built from the scheme sc and the text run, and calls
     * onDone once that message has been displayed. If init display is disabled or run is empty,
     * nothing is typed and onDone runs at once, so callers always get their callback.
     */
    private void inputAndRun(String sc, String run, final Runnable onDone) {
        if (isInitDisplayEnabled()) {
            if (displayView != null) {
                displayView.clear(true);
            }

            if (!run.isEmpty()) {
                input(new PRI(sc, run).toString(), new OnMessageDisplayedCallback() {
                    @Override
                    public void onMessageDisplayed() {
                        if (onDone != null) {
                            onDone.run();
                        }
                    }
                });
                return;
            }
        }

        if (onDone != null) {
            onDone.run();
        }
    }

    /**
     * Restored from the saved state in onCreate; it picks which init scheme runInitScript uses.
     */
    private boolean homeAlive = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            homeAlive = savedInstanceState.getBoolean("extra.home.alive", false);
            log("isHomeAlive: " + homeAlive);
        }
    }

    protected void runInitScript(final Runnable runnable) {
        final String initText = getInitText();
        if (homeAlive) {
            inputAndRun("admin.ss.init.display", initText, runnable);
        } else {
            inputAndRun("admin.ss.init", initText, runnable);
        }
    }

    /**
     * Expands the configured init text: each "//" becomes a line break, "$t" becomes the current
     * 12-hour time as hh:mm:ss, and "$v" becomes the app version name. For example "Hi//v$v" with
     * version 2.1 gives "Hi" and then "v2.1" on the next line.
     */
    protected String getInitText() {
        SimpleDateFormat df = new SimpleDateFormat("hh:mm:ss", Locale.ENGLISH);

        return configurations.getInitText()
                .replaceAll("//", "\n")
                .replace("$t", df.format(new Date()))
                .replace("$v", new SystemInfo(that).getVersionName());
    }

    /**
     * Echoes the built command line before the superclass handles the pipe. Because && binds
     * tighter than ||, the pipe manager is restarted after 200 ms when the pipe is null, or when
     * its id is not 11 and it has no result.
     */
    @Override
    public void onEnter(Pipe pipe) {
        if (!buildPipeText(pipe).isEmpty()) {
            display(buildPipeText(pipe));
        }

        super.onEnter(pipe);

        if (pipe == null || (pipe.getId() != 11) && !pipe.hasResult()) {
            doDelay(new Runnable() {
                @Override
                public void run() {
                    getPipeManager().start();
                }
            }, 200);
        }
    }

    private String replaceTimeTag(String text) {
        return text.replace("$t", TimeUtil.getTimeWithSecond());
    }

    private String getInputText() {
        return replaceTimeTag(outputText);
    }

    /**
     * Builds the echoed line. A lone pipe gives the output prefix (with "$t" expanded) plus its
     * resolved template. A chained pipe recurses into its previous pipe and joins with " -> ". For
     * example, with outputText "$t> " and executingText "run $s", pipe "b" after pipe "a" gives
     * "<time>> run a -> run b".
     */
    private String buildPipeText(Pipe pipe) {
        if (pipe == null) {
            return "";
        }

        if ("$#clear".equals(pipe.getExecutable())) {
            return "";
        }

        if (executingText.isEmpty()) {
            return "";
        }

        Pipe single = pipe.getPrevious().get();
        if (single != null) {
            // chained pipes: prefix with the previous pipe's text
            return executingText.isEmpty() ? "" : (buildPipeText(single)
                    + " -> "
                    + resolveTemplate(pipe));
        } else {
            return executingText.isEmpty() ? "" : (getInputText() + resolveTemplate(pipe));
        }
    }

    /**
     * Skips the first resume. The 500 ms delay applies only to the input method helper, so the
     * on-screen keyboard shows at once.
     */
    @Override
    protected void doPostResume(boolean firstTime) {
        if (!firstTime) {
            if (configurations.showKeyboardOnResume()) {
                Logger.d("DefaultLauncher", "show input on resume");
                long delay = mIOHelper instanceof InputMethodIOHelper ? 500 : 0;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showInputMethod(true);
                    }
                }, delay);
            }

            // Each of these may push a result: first a copied URL, then a recent file.
            checkClipboardUrl();
            loadInstantRuns();
        }
    }

    /**
     * Shows at most one file from the folder: the first regular file modified in the last 60000 ms
     * whose file PRI has not been shown yet. The flag is stored before the pipe lookup, so a file
     * is marked as shown even if the pipe with id 22 is missing. Returns true only when a result
     * was displayed.
     */
    private boolean displayRecentFiles(String folderPath) {
        File folder = new File(folderPath);
        long currentTime = System.currentTimeMillis();
        if (folder.exists() && folder.isDirectory()) {
            String[] files = folder.list();
            if (files != null) {
                for (String s : files) {
                    String filePath = folderPath + "/" + s;
                    File file = new File(filePath);
                    if (file.isFile()) {
                        if (currentTime - file.lastModified() <= 60000) {
                            String uri = new PRI("file", filePath).toString();
                            if (!clipboardPref.getBoolean("displayed_" + uri, false)) {
                                clipboardPref.edit().putBoolean("displayed_" + uri, true).apply();

                                BasePipe basePipe = getPipeManager().getBasePipeById(22);
                                if (basePipe != null) {
                                    Pipe pipe = new Pipe(basePipe.getDefaultPipe());
                                    pipe.setDisplayName("/" + s);
                                    pipe.setExecutable(uri);
                                    displayResults(pipe);
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Needs read-storage permission. It walks the stored entries with cType 1, treating each
     * executable as a folder path, and stops at the first folder that displays a file.
     */
    protected void loadInstantRuns() {
        if (ContextCompat.checkSelfPermission(that, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            List<InstantEntity> recentFiles = new Select().from(InstantEntity.class).where("cType = ?", 1).execute();
            if (recentFiles != null) {
                for (InstantEntity instantEntity : recentFiles) {
                    String executable = instantEntity.executable;
                    if (displayRecentFiles(executable)) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Offers the first clip item as a "Go" result once. A URL already shown is shown again only
     * after at least 120000 ms have passed since it was last shown and it is not the most recently
     * shown URL. For example, copying A, then B, then A again three minutes later shows A again,
     * but copying A twice three minutes apart does not. The flags are written for any non-empty
     * text, even when it is not a URL.
     */
    protected void checkClipboardUrl() {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        if (clipboardManager != null) {
            ClipData data = clipboardManager.getPrimaryClip();
            if (data != null && data.getItemCount() > 0) {
                ClipData.Item item = data.getItemAt(0);
                CharSequence text = item.getText();
                String url = text == null ? "" : text.toString();
                if (!url.isEmpty()) {
                    boolean displayed = clipboardPref.getBoolean("displayed_" + url, false);
                    if (displayed) {
                        long time = clipboardPref.getLong("displayed_timestamp_" + url, 0);
                        String lastUrl = clipboardPref.getString("last_displayed_url", "");
                        if (System.currentTimeMillis() - time >= 120000 && !url.equals(lastUrl)) {
                            displayed = false;
                        }
                    }

                    if (!displayed) {
                        clipboardPref.edit().putBoolean("displayed_" + url, true)
                                .putString("last_displayed_url", url)
                                .putLong("displayed_timestamp_" + url, System.currentTimeMillis())
                                .apply();

                        if (WebsiteUtil.isUrl(url)) {
                            BasePipe basePipe = getPipeManager().getBasePipeById(4);
                            if (basePipe != null) {
                                Pipe visitUrl = basePipe.getDefaultPipe();
                                visitUrl.setDisplayName("Go " + url);
                                visitUrl.setExecutable(url);
                                displayResults(visitUrl);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the first tag found is substituted, in the order $s, $t, $p, $c, $n. $s takes the whole
     * executable. $p takes the part before the first comma. $c takes the part after it, or the
     * whole executable when there is no comma. For example "pkg,Main" gives "pkg" for $p and
     * "Main" for $c.
     */
    private String resolveTemplate(Pipe pipe) {
        String tagRegex = ",";
        String execute = pipe.getExecutable();

        String name = pipe.getDisplayName();

        if (executingText.contains("$s")) {
            return executingText.replace("$s", execute);
        } else if (executingText.contains("$t")) {
            return executingText.replace("$t", TimeUtil.getTimeWithSecond());
        } else {
            String[] split = execute.split(tagRegex);
            if (executingText.contains("$p")) {
                return executingText.replace("$p", split[0]);
            } else if (executingText.contains("$c")) {
                if (split.length > 1) {
                    return executingText.replace("$c", split[1]);
                } else {
                    return executingText.replace("$c", execute);
                }
            } else if (executingText.contains("$n")) {
                return executingText.replace("$n", name);

            } else {
                return executingText;
            }
        }
    }

    protected String getExecutingText() {
        return configurations.getExecutingString();

    }

    protected abstract ArisWidget getWidget();

    /**
     * The superclass runs first so displayView and resultView exist before typefaces are set. The
     * templates are cached here, and the widget is set up after the input views are found.
     */
    @Override
    protected boolean doCreate() {
        boolean ret = super.doCreate();

        if (displayView != null) {
            displayView.setTypeface(getTypeface());
        }

        resultView.setTypeface(getTypeface());
        executingText = getExecutingText();
        outputText = getOutputText();

        inputDisplay = (TextView) findViewById(R.id.inputDisplay);
        indicatorView = (TextView) findViewById(R.id.indicator);

        inputDisplay.setTypeface(getTypeface());
        indicatorView.setTypeface(getTypeface());

        setupWidget();

        View longClickableView = getLongClickableView();
        if (longClickableView != null) {
            // A tap on the touch view brings the input back up.
            longClickableView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInputMethod(true);
                }
            });
        }

        return ret;
    }

    /**
     * The widget's view replaces whatever widgetLayout held before, so it is its only child.
     */
    private void setupWidget() {
        //widgets
        ArisWidget widget = getWidget();
        if (widget != null) {
            widget.onCreate(that, this);
            ViewGroup widgetLayout = (ViewGroup) findViewById(R.id.widgetLayout);
            View view = widget.getView(widgetLayout, "");
            widgetLayout.removeAllViews();
            widgetLayout.addView(view);
        }
    }

    protected String getOutputText() {
        return configurations.getConsoleOutput();
    }

    @Override
    protected void addAlias() {
        super.addAlias();
        addAliasById(101);
    }

    /**
     * The results are copied into a list for the result view, and input is validated only when at
     * least one result came back.
     */
    @Override
    protected void displayResult(Collection<Pipe> results, Instruction ins, int maxSize) {
        if (results != null) {
            List<Pipe> tmp = new ArrayList<>(results);
            resultView.displayResult(tmp);
        }
        if (results != null && results.size() > 0) {
            validateInput();
        }
    }

    /**
     * Back closes the on-screen keyboard if it is open and consumes the key; otherwise the
     * superclass handles it.
     */
    @Override
    protected boolean onBackKeyPressed() {
        if (mIOHelper instanceof KeyboardIOHelper && ((KeyboardIOHelper) mIOHelper).isKeyboardShown()) {
            mIOHelper.hideInput(true);
            return true;
        } else {
            return super.onBackKeyPressed();
        }
    }

    @Override
    public void setIndicator(String indicator) {
        indicatorView.setText(indicator);
    }

    @Override
    public void setInputType(DeviceConsole.InputType inputType) {
        mIOHelper.setInputType(inputType);
    }

    @Override
    public int getTextColor() {
        return textColor;
    }

    @Override
    public void input(String text, OnMessageDisplayedCallback callback) {
        if (callback == null) {
            PRI pri = PRI.parse(text);
            if (pri != null && !"http".equals(pri.head) && !"https".equals(pri.head)) {
                super.input(text, null);
                return;
            }
        }

        super.input(text, callback);
    }

    /**
     * Resets the results, display and input, and puts the user name back as the indicator.
     */
    @Override
    public void clear() {
        resultView.clear(false);
        if (displayView != null) {
            displayView.clear(false);
        }
        mIOHelper.clearInput();
        setIndicator(configurations.getUserName());
    }

    @Override
    public void clearOverlays() {
        ViewGroup console = (ViewGroup) findViewById(R.id.new_window_place_holder);
        console.removeAllViews();
    }

    /**
     * Wraps the view in a closable window inside the placeholder layout. The window's id is set to
     * the view's hash code so removeOverlay can find it again. Each new window is offset by 45dp
     * times the child count plus one, so the first opens at 45dp and the second at 90dp.
     */
    @Override
    public void displayOverlay(View view, int width, int height, final CloseViewCallback closeCallback) {
        final ViewGroup parent = (ViewGroup) findViewById(R.id.new_window_place_holder);
        final ViewGroup newWindow = (ViewGroup) LayoutInflater.from(that).inflate(R.layout.layout_new_window, parent, false);
        ViewDragHelper.create(parent, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return true;
            }
        });
        newWindow.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.removeView(newWindow);

                if (closeCallback != null) {
                    closeCallback.onViewClosed();
                }
            }
        });
        newWindow.setId(view.hashCode());

        int i = (int) DisplayUtil.dip2px(that, 45);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = params.leftMargin = i * (parent.getChildCount() + 1);
        parent.addView(newWindow, params);

        ViewGroup content = (ViewGroup) newWindow.findViewById(R.id.content);
        content.addView(view, new ViewGroup.LayoutParams(width, height));
    }

    @Override
    public void removeOverlay(View view) {
        ViewGroup console = (ViewGroup) findViewById(R.id.new_window_place_holder);
        console.removeView(console.findViewById(view.hashCode()));
    }

    @Override
    public void displayDialog(View content) {
        if (that instanceof IDialog) {
            ((IDialog) that).displayDialog(content);
        }
    }

    /**
     * Matches against the id of the view placed inside each window's content, not the window's own
     * id, and returns null when nothing matches.
     */
    @Override
    public View getOverlayById(int id) {
        ViewGroup console = (ViewGroup) findViewById(R.id.new_window_place_holder);

        if (console != null) {
            int childCount = console.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = console.getChildAt(i);
                ViewGroup childContent = (ViewGroup) child.findViewById(R.id.content);
                if (childContent.getChildCount() > 0) {
                    View childItself = childContent.getChildAt(0);
                    if (childItself.getId() == id) {
                        return childItself;
                    }
                }
            }
        }

        return null;
    }

    /**
     * The on-screen keyboard runs with the status bar hidden; the input method keeps it.
     */
    @Override
    protected boolean shouldHideStatusBar() {
        return mIOHelper instanceof KeyboardIOHelper;
    }

    @Override
    public void notify(Pipe pipe) {

    }

    /**
     * These keyboard settings act only on the on-screen keyboard helper and do nothing under the
     * input method.
     */
    public void displaySymbols(boolean displaySymOrRegularChar) {
        if (mIOHelper instanceof KeyboardIOHelper) {
            ((KeyboardIOHelper) mIOHelper).displaySymbols(displaySymOrRegularChar);
        }
    }

    public void setKeyboardStyle(int keyBoardStyle) {
        if (mIOHelper instanceof KeyboardIOHelper) {
            ((KeyboardIOHelper) mIOHelper).setKeyboardStyle(keyBoardStyle);
        }
    }

    public void setKeyboardBackground(int i) {
        if (mIOHelper instanceof KeyboardIOHelper) {
            ((KeyboardIOHelper) mIOHelper).setBackgroundColor(i);
        }
    }

    public void setKeyboardTextColor(int color) {
        if (mIOHelper instanceof KeyboardIOHelper) {
            ((KeyboardIOHelper) mIOHelper).setTextColor(color);
        }
    }

    public int getDefaultKeyboardButtonColor() {
        return Color.parseColor("#555555");
    }

    public void setKeyboardButtonColor(int color) {
        if (mIOHelper instanceof KeyboardIOHelper) {
            ((KeyboardIOHelper) mIOHelper).setButtonColor(color);
        }
    }

    public void setTextSize(int dp) {
        displayView.setTextSize(dp);
    }

    /**
     * Swaps the input helper at runtime: the old one is destroyed before the new one connects to
     * the content view, and configuration must follow connect. The status bar is then matched to
     * the new helper type.
     */
    public void setInputMethod(int inputMethod) {
        mIOHelper.destroy();
        mIOHelper = createIOHelper(inputMethod);
        mIOHelper.connect(that, findViewById(android.R.id.content), mConsoleHelper);
        configIOHelper();

        showInputMethod(true);

        if (shouldHideStatusBar()) {
            hideStatusBar();
        } else {
            showStatusBar();
        }
    }

    public void setKeyboardVibrate(int duration) {
        if (mIOHelper instanceof KeyboardIOHelper) {
            ((KeyboardIOHelper) mIOHelper).setKeyboardVibrate(duration);
        }
    }

    @Override
    public void updateInstantRuns() {
        mPipeManager.getBasePipeById(5).refresh();
    }

    /**
     * Stops the input view's ticking, pauses the widget and hides input; onResume restarts the
     * ticking and resumes the widget.
     */
    @Override
    public void onPause() {
        super.onPause();

        stopTicking();

        ArisWidget widget = getWidget();
        if (widget != null) {
            widget.onPause();
        }

        hideInputMethod(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        startTicking();
        ArisWidget widget = getWidget();
        if (widget != null) {
            widget.onResume();
        }
    }

    private void startTicking() {
        if (inputView != null) {
            inputView.startTicking();
        }
    }

    private void stopTicking() {
        if (inputView != null) {
            inputView.stopTicking();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ArisWidget widget = getWidget();
        if (widget != null) {
            widget.onDestroy();
        }
    }

    /**
     * Runs the init script once the system is ready, with an empty completion callback.
     */
    @Override
    public void onSystemReady() {
        super.onSystemReady();

        runInitScript(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * Collects instant-run entries from every pipe that implements InstantRunnable, skipping pipes
     * whose conversion returns null.
     */
    @Override
    public ArrayList<InstantEntity> getInstantRunnable() {
        ArrayList<InstantEntity> result = new ArrayList<>();
        Collection<BasePipe> allPipes = mPipeManager.getAllPipes();
        for (BasePipe basePipe : allPipes) {
            if (basePipe instanceof InstantRunnable) {
                List<Pipe> instantRunnables = ((InstantRunnable) basePipe).getInstantRunnables();
                for (Pipe pipe : instantRunnables) {
                    InstantEntity entity = pipe.toInstantRun();
                    if (entity != null) {
                        result.add(entity);
                    }
                }
            }
        }

        return result;
    }

    @Override
    public View getLongClickableView() {
        return findViewById(R.id.touchView);
    }

}
