package indi.shinado.piping.pipes.impl;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ss.aris.open.pipes.entity.Pipe;

import indi.shinado.piping.pipes.impl.search.applications.ApplicationPipe;

/**
 * Small pieces the built-in pipes share.
 */
public final class PipeHelper {

    private PipeHelper() {
    }

    /**
     * For a pipe offered after a chained one: any text while nothing is typed, else its name.
     */
    public static boolean matchesChained(String name, String text) {
        return text.isEmpty() || name.toLowerCase().startsWith(text.toLowerCase());
    }

    public static boolean isApp(Pipe pipe) {
        return pipe != null && pipe.getBasePipe() instanceof ApplicationPipe;
    }

    public static void start(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Runs what a feed line attached to the pipe (a Runnable or a PendingIntent). False when it
     * has none, or the PendingIntent was cancelled, so the pipe runs as usual.
     */
    public static boolean runPendingIntent(Pipe pipe) {
        if (pipe.pendingIntent instanceof Runnable) {
            ((Runnable) pipe.pendingIntent).run();
            return true;
        }
        if (pipe.pendingIntent instanceof PendingIntent) {
            try {
                ((PendingIntent) pipe.pendingIntent).send();
                return true;
            } catch (PendingIntent.CanceledException e) {
                return false;
            }
        }
        return false;
    }
}
