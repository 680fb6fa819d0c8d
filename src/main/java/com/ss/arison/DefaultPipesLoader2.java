/*
 * Supplies the terminal theme's pipes by taking the keyboard-style loader's local pipes and adding
 * a folder pipe.
 */
package com.ss.arison;

import android.content.Context;

import com.ss.aris.open.console.Console;
import com.ss.aris.open.pipes.BasePipe;
import com.ss.arison.folder.FolderPipe;
import com.ss.berris.impl.keyboard.KeyboardStylePipesLoader;

import java.util.ArrayList;

/**
 * The terminal theme's pipes: the keyboard-style ones and the folder overlay (101).
 */
public class DefaultPipesLoader2 extends KeyboardStylePipesLoader {

    public DefaultPipesLoader2() {
        super();
    }

    @Override
    protected ArrayList<BasePipe> loadFromLocal(Context context, Console console) {
        // The inherited list comes first, so the folder pipe is appended after it.
        ArrayList<BasePipe> pipes = super.loadFromLocal(context, console);
        // Pipes carry numeric ids, and this one uses 101.
        pipes.add(new FolderPipe(101));
        return pipes;
    }
}
