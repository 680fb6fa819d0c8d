package com.ss.berris.pipes;

import indi.shinado.piping.pipes.impl.search.ContactPipe;

/**
 * The launcher's contact pipe (id 1).
 */
public class ButtonStyleContactPipe extends ContactPipe {

    public ButtonStyleContactPipe(int id) {
        super(id);
    }
}
