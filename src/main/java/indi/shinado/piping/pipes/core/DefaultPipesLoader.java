/*
 * Builds a launcher's pipe list: four core pipes with fixed ids, followed by whatever
 * loadFromLocal returns, which subclasses override to add their own.
 */
package indi.shinado.piping.pipes.core;

import android.content.Context;

import com.ss.aris.open.console.Console;
import com.ss.aris.open.pipes.BasePipe;

import indi.shinado.piping.pipes.IPipesLoader;
import indi.shinado.piping.pipes.impl.action.WebPipe;
import indi.shinado.piping.pipes.impl.action.text.InstantRunPipe;
import indi.shinado.piping.pipes.impl.search.ContactPipe;
import indi.shinado.piping.pipes.impl.search.applications.ApplicationPipe;

import java.util.ArrayList;
import java.util.List;

/**
 * The core pipes: contacts (1), apps (2), web (4) and instant runs (5), then the launcher's own.
 */
public class DefaultPipesLoader implements IPipesLoader {

    public DefaultPipesLoader() {
    }

    @Override
    public List<BasePipe> getPipes(Context context, Console console) {
        List<BasePipe> pipes = new ArrayList<>();
        pipes.add(new ContactPipe(1));
        pipes.add(new ApplicationPipe(2));
        pipes.add(new WebPipe(4));
        pipes.add(new InstantRunPipe(5));
        // Local pipes come after the core ones; PipeManager.load lets a later pipe replace an
        // earlier one with the same id, so a local pipe can take over a core id.
        pipes.addAll(loadFromLocal(context, console));
        return pipes;
    }

    /**
     * The launcher's own pipes; none here.
     */
    protected ArrayList<BasePipe> loadFromLocal(Context context, Console console) {
        return new ArrayList<>();
    }
}
