package indi.shinado.piping.pipes.impl.action;

import android.content.Intent;
import android.net.Uri;

import indi.shinado.piping.pipes.impl.PipeHelper;

/**
 * "uninstall" after an app: asks the system to remove it.
 */
public class UninstallPipe extends AppActionPipe {

    public UninstallPipe(int id) {
        super(id);
    }

    @Override
    protected void onApp(String packageName) {
        PipeHelper.start(context, new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", packageName, null)));
    }
}
