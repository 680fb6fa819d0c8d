package indi.shinado.piping.pipes.impl.search.applications;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.ss.aris.open.icons.AbsIconPackManager;

import indi.shinado.piping.pipes.core.AbsPipeManager;

import java.util.List;

/**
 * Finds the launchable apps and their icons.
 */
public class AppManager {

    private final Context context;
    private final AbsPipeManager pipeManager;

    public AppManager(Context context, AbsPipeManager pipeManager) {
        this.context = context;
        this.pipeManager = pipeManager;
    }

    /**
     * The launcher activities of every app, or of the one package when it is not null.
     */
    public List<ResolveInfo> queryLaunchables(String packageName) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        if (packageName != null) intent.setPackage(packageName);
        return context.getPackageManager().queryIntentActivities(intent, 0);
    }

    public String getLabel(ResolveInfo info) {
        return info.loadLabel(context.getPackageManager()).toString();
    }

    /**
     * The selected icon pack's icon for the app, else the app's own icon; null for an unknown app.
     */
    public Drawable resolveDrawable(String executable) {
        AbsIconPackManager iconPack = pipeManager == null ? null : pipeManager.getIconPackManager();
        Drawable drawable = iconPack == null ? null : iconPack.getIconDrawable(executable);
        if (drawable != null) return drawable;
        try {
            return context.getPackageManager().getApplicationIcon(executable);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
