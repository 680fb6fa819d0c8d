/*
 * Opens the system's details screen for the chained app, whose package AppActionPipe passes in,
 * sent as a package: URI.
 */
package indi.shinado.piping.pipes.impl.action;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import indi.shinado.piping.pipes.impl.PipeHelper;

/**
 * "info" after an app: opens its details screen.
 */
public class InfoPipe extends AppActionPipe {

    public InfoPipe(int id) {
        super(id);
    }

    @Override
    protected void onApp(String packageName) {
        PipeHelper.start(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null)));
    }
}
