package com.ss.aris.open.pipes;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ss.aris.open.console.Console;
import com.ss.aris.open.pipes.entity.Instruction;
import com.ss.aris.open.pipes.entity.Pipe;

import indi.shinado.piping.config.InternalConfigs;
import indi.shinado.piping.pipes.core.AbsPipeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of every pipe: a numeric id, the items it offers for the typed text, a default entry
 * (its own command, named by getDisplayName), and how its items run.
 */
public abstract class BasePipe {

    /**
     * Receives what a pipe gives to the next one, or to the console.
     */
    public interface OutputCallback {
        void onOutput(String output);
    }

    private final int id;
    protected Context context;
    protected Console console;
    protected InternalConfigs globalConfigurations;
    protected AbsPipeManager pipeManager;

    public BasePipe(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * The command that names this pipe, such as "info".
     */
    public String getDisplayName() {
        return getClass().getSimpleName().replace("Pipe", "").toLowerCase();
    }

    public void load(Context context, Console console, AbsPipeManager pipeManager) {
        this.context = context;
        this.console = console;
        this.pipeManager = pipeManager;
        globalConfigurations = new InternalConfigs(context);
        onCreate();
    }

    public void onCreate() {
    }

    public void onDestroy() {
    }

    /**
     * This pipe's own command, a new object on each call.
     */
    public Pipe getDefaultPipe() {
        Pipe pipe = new Pipe(id, getDisplayName(), "$#" + getDisplayName());
        pipe.setBasePipe(this);
        return pipe;
    }

    /**
     * The item whose executable is value, or null. params are extra arguments, empty for none.
     */
    public Pipe getByValue(String value, String params) {
        Pipe pipe = getDefaultPipe();
        return pipe.getExecutable().equals(value) ? pipe : null;
    }

    /**
     * Reloads the items.
     */
    public void refresh() {
    }

    /**
     * The items that match the typed text. previous is the pipe this text is chained to, or
     * null. By default the pipe offers its command when the text starts it and nothing is chained.
     */
    public List<Pipe> search(Instruction instruction, Pipe previous) {
        List<Pipe> result = new ArrayList<>();
        if (previous == null && matches(getDisplayName(), instruction.body)) {
            result.add(getDefaultPipe());
        }
        return result;
    }

    /**
     * Whether the name starts with the text, or has a word that does.
     */
    protected static boolean matches(String name, String text) {
        if (name == null || text == null || text.isEmpty()) return false;
        String n = name.toLowerCase();
        String t = text.toLowerCase();
        return n.startsWith(t) || n.contains(" " + t);
    }

    /**
     * Runs the pipe: with the output of its previous pipe as input when it is chained. What it
     * outputs is typed into the console.
     */
    public void startExecution(final Pipe pipe) {
        final OutputCallback toConsole = new OutputCallback() {
            @Override
            public void onOutput(String output) {
                if (output != null && !output.isEmpty()) console.input(output);
            }
        };
        Pipe previous = pipe.getPrevious().get();
        if (previous == null || previous.getBasePipe() == null) {
            execute(pipe, null, toConsole);
        } else {
            previous.getBasePipe().getOutput(previous, new OutputCallback() {
                @Override
                public void onOutput(String input) {
                    execute(pipe, input, toConsole);
                }
            });
        }
    }

    /**
     * input is the previous pipe's output, or null when the pipe runs alone.
     */
    protected abstract void execute(Pipe pipe, String input, OutputCallback callback);

    /**
     * What this item gives to a pipe chained after it. By default its executable.
     */
    public void getOutput(Pipe pipe, OutputCallback callback) {
        callback.onOutput(pipe.getExecutable());
    }

    public Drawable getIcon(Pipe pipe) {
        return null;
    }
}
