package com.ss.berris.impl.keyboard;

import com.ss.berris.pipes.BerrisPipesLoader;

/**
 * The pipes of the keyboard-style launchers: the berris pipes.
 */
public class KeyboardStylePipesLoader extends BerrisPipesLoader {

    public KeyboardStylePipesLoader() {
        super();
    }
}
