/*
 * Starts this app's own home-screen activity in a new task, with the boolean extra restart set to
 * true; the pipe and input are ignored.
 */
package indi.shinado.piping.pipes.impl.action;

import android.content.Intent;

import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.entity.Pipe;

import indi.shinado.piping.pipes.impl.PipeHelper;

/**
 * "restart": restarts the launcher, through the home screen's "restart" extra.
 */
public class RestartPipe extends BasePipe {

    public RestartPipe(int id) {
        super(id);
    }

    @Override
    protected void execute(Pipe pipe, String input, OutputCallback callback) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Setting the package keeps the home intent from resolving to another launcher.
        intent.setPackage(context.getPackageName());
        intent.putExtra("restart", true);
        PipeHelper.start(context, intent);
    }
}
