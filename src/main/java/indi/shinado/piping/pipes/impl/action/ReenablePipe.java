/*
 * Lists the packages saved by DisablePipe as result items of this pipe, and running one of those
 * items takes its package out of that saved set.
 */
package indi.shinado.piping.pipes.impl.action;

import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.entity.Pipe;

import java.util.ArrayList;
import java.util.List;

/**
 * "reenable": lists the disabled apps as results; running one shows it in the results again.
 */
public class ReenablePipe extends BasePipe {

    public ReenablePipe(int id) {
        super(id);
    }

    @Override
    public Pipe getDefaultPipe() {
        Pipe pipe = super.getDefaultPipe();
        // Marked as having a result, since running the default pipe displays the list.
        pipe.setHasResult(true);
        return pipe;
    }

    @Override
    protected void execute(Pipe pipe, String input, OutputCallback callback) {
        // Any executable other than the default pipe's is a listed package, so it is re-enabled
        // and nothing is listed.
        if (!pipe.getExecutable().equals(getDefaultPipe().getExecutable())) {
            DisablePipe.setDisabled(context, pipe.getExecutable(), false);
            return;
        }
        BasePipe apps = pipeManager.getBasePipeById(2);
        List<Pipe> disabled = new ArrayList<>();
        for (String packageName : DisablePipe.getDisabled(context)) {
            // The base pipe with id 2 supplies the label; without it or a match, the package name
            // is the item's name.
            Pipe app = apps == null ? null : apps.getByValue(packageName, "");
            Pipe item = new Pipe(getId(), app == null ? packageName : app.getDisplayName(), packageName);
            item.setBasePipe(this);
            disabled.add(item);
        }
        console.displayResults(disabled);
    }
}
