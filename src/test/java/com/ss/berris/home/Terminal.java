/*
 * Test driver that wraps a Robolectric ActivityController for Home. Static install registers
 * launcher activities in the shadow package manager before start or launch builds Home from a MAIN
 * + HOME intent. Input goes through type, enter and press, which find keyboard keys by view tag,
 * click them and then advance the main looper with idle so posted work runs. console, results and
 * text then read TextViews back from the decor view. Because type, enter and press all idle after
 * clicking, reads made right after them see the outcome.
 */
package com.ss.berris.home;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the terminal as a user does: installs launchable apps, starts Home as the home screen,
 * types on the on-screen keyboard's keys and reads what the screen shows.
 */
public class Terminal {
    /**
     * Kept so tests can pause, stop and destroy Home when they are done.
     */
    public final ActivityController<Home> controller;
    public final Home home;

    private Terminal(ActivityController<Home> controller) {
        this.controller = controller;
        this.home = controller.get();
    }

    /**
     * Starts Home with MAIN + HOME and waits until the init text is typed.
     */
    public static Terminal start() {
        Terminal terminal = launch();
        // The 5000 ms lets the init text finish typing; ThemeLoadTest shows it is still partial at
        // 300 ms.
        idle(5000);
        return terminal;
    }

    /**
     * Starts Home with MAIN + HOME without waiting.
     */
    public static Terminal launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setComponent(new ComponentName(app, Home.class));
        return new Terminal(Robolectric.buildActivity(Home.class, intent).setup());
    }

    /**
     * Installs a launchable app named name, package com.example.<name>; returns its component.
     */
    public static ComponentName install(String name) {
        Application app = RuntimeEnvironment.getApplication();
        // The label is lower-cased and stripped to letters and digits, so "Camera" gives
        // com.example.camera and "My App" gives com.example.myapp.
        String pkg = "com.example." + name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
        ComponentName component = new ComponentName(pkg, pkg + ".MainActivity");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // On a second install with the same name the existing info is reused, and the labels below
        // are simply overwritten.
        ActivityInfo info = pm.addActivityIfNotPresent(component);
        info.nonLocalizedLabel = name;
        info.applicationInfo.nonLocalizedLabel = name;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // The MAIN + LAUNCHER filter is what makes the activity count as a launchable app.
        pm.addIntentFilterForActivity(component, filter);
        return component;
    }

    public static void idle(long ms) {
        // Main-looper time only moves here; tasks posted with delays inside the window run, and
        // later ones wait for the next idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public View root() {
        return home.getWindow().getDecorView();
    }

    /**
     * Types the text key by key ("->" is the connector key), without enter.
     */
    public Terminal type(String text) {
        for (int i = 0; i < text.length(); i++) {
            // The two-character connector is a single key, so i also skips the '>'.
            if (text.startsWith("->", i)) {
                press("->");
                i++;
                continue;
            }
            char c = text.charAt(i);
            String key = String.valueOf(c);
            if (c == ' ') {
                press("space");
            } else if (Character.isUpperCase(c)) {
                press("shift");
                press(key);
            } else if (root().findViewWithTag(key) != null) {
                press(key);
            } else {
                press("?123");
                press(key);
                press("abc");
            }
        }
        idle(200);
        return this;
    }

    public Terminal enter() {
        press("enter");
        idle(3000);
        return this;
    }

    public Terminal press(String key) {
        View view = root().findViewWithTag(key);
        // A character the keyboard lacks therefore stops the test at that character instead of
        // being skipped silently.
        if (view == null) throw new IllegalArgumentException("no key " + key);
        view.performClick();
        idle(50);
        return this;
    }

    public List<String> console() {
        return texts(root().findViewWithTag("displayView"));
    }

    public List<String> results() {
        return texts(root().findViewWithTag("selections"));
    }

    public String text(String id) {
        // The id is resolved by name at run time; an unknown name gives 0, finds no view, and
        // yields an empty string.
        View view = root().findViewById(home.getResources().getIdentifier(id, "id", home.getPackageName()));
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    /**
     * The next activity the app started, or null.
     */
    public Intent nextStarted() {
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Walks depth-first and keeps child order; a TextView contributes its own text, a ViewGroup
     * the texts of its children, and any other view nothing.
     */
    public static List<String> texts(View view) {
        List<String> result = new ArrayList<>();
        if (view instanceof TextView) {
            result.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) result.addAll(texts(group.getChildAt(i)));
        }
        return result;
    }
}
