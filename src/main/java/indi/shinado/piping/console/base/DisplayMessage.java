package indi.shinado.piping.console.base;

import com.ss.aris.open.pipes.entity.Pipe;

/**
 * One console line and the pipe a tap on it runs.
 */
public class DisplayMessage {
    public String message;
    public Pipe pipe;

    public DisplayMessage(String message, Pipe pipe) {
        this.message = message;
        this.pipe = pipe;
    }
}
