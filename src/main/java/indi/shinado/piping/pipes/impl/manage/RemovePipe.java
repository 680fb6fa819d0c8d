package indi.shinado.piping.pipes.impl.manage;

import com.ss.aris.open.pipes.entity.Pipe;

/**
 * "remove" after an item that is in the folder: takes it out of the folder.
 */
public class RemovePipe extends AddPipe {

    public RemovePipe(int id) {
        super(id);
    }

    @Override
    protected boolean accepts(AliasPipe folder, Pipe previous) {
        return folder.contains(previous);
    }

    @Override
    protected void change(AliasPipe folder, Pipe previous) {
        folder.remove(previous);
    }
}
