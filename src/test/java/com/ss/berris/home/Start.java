package com.ss.berris.home;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the host's part. Launches Home as Android starts a home screen, with launchable apps
 * installed, types each line on the on-screen keyboard, presses enter, and prints what the screen
 * shows; a screenshot goes to target/start.png.
 * Run: mvn test -Dtest=Start -Dapps=Camera,Calculator -Dlines=cam   (or -Dlines.file=path, one line each)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String name : System.getProperty("apps", "Camera,Calculator").split(",")) {
            if (!name.trim().isEmpty()) install(app, name.trim());
        }
        List<String> lines = new ArrayList<>();
        String file = System.getProperty("lines.file");
        if (file != null) lines.addAll(Files.readAllLines(new File(file).toPath(), StandardCharsets.UTF_8));
        else if (!System.getProperty("lines", "").isEmpty()) lines.addAll(Arrays.asList(System.getProperty("lines").split(";")));

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setComponent(new ComponentName(app, Home.class));
        Home home = Robolectric.buildActivity(Home.class, intent).setup().get();
        idle(5000);
        View root = home.getWindow().getDecorView();
        print("start", root, home);

        for (String line : lines) {
            for (int i = 0; i < line.length(); i++) {
                if (line.startsWith("->", i)) {
                    press(root, "->");
                    i++;
                } else {
                    type(root, line.charAt(i));
                }
            }
            idle(200);
            print("typed \"" + line + "\"", root, home);
            press(root, "enter");
            idle(3000);
            print("enter", root, home);
        }
        screenshot(root, new File("target/start.png"));
    }

    private static void install(Application app, String name) {
        String pkg = "com.example." + name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
        ComponentName component = new ComponentName(pkg, pkg + ".MainActivity");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ActivityInfo info = pm.addActivityIfNotPresent(component);
        info.nonLocalizedLabel = name;
        info.applicationInfo.nonLocalizedLabel = name;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(component, filter);
    }

    private static void type(View root, char c) {
        String key = String.valueOf(c);
        if (c == ' ') {
            press(root, "space");
        } else if (Character.isUpperCase(c)) {
            press(root, "shift");
            press(root, key);
        } else if (root.findViewWithTag(key) != null) {
            press(root, key);
        } else {
            press(root, "?123");
            press(root, key);
            press(root, "abc");
        }
    }

    private static void press(View root, String key) {
        View view = root.findViewWithTag(key);
        if (view == null) throw new IllegalArgumentException("no key " + key);
        view.performClick();
        idle(50);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void print(String step, View root, Home home) {
        System.out.println("== " + step + " ==");
        System.out.println("console:");
        for (String text : texts(root.findViewWithTag("displayView"))) System.out.println("  " + text);
        System.out.println("results: " + texts(root.findViewWithTag("selections")));
        System.out.println("input:   " + text(root, "indicator") + " " + text(root, "inputDisplay"));
        Intent started;
        while ((started = shadowOf(home).getNextStartedActivity()) != null) {
            System.out.println("started: " + started);
        }
    }

    private static String text(View root, String id) {
        int res = root.getResources().getIdentifier(id, "id", root.getContext().getPackageName());
        View view = root.findViewById(res);
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    private static List<String> texts(View view) {
        List<String> result = new ArrayList<>();
        if (view instanceof TextView) {
            result.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) result.addAll(texts(group.getChildAt(i)));
        }
        return result;
    }

    private static void screenshot(View root, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
