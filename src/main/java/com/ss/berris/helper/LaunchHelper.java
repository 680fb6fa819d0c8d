/*
 * Takes the user to the home screen, or guides them to make this app the default launcher.
 * launchHome checks which package resolves the HOME intent. When this app or the system package
 * handles HOME, it either posts a RestartEvent to existing subscribers or starts HOME directly.
 * When another package handles it, a dialog offers the home settings screen or a direct start of
 * Home. Every path uses the Activity passed to the constructor, and the dialog finishes that
 * Activity when it closes.
 */
package com.ss.berris.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.ss.a2is.matrix.R;
import com.ss.berris.configs.RestartEvent;
import com.ss.berris.home.Home;
import com.ss.common.Logger;

import org.greenrobot.eventbus.EventBus;

public final class LaunchHelper {
    private final Activity context;

    public LaunchHelper(Activity activity) {
        this.context = activity;
    }

    /**
     * Returns 0 when HOME resolves to the system package "android", 1 when it resolves to this
     * app's package, and -1 for any other package.
     */
    private final int getHomeStatus() {
        PackageManager packageManager = this.context.getPackageManager();
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        // MATCH_DEFAULT_ONLY, so only the activity that would actually handle HOME is reported.
        String packageName = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName;
        if ("android".equals(packageName)) {
            return 0;
        }
        return this.context.getPackageName().equals(packageName) ? 1 : -1;
    }

    /**
     * Home settings need API 21 or later; older devices get display settings instead.
     */
    private final void goSetting() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent("android.settings.HOME_SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
        } else {
            Intent intent = new Intent("android.settings.DISPLAY_SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
        }
        Toast.makeText(this.context, R.string.guide_select_home, Toast.LENGTH_LONG).show();
    }

    /**
     * Yes opens settings through goSetting, and falls back to starting Home if no settings
     * activity exists; No starts Home with the direct.launch extra set to true.
     */
    private final void launchDialog(boolean restart) {
        new AlertDialog.Builder(this.context).setTitle(com.ss.berris.lib.R.string.select_launch_method).setMessage(com.ss.berris.lib.R.string.launch_method_explained).setPositiveButton(com.ss.berris.lib.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                try {
                    goSetting();
                } catch (ActivityNotFoundException e) {
                    // Fallback when no settings screen exists: start Home directly.
                    getContext().startActivity(new Intent(getContext(), Home.class));
                }
            }
        }).setNegativeButton(R.string.direct_launch, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getContext(), Home.class);
                intent.putExtra("direct.launch", true);
                getContext().startActivity(intent);
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialog) {
                // AlertDialog buttons dismiss the dialog after their handler runs, so this
                // finishes the activity after either choice and also when the dialog is cancelled.
                getContext().finish();
            }
        }).show();
    }

    public final Activity getContext() {
        return this.context;
    }

    /**
     * Returns true only when the HOME intent was started; a posted RestartEvent, a caught
     * exception or another launcher holding HOME all return false.
     */
    public final boolean launchHome() {
        Logger.d("LaunchHelper", "home: " + getHomeStatus());
        // Status 0 or 1 means HOME goes to this app or the system package; -1 goes to the dialog
        // without a restart attempt.
        if (getHomeStatus() == 1 || getHomeStatus() == 0) {
            try {
                // While any subscriber is registered for RestartEvent, the event is posted and
                // HOME is not started.
                if (EventBus.getDefault().hasSubscriberForEvent(RestartEvent.class)) {
                    Logger.d("LaunchHelper", "should restart");
                    EventBus.getDefault().post(new RestartEvent());
                    return false;
                }
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.HOME");
                this.context.startActivity(intent);
                return true;
            } catch (Exception e) {
                // Any exception from posting the event or starting HOME falls back to the
                // launch-method dialog.
                launchDialog(true);
            }
        } else {
            launchDialog(false);
        }
        return false;
    }
}
