/*
 * Shown as "customize". A run ignores the input and the callback, and asks the hosting context to
 * open its configuration.
 */
package com.ss.berris.pipes;

import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.entity.Pipe;

import indi.shinado.piping.bridge.IConfigBridge;

/**
 * "customize": opens the host's settings.
 */
public class CustomizeHelperPipe extends BasePipe {

    public CustomizeHelperPipe(int id) {
        super(id);
    }

    @Override
    public String getDisplayName() {
        return "customize";
    }

    @Override
    protected void execute(Pipe pipe, String input, OutputCallback callback) {
        // A context that does not implement IConfigBridge makes the run do nothing and send no
        // output.
        if (context instanceof IConfigBridge) ((IConfigBridge) context).config();
    }
}
