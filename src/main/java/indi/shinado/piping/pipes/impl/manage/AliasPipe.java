/*
 * Keeps the folder as a JSON array of name and script objects in one private preferences string;
 * add, remove and contains each reload that array and match entries by the script ScriptExecutor
 * makes for a pipe. Running the default pipe shows getAll as results, running an entry converts
 * its script back into a pipe through the pipe manager and starts it, and getOutput hands over to
 * that pipe's base pipe.
 */
package indi.shinado.piping.pipes.impl.manage;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.entity.Pipe;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The folder: saved entries, each a name and the script of the pipe it runs. "alias" lists them
 * as results.
 */
public class AliasPipe extends BasePipe {

    private static final String PREFERENCES = "alias_pipes", KEY = "entries", NAME = "name", SCRIPT = "script";

    public AliasPipe(int id) {
        super(id);
    }

    @Override
    public Pipe getDefaultPipe() {
        Pipe pipe = super.getDefaultPipe();
        // Marked as having a result, since running the default pipe displays the entries.
        pipe.setHasResult(true);
        return pipe;
    }

    /**
     * Saves the pipe in the folder, unless it is there already.
     */
    public void add(Pipe pipe) {
        String script = ScriptExecutor.toScript(pipe);
        JSONArray entries = load();
        // Entries are unique by script: a pipe whose script is saved already, even under another
        // name, adds nothing.
        if (indexOf(entries, script) >= 0) return;
        try {
            entries.put(new JSONObject().put(NAME, pipe.getDisplayName()).put(SCRIPT, script));
        } catch (JSONException e) {
            return;
        }
        save(entries);
    }

    public void remove(Pipe pipe) {
        JSONArray entries = load();
        int i = indexOf(entries, ScriptExecutor.toScript(pipe));
        if (i < 0) return;
        entries.remove(i);
        save(entries);
    }

    public boolean contains(Pipe pipe) {
        return indexOf(load(), ScriptExecutor.toScript(pipe)) >= 0;
    }

    /**
     * The entries, in the order they were added, as a new list: each an item of this pipe whose
     * executable is the script it runs.
     */
    public ArrayList<Pipe> getAll() {
        ArrayList<Pipe> result = new ArrayList<>();
        JSONArray entries = load();
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.optJSONObject(i);
            if (entry == null) continue;
            // Non-object elements were skipped above; a missing name or script is read by
            // optString as an empty string.
            Pipe pipe = new Pipe(getId(), entry.optString(NAME), entry.optString(SCRIPT));
            pipe.setBasePipe(this);
            Pipe target = ScriptExecutor.convert(pipeManager, pipe.getExecutable());
            // The entry takes its target's hasResult flag, so it behaves like the pipe it stands
            // for; false when the script names no pipe.
            pipe.setHasResult(target != null && target.hasResult());
            result.add(pipe);
        }
        return result;
    }

    @Override
    protected void execute(Pipe pipe, String input, OutputCallback callback) {
        // Only the default pipe's executable lists the folder; any other executable is a stored
        // script.
        if (pipe.getExecutable().equals(getDefaultPipe().getExecutable())) {
            console.displayResults(getAll());
            return;
        }
        Pipe target = ScriptExecutor.convert(pipeManager, pipe.getExecutable());
        if (target != null) target.startExecution();
    }

    /**
     * An entry gives what the pipe it runs gives.
     */
    @Override
    public void getOutput(Pipe pipe, OutputCallback callback) {
        Pipe target = ScriptExecutor.convert(pipeManager, pipe.getExecutable());
        // With no target or no base pipe, the entry falls back to BasePipe's own output.
        if (target != null && target.getBasePipe() != null) {
            target.getBasePipe().getOutput(target, callback);
        } else {
            super.getOutput(pipe, callback);
        }
    }

    private static int indexOf(JSONArray entries, String script) {
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.optJSONObject(i);
            // Matching is by exact script; the first match wins, and -1 means absent.
            if (entry != null && script.equals(entry.optString(SCRIPT))) return i;
        }
        return -1;
    }

    private JSONArray load() {
        try {
            // A missing key is read as "[]" and unparsable content as an empty array, so callers
            // always get an array.
            return new JSONArray(preferences().getString(KEY, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private void save(JSONArray entries) {
        // apply writes to disk later, but reads in this process see the new string at once.
        preferences().edit().putString(KEY, entries.toString()).apply();
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
