package com.ss.aris.open.pipes.entity;

import android.graphics.drawable.Drawable;

import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.pri.PRI;

import indi.shinado.piping.pipes.impl.action.text.InstantEntity;

/**
 * One selectable item of a pipe: an app, a contact, a command or a URL. It can be chained to a
 * previous pipe, whose output it then receives.
 */
public class Pipe {

    /**
     * The pipe this one is chained to, if any.
     */
    public static class PreviousPipe {
        private Pipe pipe;

        public Pipe get() {
            return pipe;
        }

        public void add(Pipe pipe) {
            this.pipe = pipe;
        }
    }

    private int id;
    private String displayName;
    private String executable;
    private BasePipe basePipe;
    private boolean hasResult;
    private final PreviousPipe previous = new PreviousPipe();

    /**
     * What a tap on a feed line runs: a PendingIntent or a Runnable.
     */
    public Object pendingIntent;

    public Pipe(int id, String displayName, String executable) {
        this.id = id;
        this.displayName = displayName;
        this.executable = executable;
    }

    public Pipe(Pipe pipe) {
        this(pipe.id, pipe.displayName, pipe.executable);
        basePipe = pipe.basePipe;
        hasResult = pipe.hasResult;
        pendingIntent = pipe.pendingIntent;
        previous.add(pipe.previous.get());
    }

    public int getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getExecutable() {
        return executable;
    }

    public void setExecutable(String executable) {
        this.executable = executable;
    }

    public BasePipe getBasePipe() {
        return basePipe;
    }

    public void setBasePipe(BasePipe basePipe) {
        this.basePipe = basePipe;
    }

    /**
     * True when running this pipe shows results of its own, so the launcher keeps them.
     */
    public boolean hasResult() {
        return hasResult;
    }

    public void setHasResult(boolean hasResult) {
        this.hasResult = hasResult;
    }

    public PreviousPipe getPrevious() {
        return previous;
    }

    public void startExecution() {
        if (basePipe != null) basePipe.startExecution(this);
    }

    /**
     * The instant run that runs this pipe, named after it.
     */
    public InstantEntity toInstantRun() {
        if (basePipe == null) return null;
        String script = new PRI("pipe").addId(id).addExecutable(executable).toString();
        return new InstantEntity(script, displayName, basePipe.getDisplayName());
    }

    public Drawable getIconDrawable() {
        return basePipe == null ? null : basePipe.getIcon(this);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Pipe)) return false;
        Pipe p = (Pipe) o;
        return id == p.id && (executable == null ? p.executable == null : executable.equals(p.executable));
    }

    @Override
    public int hashCode() {
        return 31 * id + (executable == null ? 0 : executable.hashCode());
    }

    @Override
    public String toString() {
        return displayName;
    }
}
