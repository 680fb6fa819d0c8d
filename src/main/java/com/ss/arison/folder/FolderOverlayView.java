/*
 * Holds pipe entries in whatever BaseQuickAdapter is set on this list, and adds and removes them
 * with one matching rule. An entry matches a pipe when it equals the pipe, or when its executable
 * equals ScriptExecutor.toScript of the pipe, so either form is found. Without a BaseQuickAdapter,
 * both calls do nothing.
 */
package com.ss.arison.folder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ss.aris.open.pipes.entity.Pipe;

import indi.shinado.piping.pipes.impl.manage.ScriptExecutor;

import java.util.List;

/**
 * The folder overlay: its entries as chips, in a BaseQuickAdapter of pipes.
 */
public class FolderOverlayView extends RecyclerView {

    public FolderOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addPipe(Pipe pipe) {
        BaseQuickAdapter<Pipe, ?> adapter = adapter();
        // The pipe is appended only when no entry matches it yet, so adding the same pipe twice
        // leaves one entry.
        if (adapter != null && indexOf(adapter.getData(), pipe) < 0) adapter.addData(pipe);
    }

    /**
     * Removes the pipe's entry: the pipe itself or an entry running it.
     */
    public void removePipe(Pipe pipe) {
        BaseQuickAdapter<Pipe, ?> adapter = adapter();
        if (adapter == null) return;
        int i = indexOf(adapter.getData(), pipe);
        // When several entries match, only the first one found is removed.
        if (i >= 0) adapter.remove(i);
    }

    private static int indexOf(List<Pipe> entries, Pipe pipe) {
        String script = ScriptExecutor.toScript(pipe);
        for (int i = 0; i < entries.size(); i++) {
            Pipe entry = entries.get(i);
            if (entry.equals(pipe) || script.equals(entry.getExecutable())) return i;
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    private BaseQuickAdapter<Pipe, ?> adapter() {
        Adapter adapter = getAdapter();
        // Any other adapter, or none, gives null, and the callers then return without acting.
        return adapter instanceof BaseQuickAdapter ? (BaseQuickAdapter<Pipe, ?>) adapter : null;
    }
}
