/*
 * Makes a pipe that ignores any chained input and passes every run to onParamsEmpty, where the
 * subclass shows its overlay.
 */
package com.ss.aris.open.pipes.action;

import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.entity.Pipe;

/**
 * A pipe that shows an overlay when it runs.
 */
public abstract class OverlayPipe extends BasePipe {

    public OverlayPipe(int id) {
        super(id);
    }

    @Override
    protected void execute(Pipe pipe, String input, OutputCallback callback) {
        onParamsEmpty(pipe, callback);
    }

    /**
     * The callback passes this pipe's output to the console.
     */
    public abstract void onParamsEmpty(Pipe pipe, OutputCallback callback);
}
