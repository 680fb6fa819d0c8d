/*
 * A folder command pipe that opens the folder overlay when run with no parameters and keeps an
 * open overlay in step with app installs and removals. It registers itself on the default EventBus
 * in onCreate and unregisters in onDestroy, so the two subscriber methods only fire between those
 * calls. The subscribers look up the overlay with id 101, and if none is shown the event is
 * ignored.
 */
package com.ss.arison.folder;

import android.view.LayoutInflater;
import android.view.View;

import com.ss.aris.open.console.impl.AdvanceConsole;
import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.action.OverlayPipe;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.arison.R;

import indi.shinado.piping.pipes.impl.manage.OnAppAddEvent;
import indi.shinado.piping.pipes.impl.manage.OnAppRemoveEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FolderPipe extends OverlayPipe {
    public FolderPipe(int id) {
        super(id);
    }

    @Override
    public String getDisplayName() {
        return "folder";
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onAppAdded(OnAppAddEvent event){
        if(console instanceof AdvanceConsole){
            // The cast assumes that whatever overlay has id 101 is a FolderOverlayView.
            FolderOverlayView overlay = (FolderOverlayView) ((AdvanceConsole) console).getOverlayById(101);
            if(overlay!=null){
                overlay.addPipe(event.pipe);
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onAppRemove(OnAppRemoveEvent event){
        if(console instanceof AdvanceConsole){
            FolderOverlayView overlay = (FolderOverlayView) ((AdvanceConsole) console).getOverlayById(101);
            if(overlay!=null){
                overlay.removePipe(event.pipe);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate; EventBus holds registered subscribers
        // until they are unregistered.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onParamsEmpty(Pipe pipe, BasePipe.OutputCallback callback) {
        if(console instanceof AdvanceConsole){
            // This pipe's own id becomes the overlay id, so a repeat run finds the open overlay
            // and skips showing it again.
            FolderOverlayHelper.collectFolderPipes(context,getId(), (AdvanceConsole) console);

            // The guide dialog appears whenever isFirstTimeUsing returns true for this key, on top
            // of the overlay just opened.
            if(globalConfigurations.isFirstTimeUsing("guideToFolder")){
                View view = LayoutInflater.from(context).inflate(R.layout.layout_guide_add_to_folder, null);
                ((AdvanceConsole) console).displayDialog(view);
            }
        }
    }
}
