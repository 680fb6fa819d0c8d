/*
 * Offers a fixed set of settings panels as results and opens the one chosen. search first takes
 * the base pipe's own results, then adds one item for each PANELS name that matches the typed
 * text; each such item has the panel's settings action as its executable. getByValue maps an
 * action back to its named item. execute opens the item's action when it is one of the panels, and
 * the main settings screen otherwise.
 */
package indi.shinado.piping.pipes.impl.settings;

import android.content.Intent;
import android.provider.Settings;

import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.entity.Instruction;
import com.ss.aris.open.pipes.entity.Pipe;

import indi.shinado.piping.pipes.impl.PipeHelper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings panels by name ("wifi", "bluetooth", ...); an item's executable is the panel's
 * settings action. "settings" opens the main settings screen.
 */
public class QuickSettingPipe extends BasePipe {

    /**
     * A LinkedHashMap keeps the listed order, so matching panels appear from wifi down to
     * location.
     */
    private static final Map<String, String> PANELS = new LinkedHashMap<>();

    static {
        PANELS.put("wifi", Settings.ACTION_WIFI_SETTINGS);
        PANELS.put("bluetooth", Settings.ACTION_BLUETOOTH_SETTINGS);
        PANELS.put("display", Settings.ACTION_DISPLAY_SETTINGS);
        PANELS.put("sound", Settings.ACTION_SOUND_SETTINGS);
        PANELS.put("location", Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    }

    public QuickSettingPipe(int id) {
        super(id);
    }

    @Override
    public String getDisplayName() {
        return "settings";
    }

    @Override
    public List<Pipe> search(Instruction instruction, Pipe previous) {
        List<Pipe> result = super.search(instruction, previous);
        // When chained after another item, only the base pipe's results are returned.
        if (previous != null) return result;
        for (Map.Entry<String, String> panel : PANELS.entrySet()) {
            if (matches(panel.getKey(), instruction.body)) result.add(item(panel.getKey(), panel.getValue()));
        }
        return result;
    }

    @Override
    public Pipe getByValue(String value, String params) {
        for (Map.Entry<String, String> panel : PANELS.entrySet()) {
            // Reverse lookup by action: ACTION_BLUETOOTH_SETTINGS gives the "bluetooth" item.
            // Unknown values fall through to the base pipe.
            if (panel.getValue().equals(value)) return item(panel.getKey(), value);
        }
        return super.getByValue(value, params);
    }

    private Pipe item(String name, String action) {
        Pipe pipe = new Pipe(getId(), name, action);
        pipe.setBasePipe(this);
        return pipe;
    }

    @Override
    protected void execute(Pipe pipe, String input, OutputCallback callback) {
        // Any executable that is not a panel action, such as the base item's, falls back to
        // ACTION_SETTINGS.
        String action = PANELS.containsValue(pipe.getExecutable()) ? pipe.getExecutable() : Settings.ACTION_SETTINGS;
        PipeHelper.start(context, new Intent(action));
    }
}
