/*
 * Offers itself after any chained item the folder pipe does not yet hold, and on run saves that
 * item there; RemovePipe reuses the same flow by overriding accepts and change.
 */
package indi.shinado.piping.pipes.impl.manage;

import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.entity.Instruction;
import com.ss.aris.open.pipes.entity.Pipe;

import indi.shinado.piping.pipes.impl.PipeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * "add" after an item ("app -> add"): saves it in the folder.
 */
public class AddPipe extends BasePipe {

    public AddPipe(int id) {
        super(id);
    }

    /**
     * Whether this pipe is offered for the chained item.
     */
    protected boolean accepts(AliasPipe folder, Pipe previous) {
        return !folder.contains(previous);
    }

    protected void change(AliasPipe folder, Pipe previous) {
        folder.add(previous);
    }

    @Override
    public List<Pipe> search(Instruction instruction, Pipe previous) {
        List<Pipe> result = new ArrayList<>();
        AliasPipe folder = folder();
        // All four checks must pass: a chained item, a folder, accepts, and a name starting with
        // the typed text (or nothing typed).
        if (previous != null && folder != null && accepts(folder, previous)
                && PipeHelper.matchesChained(getDisplayName(), instruction.body)) {
            result.add(getDefaultPipe());
        }
        return result;
    }

    @Override
    protected void execute(Pipe pipe, String input, OutputCallback callback) {
        // The item this run was chained after; when get() gives null or there is no folder, the
        // run changes nothing.
        Pipe previous = pipe.getPrevious().get();
        AliasPipe folder = folder();
        if (previous != null && folder != null) change(folder, previous);
    }

    private AliasPipe folder() {
        // Only the base pipe with id 18 is looked up, and it counts only if it is an AliasPipe.
        BasePipe pipe = pipeManager.getBasePipeById(18);
        return pipe instanceof AliasPipe ? (AliasPipe) pipe : null;
    }
}
