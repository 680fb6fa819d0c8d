package com.ss.arison.widgets;

import com.ss.aris.open.console.Console;

import indi.shinado.piping.widgets.BaseWidgetsProvider;

/**
 * The widgets of the terminal theme's console lines: it has none of its own.
 */
public class ArisWidgetsProvider extends BaseWidgetsProvider {

    public ArisWidgetsProvider(Console console) {
    }
}
