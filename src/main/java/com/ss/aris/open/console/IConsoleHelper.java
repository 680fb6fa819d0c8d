package com.ss.aris.open.console;

import com.ss.aris.open.pipes.entity.Pipe;

/**
 * The controller between the input, the results and the pipes.
 */
public interface IConsoleHelper {

    void execute(Pipe pipe);

    void selectOnLongPress(Pipe pipe);

    int currentSelection();

    /**
     * The whole text of the input line after a change.
     */
    void onInputChanged(String input);

    void onEnter();
}
