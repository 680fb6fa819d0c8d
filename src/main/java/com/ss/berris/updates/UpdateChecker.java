/*
 * Runs at most one update prompt per check call. If this version's release notes are marked
 * first-time and an asset file exists for the channel and version code, they are shown in a
 * dialog. Otherwise a throttled network check starts, and it offers to open a download URL when a
 * newer version is reported. onDestroy sets a flag that stops a late network reply from opening a
 * dialog.
 */
package com.ss.berris.updates;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import com.ss.a2is.matrix.R;
import com.ss.berris.impl.Methods;
import com.ss.berris.utils.FileUtil;

import indi.shinado.piping.config.InternalConfigs;

public class UpdateChecker {
    /**
     * Set by onDestroy and read only in the async callback, so a reply that arrives after teardown
     * shows nothing.
     */
    private boolean hasDestroyed = false;

    private boolean checkUpdateAvailable(final Context context, InternalConfigs prefs) {
        long lastCheck = prefs.getLastUpdateCheckTime();

        // Checks at most once every four hours
        if (lastCheck != 0 && (System.currentTimeMillis() - lastCheck) <= 4 * 3600 * 1000) {
            return false;
        }

        // Stamped before the request goes out, so a failed or silent request still blocks retries
        // for four hours. A lastCheck of 0 means no check has run yet.
        prefs.setLastUpdateCheckTime(System.currentTimeMillis());
        UpdateFetcher updateFetcher = new UpdateFetcher();
        updateFetcher.checkForUpdates(context, new UpdateFetcher.UpdateListener() {
            @Override
            public void onUpdateAvailable(final String version, int code, String desc, final String url) {
                if (!hasDestroyed) {
                    String title = context.getString(R.string.update_available_title);
                    String message = context.getString(R.string.update_available_msg, version, desc);

                    UpdateDialogHelper.Companion.getDialogBuilder(context, title, message)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(url));
                                    context.startActivity(intent);
                                }
                            }).show();
                }
            }
        });
        // True means a check was started, not that an update was found.
        return true;
    }

    private boolean checkUpdateMsgDisplay(Context context, InternalConfigs prefs) {
        int code = Methods.getVersionCode();
        // The key holds the version code, so code 42 gives update.check.msg42 and ties the notes
        // to this version.
        String fName = "update.check.msg" + code;

        if (prefs.isFirstTimeUsing(fName)) {
            String channel = Methods.getChannel();
            // For example, a channel named foo with code 42 reads update/foo/42.txt from assets.
            String fileName = "update/" + channel + "/" + code + ".txt";
            String msg = FileUtil.getStringFromAssets(context, fileName);
            // With no asset for this version, nothing is shown and check goes on to the network
            // request.
            if (msg != null) {
                final String title = context.getString(R.string.app_updated);
                final AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(new ContextThemeWrapper(context, com.ss.berris.lib.R.style.Theme_AppCompat_Dialog))
                        .setView(R.layout.layout_dialog_with_logo)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();

                // The views are looked up after show() because the dialog's custom layout is only
                // inflated then.
                TextView titleView = (TextView) dialog.findViewById(R.id.general_dialog_title);
                TextView versionView = (TextView) dialog.findViewById(R.id.general_dialog_msg);

                titleView.setText(title);
                versionView.setText(msg);

                return true;
            }
        }

        return false;
    }

    public void check(Context context) {

        InternalConfigs prefs = new InternalConfigs(context);

        // Showing release notes takes priority and skips the network check on this call.
        if (checkUpdateMsgDisplay(context, prefs)) {
            return;
        }

        checkUpdateAvailable(context, prefs);
    }

    public void onDestroy() {
        hasDestroyed = true;
    }
}
