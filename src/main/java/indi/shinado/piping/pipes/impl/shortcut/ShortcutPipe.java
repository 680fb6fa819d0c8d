/*
 * Lists an app's shortcuts and starts the one chosen. As an AppActionPipe, it receives the app's
 * package in onApp, queries dynamic, manifest and pinned shortcuts, and shows each as an item. The
 * item's executable is a PRI with head HEAD, the shortcut id as value, and the package under
 * PACKAGE. execute parses that PRI back and starts the shortcut; any other executable goes to the
 * superclass. The static query and launcherApps helpers are shared with ShortcutAdminPipe and
 * yield empty or null below Android 7.1 or without shortcut host permission.
 */
package indi.shinado.piping.pipes.impl.shortcut;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.os.Build;
import android.os.Process;

import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.pipes.pri.PRI;

import indi.shinado.piping.pipes.impl.action.AppActionPipe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * "shortcuts" after an app: lists the app's shortcuts as results; running one starts it. Only a
 * launcher that holds the home role may read shortcuts; otherwise there are none.
 */
public class ShortcutPipe extends AppActionPipe {

    /**
     * Both pipes in this package build and parse shortcut executables with these two keys, so
     * changing either breaks items made with the old values.
     */
    static final String HEAD = "shortcut", PACKAGE = "pkg";

    public ShortcutPipe(int id) {
        super(id);
    }

    @Override
    public String getDisplayName() {
        return "shortcuts";
    }

    @Override
    public Pipe getDefaultPipe() {
        Pipe pipe = super.getDefaultPipe();
        pipe.setHasResult(true);
        return pipe;
    }

    @Override
    protected void execute(Pipe pipe, String input, OutputCallback callback) {
        // Shortcut items and the plain "shortcuts" item share this execute; only the PRI head
        // tells them apart.
        PRI pri = PRI.parse(pipe.getExecutable());
        if (pri != null && HEAD.equals(pri.head)) {
            start(pri.getParameter(PACKAGE), pri.value);
        } else {
            super.execute(pipe, input, callback);
        }
    }

    @Override
    protected void onApp(String packageName) {
        List<Pipe> result = new ArrayList<>();
        for (ShortcutInfo info : query(context, packageName, false)) {
            CharSequence label = info.getShortLabel();
            // A shortcut with id "compose" in package p becomes PRI(HEAD, "compose") with pkg set
            // to p; ShortcutAdminPipe reads the same fields back.
            String exe = new PRI(HEAD, info.getId()).addParameter(PACKAGE, packageName).toString();
            // If the shortcut has no short label, its id is used as the display name.
            Pipe pipe = new Pipe(getId(), label == null ? info.getId() : label.toString(), exe);
            pipe.setBasePipe(this);
            result.add(pipe);
        }
        console.displayResults(result);
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    private void start(String packageName, String shortcutId) {
        LauncherApps launcherApps = launcherApps(context);
        if (launcherApps != null) {
            // No source bounds or start options are passed.
            launcherApps.startShortcut(packageName, shortcutId, null, null, Process.myUserHandle());
        }
    }

    /**
     * The app's shortcuts, or only its pinned ones; empty when they can't be read.
     */
    @TargetApi(Build.VERSION_CODES.N_MR1)
    static List<ShortcutInfo> query(Context context, String packageName, boolean pinnedOnly) {
        LauncherApps launcherApps = launcherApps(context);
        if (launcherApps == null) return Collections.<ShortcutInfo>emptyList();
        LauncherApps.ShortcutQuery query = new LauncherApps.ShortcutQuery();
        query.setPackage(packageName);
        // All three kinds are requested from the service; the pinned-only filter is applied in
        // code below.
        query.setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC | LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST
                | LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED);
        List<ShortcutInfo> shortcuts = launcherApps.getShortcuts(query, Process.myUserHandle());
        // A null answer is treated the same as no shortcuts.
        if (shortcuts == null) return Collections.<ShortcutInfo>emptyList();
        List<ShortcutInfo> result = new ArrayList<>();
        for (ShortcutInfo info : shortcuts) {
            if (!pinnedOnly || info.isPinned()) result.add(info);
        }
        return result;
    }

    /**
     * The service, when this launcher may use shortcuts; else null.
     */
    @TargetApi(Build.VERSION_CODES.N_MR1)
    static LauncherApps launcherApps(Context context) {
        // The shortcut APIs of LauncherApps exist only from API 25 (N_MR1), so older devices get
        // null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) return null;
        LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        return launcherApps != null && launcherApps.hasShortcutHostPermission() ? launcherApps : null;
    }
}
