/*
 * Keeps the hidden apps' package names as a string set in private shared preferences; running the
 * pipe on a chained app adds its package, and ReenablePipe calls setDisabled with false to take
 * one out.
 */
package indi.shinado.piping.pipes.impl.action;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * "disable" after an app: hides it from the results until it is enabled again.
 */
public class DisablePipe extends AppActionPipe {

    private static final String PREFERENCES = "disabled_apps", KEY = "packages";

    public DisablePipe(int id) {
        super(id);
    }

    @Override
    protected void onApp(String packageName) {
        setDisabled(context, packageName, true);
    }

    /**
     * The packages of the hidden apps (a copy).
     */
    public static Set<String> getDisabled(Context context) {
        // The set from getStringSet must not be changed, so callers get a new HashSet; a missing
        // key gives an empty set.
        return new HashSet<>(preferences(context).getStringSet(KEY, Collections.<String>emptySet()));
    }

    static void setDisabled(Context context, String packageName, boolean disabled) {
        Set<String> packages = getDisabled(context);
        // The whole changed copy is stored again; adding a package twice or removing an absent one
        // leaves the set as it was.
        if (disabled) {
            packages.add(packageName);
        } else {
            packages.remove(packageName);
        }
        preferences(context).edit().putStringSet(KEY, packages).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
