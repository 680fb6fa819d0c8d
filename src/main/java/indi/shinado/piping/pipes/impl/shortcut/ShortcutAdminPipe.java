/*
 * Offers a "pin" or "unpin" item only when the previous item parses as a PRI with ShortcutPipe's
 * HEAD. search checks whether that shortcut's id is among the package's pinned ids and relabels
 * the item to "unpin" when it is. execute parses the shortcut again from its input, edits the
 * pinned-id list and writes the whole list back. Both methods depend on ShortcutPipe's query and
 * launcherApps helpers; without shortcut access the list reads as empty, so "pin" is still
 * offered, but execute returns without doing anything.
 */
package indi.shinado.piping.pipes.impl.shortcut;

import android.annotation.TargetApi;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.os.Build;
import android.os.Process;

import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.entity.Instruction;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.pipes.pri.PRI;

import indi.shinado.piping.pipes.impl.PipeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * "pin" / "unpin" after a shortcut: pins it, or unpins it when it is pinned.
 */
public class ShortcutAdminPipe extends BasePipe {

    /**
     * A marker executable that lets execute tell the unpin item from the default pin item.
     */
    private static final String UNPIN = "$#unpin";

    public ShortcutAdminPipe(int id) {
        super(id);
    }

    @Override
    public String getDisplayName() {
        return "pin";
    }

    @Override
    public List<Pipe> search(Instruction instruction, Pipe previous) {
        List<Pipe> result = new ArrayList<>();
        PRI shortcut = previous == null ? null : PRI.parse(previous.getExecutable());
        if (shortcut == null || !ShortcutPipe.HEAD.equals(shortcut.head)) return result;
        // The pinned state is read when searching, so it can be stale if it changes before the
        // item is run.
        boolean pinned = pinnedIds(shortcut.getParameter(ShortcutPipe.PACKAGE)).contains(shortcut.value);
        Pipe pipe = getDefaultPipe();
        if (pinned) {
            pipe.setDisplayName("unpin");
            pipe.setExecutable(UNPIN);
        }
        if (PipeHelper.matchesChained(pipe.getDisplayName(), instruction.body)) result.add(pipe);
        return result;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N_MR1)
    protected void execute(Pipe pipe, String input, OutputCallback callback) {
        // input is expected to carry the same shortcut PRI that search read from the previous
        // item; anything else is ignored.
        PRI shortcut = PRI.parse(input);
        if (shortcut == null || !ShortcutPipe.HEAD.equals(shortcut.head)) return;
        LauncherApps launcherApps = ShortcutPipe.launcherApps(context);
        if (launcherApps == null) return;
        String packageName = shortcut.getParameter(ShortcutPipe.PACKAGE);
        List<String> ids = pinnedIds(packageName);
        if (UNPIN.equals(pipe.getExecutable())) {
            ids.remove(shortcut.value);
        } else if (!ids.contains(shortcut.value)) {
            ids.add(shortcut.value);
        }
        // pinShortcuts replaces the package's whole pinned set with ids. For example, with [a, b]
        // pinned, unpinning a passes [b] and pinning c passes [a, b, c].
        launcherApps.pinShortcuts(packageName, ids, Process.myUserHandle());
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    private List<String> pinnedIds(String packageName) {
        List<String> ids = new ArrayList<>();
        for (ShortcutInfo info : ShortcutPipe.query(context, packageName, true)) {
            ids.add(info.getId());
        }
        return ids;
    }
}
