/*
 * Builds and shows a floating folder overlay on an AdvanceConsole. collectFolderPipes gathers the
 * entries held by the alias pipe with id 18, filters some out and passes the rest to showFolder,
 * which wraps them in a chip-style RecyclerView. showFolder does nothing if an overlay with the
 * same id is already displayed, so opening twice does not stack overlays. Each chip shows a pipe's
 * name in the console text color and, when the config allows, the icon of the pipe its executable
 * resolves to. Tapping a chip starts that pipe.
 */
package com.ss.arison.folder;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import indi.shinado.piping.utils.DisplayUtil;
import com.ss.aris.open.console.impl.AdvanceConsole;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.arison.R;

import indi.shinado.piping.config.InternalConfigs;
import indi.shinado.piping.pipes.core.AbsPipeManager;
import indi.shinado.piping.pipes.impl.manage.AliasPipe;
import indi.shinado.piping.pipes.impl.manage.ScriptExecutor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class FolderOverlayHelper {

    // Collects all alias pipes except folders themselves and the default pipe
    static void collectFolderPipes(Context context, int id, AdvanceConsole console){
        // The cast assumes the console's pipe manager is an AbsPipeManager; any other type throws
        // ClassCastException here.
        AbsPipeManager manager = (AbsPipeManager) console.getPipeManager();
        AliasPipe folder = (AliasPipe) manager.getBasePipeById(18);
        ArrayList<Pipe> folderPipe = folder.getAll();

        // Removal goes through the iterator because removing from the list inside a for-each would
        // throw ConcurrentModificationException.
        Iterator<Pipe> iterator = folderPipe.iterator();
        while (iterator.hasNext()){
            Pipe pipe = iterator.next();
            // Each entry's executable is resolved back to a pipe. Entries that resolve to a pipe
            // with id 101 are dropped, while entries that resolve to null are kept.
            Pipe alias = ScriptExecutor.convert(manager,pipe.getExecutable());
            if(alias!=null && alias.getId() == 101) iterator.remove();
        }

        // This removes by equality after the filtering; if the default pipe is not in the list,
        // nothing changes.
        folderPipe.remove(folder.getDefaultPipe());

        showFolder(context, id, console,folderPipe);
    }

    static void showFolder(Context context, int id, AdvanceConsole console,List<Pipe> output){
        // The overlay view is given this same id below, so this check is what stops a second open.
        if(console.getOverlayById(id)!=null) return;

        // This is read once per overlay, so a config change only shows on the next open.
        boolean displayIcon = new InternalConfigs(context).displayAppIconInFolder();
        int color = console.getTextColor();

        FolderOverlayView recyclerView = new FolderOverlayView(context,null);
        recyclerView.setId(id);
        recyclerView.setLayoutManager(ChipsLayoutManager.newBuilder(context)
                .setOrientation(ChipsLayoutManager.HORIZONTAL)
                .build());

        BaseQuickAdapter adapter = new BaseQuickAdapter<Pipe,BaseViewHolder>(R.layout.item_folder_pipe,output) {
            @Override
            protected void convert(BaseViewHolder helper, Pipe item) {
                helper.setText(R.id.folder_result_label,item.getDisplayName());
                ((TextView)helper.getView(R.id.folder_result_label)).setTextColor(color);
                // Any exception while resolving the pipe or loading its icon is swallowed, and the
                // row falls through to the default icon below.
                if(displayIcon){
                    try {
                        Pipe realPipe = ScriptExecutor.convert((AbsPipeManager) console.getPipeManager(),item.getExecutable());
                        if(realPipe!=null){
                            Drawable drawable = realPipe.getIconDrawable();
                            if(drawable!=null){
                                helper.setImageDrawable(R.id.folder_result_icon,drawable);
                                return;
                            }
                        }
                    }catch (Exception e){}
                }
                // A recycled row may still hold another pipe's icon, so the default goes back first.
                helper.setImageResource(R.id.folder_result_icon, R.drawable.ic_app_notification);
                ((ImageView)helper.getView(R.id.folder_result_icon)).getDrawable()
                        .setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            }
        };
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseAdapter,View view,int position) {
                // The item is read from the captured adapter rather than from baseAdapter, and a
                // null item is ignored.
                Pipe pipe = (Pipe) adapter.getItem(position);
                if(pipe != null) pipe.startExecution();
            }
        });
        // 260 dp is converted to pixels and used for both width and height, so the overlay is
        // square.
        int hw = (int) DisplayUtil.dip2px(context,260);
        console.displayOverlay(recyclerView,hw,hw,null);
    }
}
