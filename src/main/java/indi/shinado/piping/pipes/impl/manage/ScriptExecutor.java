package indi.shinado.piping.pipes.impl.manage;

import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.pipes.pri.PRI;

import indi.shinado.piping.pipes.core.AbsPipeManager;

/**
 * Scripts that name a pipe: pipe://id=N/exe=X.
 */
public final class ScriptExecutor {

    private ScriptExecutor() {
    }

    /**
     * The script that names the pipe; a folder entry already is one.
     */
    public static String toScript(Pipe pipe) {
        if (pipe.getBasePipe() instanceof AliasPipe && PRI.parse(pipe.getExecutable()) != null) {
            return pipe.getExecutable();
        }
        return new PRI("pipe").addId(pipe.getId()).addExecutable(pipe.getExecutable()).toString();
    }

    /**
     * Whether the console line is the pipe's script or refers to it (as a feed line's exe does).
     */
    public static boolean containsPipe(String consoleLine, Pipe pipe) {
        if (consoleLine == null || pipe == null) return false;
        String script = toScript(pipe);
        if (consoleLine.equals(script)) return true;
        PRI pri = PRI.parse(consoleLine);
        return pri != null && (script.equals(pri.getExecutable()) || script.equals(pri.value));
    }

    /**
     * The pipe the script names, or null.
     */
    public static Pipe convert(AbsPipeManager manager, String script) {
        return manager.getPipeByScript(script);
    }
}
