package com.ss.berris.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start (the host's part, left out of the test run): launches Home as Android starts a home
 * screen, with launchable apps installed, types each line on the on-screen keyboard, presses enter
 * and prints what the screen shows; a screenshot goes to target/start.png.
 * mvn test -Dtest=Start -Dapps=Camera,Calculator -Dlines=cam   (lines split by ";", or -Dlines.file=path)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        for (String name : System.getProperty("apps", "Camera,Calculator").split(",")) {
            if (!name.trim().isEmpty()) Terminal.install(name.trim());
        }
        List<String> lines = new ArrayList<>();
        String file = System.getProperty("lines.file");
        if (file != null) lines.addAll(Files.readAllLines(new File(file).toPath(), StandardCharsets.UTF_8));
        else if (!System.getProperty("lines", "").isEmpty()) lines.addAll(Arrays.asList(System.getProperty("lines").split(";")));

        Terminal terminal = Terminal.start();
        print("start", terminal);
        for (String line : lines) {
            terminal.type(line);
            print("typed \"" + line + "\"", terminal);
            terminal.enter();
            print("enter", terminal);
        }
        screenshot(terminal.root(), new File("target/start.png"));
    }

    private static void print(String step, Terminal terminal) {
        System.out.println("== " + step + " ==");
        System.out.println("console:");
        for (String text : terminal.console()) System.out.println("  " + text);
        System.out.println("results: " + terminal.results());
        System.out.println("input:   " + terminal.text("indicator") + " " + terminal.text("inputDisplay"));
        Intent started;
        while ((started = terminal.nextStarted()) != null) System.out.println("started: " + started);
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
