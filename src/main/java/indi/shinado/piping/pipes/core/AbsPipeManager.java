package indi.shinado.piping.pipes.core;

import com.ss.aris.open.icons.AbsIconPackManager;
import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.entity.Pipe;

import java.util.Collection;

/**
 * The registry of pipes, and the search over them.
 */
public abstract class AbsPipeManager {

    public abstract BasePipe getBasePipeById(int id);

    public abstract Collection<BasePipe> getAllPipes();

    /**
     * The pipe a script such as pipe://id=2/exe=com.whatsapp names, or null.
     */
    public abstract Pipe getPipeByScript(String script);

    /**
     * Saves the pipe in the folder (the alias pipe, id 18).
     */
    public abstract void addAlias(Pipe pipe);

    /**
     * Back to the initial state: no input, no chain, the results for empty input.
     */
    public abstract void start();

    /**
     * Searches the current input again, for pipes whose items changed.
     */
    public abstract void refreshResults();

    public abstract AbsIconPackManager getIconPackManager();
}
