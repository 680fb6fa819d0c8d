package com.ss.aris.open.console;

import com.ss.aris.open.console.text.OnMessageDisplayedCallback;
import com.ss.aris.open.pipes.entity.Pipe;

import java.util.List;

/**
 * What pipes, widgets and views use to drive the launcher.
 */
public interface Console {

    void input(String text);

    void input(String text, OnMessageDisplayedCallback callback);

    /**
     * Puts the pipe in the input line, as the start of a chain.
     */
    void held(Pipe pipe, String text);

    void showInputMethod(boolean animate);

    void hideInputMethod(boolean animate);

    void clear();

    void notify(Pipe pipe);

    /**
     * Shows these pipes as the results, for pipes whose execution lists items.
     */
    void displayResults(List<Pipe> pipes);
}
