/*
 * Keeps an in-memory index of launchable apps, keyed by package name. onCreate builds the index
 * with loadApps and refresh rebuilds it. A package broadcast receiver keeps it current, adds or
 * removes entries, and posts OnAppAddEvent or OnAppRemoveEvent on the EventBus. search and
 * getAllApps read the index and skip packages in DisablePipe's disabled set; getAllApps and
 * getByValue return new Pipe objects built from the stored ones, while search returns the stored
 * items. onCreate must run before anything else because it creates appManager, and onDestroy
 * undoes both of its registrations.
 */
package indi.shinado.piping.pipes.impl.search.applications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.entity.Instruction;
import com.ss.aris.open.pipes.entity.Pipe;

import indi.shinado.piping.config.InternalConfigs;
import indi.shinado.piping.pipes.impl.PipeHelper;
import indi.shinado.piping.pipes.impl.action.DisablePipe;
import indi.shinado.piping.pipes.impl.action.text.RefreshPipeEvent;
import indi.shinado.piping.pipes.impl.manage.OnAppAddEvent;
import indi.shinado.piping.pipes.impl.manage.OnAppRemoveEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The installed launchable apps, keyed by package (an item's executable). Running one launches
 * it. Disabled apps are left out of the results.
 */
public class ApplicationPipe extends BasePipe {

    protected AppManager appManager;

    /**
     * Insertion order follows load and install order, and unsorted search results keep it. A later
     * item for the same package replaces the earlier one, so each package has at most one entry.
     */
    private final Map<String, Pipe> items = new LinkedHashMap<>();

    private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (intent.getData() == null) return;
            String packageName = intent.getData().getSchemeSpecificPart();
            // During an app update, Android sends REMOVED and then ADDED with this extra set to
            // true; the flag lets both branches tell an update from a real install or uninstall.
            boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                for (ResolveInfo info : appManager.queryLaunchables(packageName)) {
                    Pipe pipe = toPipe(info);
                    putItemInMap(pipe);
                    if (!replacing) EventBus.getDefault().post(new OnAppAddEvent(pipe));
                    // Only the first launchable activity is indexed; on an update it overwrites
                    // the existing entry, so a changed label takes effect without posting an add
                    // event.
                    break;
                }
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()) && !replacing) {
                // A removal during a replace is ignored, so the entry survives until the following
                // ADDED overwrites it. The event is posted only when the package was actually in
                // the index.
                Pipe pipe = items.remove(packageName);
                if (pipe != null) EventBus.getDefault().post(new OnAppRemoveEvent(pipe));
            }
        }
    };

    public ApplicationPipe(int id) {
        super(id);
    }

    @Override
    public void onCreate() {
        appManager = new AppManager(context, pipeManager);
        loadApps();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, and without this data scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        context.registerReceiver(packageReceiver, filter);
        // This subscribes onRefreshPipeEvent; onDestroy must unregister both this and the
        // receiver.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        context.unregisterReceiver(packageReceiver);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void refresh() {
        // Clearing comes first because loadApps only adds missing keys, so entries for uninstalled
        // apps would otherwise remain.
        items.clear();
        loadApps();
    }

    private void loadApps() {
        for (ResolveInfo info : appManager.queryLaunchables(null)) {
            // The containsKey check keeps the first activity found for a package: a package with
            // two launcher activities yields one item, labelled from the first.
            if (!items.containsKey(info.activityInfo.packageName)) putItemInMap(toPipe(info));
        }
    }

    private Pipe toPipe(ResolveInfo info) {
        // The executable is the package name, which is also the map key and the value used by
        // execute, getIcon and the disabled set.
        Pipe pipe = new Pipe(getId(), appManager.getLabel(info), info.activityInfo.packageName);
        pipe.setBasePipe(this);
        return pipe;
    }

    protected void putItemInMap(Pipe item) {
        items.put(item.getExecutable(), item);
    }

    /**
     * Every app that is not disabled, by name.
     */
    public List<Pipe> getAllApps() {
        Set<String> disabled = DisablePipe.getDisabled(context);
        List<Pipe> result = new ArrayList<>();
        for (Pipe pipe : items.values()) {
            if (!disabled.contains(pipe.getExecutable())) result.add(new Pipe(pipe));
        }
        Collections.sort(result, new Comparator<Pipe>() {
            @Override
            public int compare(Pipe a, Pipe b) {
                // Case-insensitive, so "calculator" sorts before "Camera" because l comes before
                // m.
                return a.getDisplayName().compareToIgnoreCase(b.getDisplayName());
            }
        });
        return result;
    }

    /**
     * The apps whose name matches the text; with no text, all apps when the theme's setting
     * "display on empty input" is 1 (show all apps).
     */
    @Override
    public List<Pipe> search(Instruction instruction, Pipe previous) {
        List<Pipe> result = new ArrayList<>();
        // Apps are never offered after another item in a chain, so chained input gets an empty
        // list.
        if (previous != null) return result;
        if (instruction.isEmpty()) {
            InternalConfigs configs = new InternalConfigs(context, context.getPackageName());
            // With any other setting, empty input gives an empty list.
            if (configs.getDisplayOnEmptyInput() == 1) result.addAll(getAllApps());
            return result;
        }
        Set<String> disabled = DisablePipe.getDisabled(context);
        for (Pipe pipe : items.values()) {
            // Results here are not sorted; they keep the index order.
            if (!disabled.contains(pipe.getExecutable()) && matches(pipe.getDisplayName(), instruction.body)) {
                result.add(pipe);
            }
        }
        return result;
    }

    /**
     * The app with this package, or null.
     */
    @Override
    public Pipe getByValue(String value, String params) {
        Pipe pipe = items.get(value);
        return pipe == null ? null : new Pipe(pipe);
    }

    @Override
    protected void execute(Pipe pipe, String input, OutputCallback callback) {
        // A pending intent, if PipeHelper finds one for the item, is used instead of the package's
        // launch intent.
        if (PipeHelper.runPendingIntent(pipe)) return;
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pipe.getExecutable());
        // Packages without a launch intent are silently ignored.
        if (intent != null) PipeHelper.start(context, intent);
    }

    @Override
    public Drawable getIcon(Pipe pipe) {
        return appManager.resolveDrawable(pipe.getExecutable());
    }

    /**
     * A setting that changes the results was changed: search again.
     */
    @Subscribe
    public void onRefreshPipeEvent(RefreshPipeEvent event) {
        // The results are searched again for the current input, so a changed disabled set or
        // empty-input setting takes effect at once.
        pipeManager.refreshResults();
    }
}
