/*
 * Shows every enabled app as results when run. execute asks the pipe manager for the base pipe
 * registered under id 2 and, only if that pipe is an ApplicationPipe, passes its sorted getAllApps
 * list to the console; getDefaultPipe marks the item as having a result.
 */
package indi.shinado.piping.pipes.impl.search.applications;

import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.entity.Pipe;

/**
 * "apps": shows every app as the results.
 */
public class ApplicationDrawerPipe extends BasePipe {

    public ApplicationDrawerPipe(int id) {
        super(id);
    }

    @Override
    public String getDisplayName() {
        return "apps";
    }

    @Override
    public Pipe getDefaultPipe() {
        Pipe pipe = super.getDefaultPipe();
        pipe.setHasResult(true);
        return pipe;
    }

    @Override
    protected void execute(Pipe pipe, String input, OutputCallback callback) {
        // If no pipe is registered under this id, or it is of another type, nothing is displayed
        // and the callback is never called.
        BasePipe apps = pipeManager.getBasePipeById(2);
        if (apps instanceof ApplicationPipe) {
            console.displayResults(((ApplicationPipe) apps).getAllApps());
        }
    }
}
