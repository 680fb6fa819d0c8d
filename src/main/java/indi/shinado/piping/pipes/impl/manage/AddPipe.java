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

    @Override
    public List<Pipe> search(Instruction instruction, Pipe previous) {
        List<Pipe> result = new ArrayList<>();
        AliasPipe folder = folder();
        if (previous != null && folder != null && !folder.contains(previous)
                && PipeHelper.matchesChained(getDisplayName(), instruction.body)) {
            result.add(getDefaultPipe());
        }
        return result;
    }

    @Override
    protected void execute(Pipe pipe, String input, OutputCallback callback) {
        Pipe previous = pipe.getPrevious().get();
        AliasPipe folder = folder();
        if (previous != null && folder != null) folder.add(previous);
    }

    private AliasPipe folder() {
        BasePipe pipe = pipeManager.getBasePipeById(18);
        return pipe instanceof AliasPipe ? (AliasPipe) pipe : null;
    }
}
