package indi.shinado.piping.pipes.impl.action;

import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.entity.Instruction;
import com.ss.aris.open.pipes.entity.Pipe;

import indi.shinado.piping.pipes.impl.PipeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * An action on an app: offered after an app is chained ("app -> info"), and run with the app's
 * package as input.
 */
public abstract class AppActionPipe extends BasePipe {

    public AppActionPipe(int id) {
        super(id);
    }

    @Override
    public List<Pipe> search(Instruction instruction, Pipe previous) {
        List<Pipe> result = new ArrayList<>();
        if (PipeHelper.isApp(previous) && PipeHelper.matchesChained(getDisplayName(), instruction.body)) {
            result.add(getDefaultPipe());
        }
        return result;
    }

    @Override
    protected void execute(Pipe pipe, String input, OutputCallback callback) {
        if (input != null) onApp(input);
    }

    protected abstract void onApp(String packageName);
}
