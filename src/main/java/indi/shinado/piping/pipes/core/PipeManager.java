/*
 * Holds the registered pipes and the state of one input line: the text, the chained pipe and one
 * link per connector. onInputChanged chains the first result when a connector is added, unchains
 * when connectors are deleted, and otherwise searches. Each search asks every pipe in registration
 * order, ranks the hits and reports them to the Listener. Executing a result resets the chain, and
 * start resets everything and searches the empty input.
 */
package indi.shinado.piping.pipes.core;

import android.content.Context;

import com.ss.aris.open.console.Console;
import com.ss.aris.open.console.IConsoleHelper;
import com.ss.aris.open.icons.AbsIconPackManager;
import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.entity.Instruction;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.pipes.pri.PRI;

import indi.shinado.piping.pipes.impl.manage.AliasPipe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Searches the typed text in every pipe and runs the selection, the first result. Typing "->"
 * after a selection chains it: the pipes found next receive it as their previous pipe.
 */
public class PipeManager extends AbsPipeManager implements IConsoleHelper {

    /**
     * The launcher's side.
     */
    public interface Listener {
        /**
         * Receives the ranked results of every search that found something or had empty input.
         */
        void displayResult(List<Pipe> results, Instruction instruction);

        void onNothing();

        /**
         * pipe is null when enter had nothing to run for non-empty input.
         */
        void onEnter(Pipe pipe);

        /**
         * Asks the launcher to chain this pipe; DefaultLauncher passes it back to connect.
         */
        void buildConnection(Pipe pipe);

        void setInput(String input);
    }

    private final LinkedHashMap<Integer, BasePipe> pipes = new LinkedHashMap<>();
    private final Listener listener;
    private final AbsIconPackManager iconPackManager;

    private String input = "";
    /**
     * The chained pipe passed to each search; null when nothing is chained.
     */
    private Pipe previous;
    // for each connector in the input, the pipe that was chained before it was typed
    private final List<Pipe> links = new ArrayList<>();
    private List<Pipe> results = new ArrayList<>();
    /**
     * True when the results came from empty input; enter then runs them only if a pipe is chained.
     */
    private boolean emptyResults = true;

    public PipeManager(Listener listener, AbsIconPackManager iconPackManager) {
        this.listener = listener;
        this.iconPackManager = iconPackManager;
    }

    /**
     * Registers the pipes (a later pipe replaces an earlier one with its id), then creates them.
     */
    public void load(Context context, Console console, Collection<BasePipe> list) {
        // A replaced id keeps its first position in the map, so the replacement is searched where
        // the original was; only the surviving pipes are loaded.
        for (BasePipe pipe : list) pipes.put(pipe.getId(), pipe);
        for (BasePipe pipe : pipes.values()) pipe.load(context, console, this);
    }

    public void destroy() {
        for (BasePipe pipe : pipes.values()) pipe.onDestroy();
    }

    @Override
    public BasePipe getBasePipeById(int id) {
        return pipes.get(id);
    }

    @Override
    public Collection<BasePipe> getAllPipes() {
        return Collections.unmodifiableCollection(pipes.values());
    }

    @Override
    public Pipe getPipeByScript(String script) {
        PRI pri = PRI.parse(script);
        if (pri == null || !"pipe".equals(pri.head)) return null;
        try {
            // A missing or non-numeric id throws NumberFormatException, and the script yields
            // null.
            BasePipe basePipe = getBasePipeById(Integer.parseInt(pri.getParameter("id")));
            return basePipe == null ? null : basePipe.getByValue(pri.getExecutable(), "");
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public void addAlias(Pipe pipe) {
        BasePipe alias = getBasePipeById(18);
        if (alias instanceof AliasPipe) ((AliasPipe) alias).add(pipe);
    }

    @Override
    public void start() {
        previous = null;
        links.clear();
        input = "";
        listener.setInput("");
        search();
    }

    @Override
    public void refreshResults() {
        search();
    }

    @Override
    public AbsIconPackManager getIconPackManager() {
        return iconPackManager;
    }

    /**
     * Shows these pipes as the results, so that enter or a tap runs them.
     */
    public void showResults(List<Pipe> pipes) {
        results = new ArrayList<>(pipes);
        emptyResults = false;
        listener.displayResult(results, new Instruction(input));
    }

    /**
     * Chains the pipe: what is typed next searches the pipes that take it as input.
     */
    public void connect(Pipe pipe, String label) {
        links.clear();
        // Rebuilds one link per connector: for C chained after B after A, the loop prepends B,
        // then A, then null, giving [null, A, B], the pipes chained before each of the three
        // connectors.
        for (Pipe p = pipe; p != null; p = p.getPrevious().get()) links.add(0, p.getPrevious().get());
        previous = pipe;
        input = label + " " + Instruction.CONNECTOR + " ";
        listener.setInput(input);
        search();
    }

    public void connect(Pipe pipe) {
        connect(pipe, chainName(pipe));
    }

    private static String chainName(Pipe pipe) {
        Pipe before = pipe.getPrevious().get();
        // Joins the chain from its start, e.g. A, B, C gives A, B and C separated by the connector
        // with a space on each side.
        return before == null ? pipe.getDisplayName()
                : chainName(before) + " " + Instruction.CONNECTOR + " " + pipe.getDisplayName();
    }

    private static int countConnectors(String text) {
        int n = 0;
        for (int i = text.indexOf(Instruction.CONNECTOR); i >= 0; i = text.indexOf(Instruction.CONNECTOR, i + 1)) n++;
        return n;
    }

    @Override
    public void onInputChanged(String text) {
        input = text;
        int n = countConnectors(text);
        // One more connector than links means a new one was typed: the current chained pipe is
        // saved for it, and if there are results the first one is chained instead of searching.
        if (n > links.size()) {
            links.add(previous);
            if (!results.isEmpty()) {
                listener.buildConnection(results.get(0));
                return;
            }
        }
        while (n < links.size()) previous = links.remove(links.size() - 1);
        search();
    }

    private void search() {
        final Instruction instruction = new Instruction(input);
        List<Pipe> found = new ArrayList<>();
        for (BasePipe basePipe : pipes.values()) {
            for (Pipe pipe : basePipe.search(instruction, previous)) {
                // A new Pipe built from each hit records the chained pipe as its previous.
                Pipe result = new Pipe(pipe);
                result.getPrevious().add(previous);
                found.add(result);
            }
        }
        // Collections.sort is stable, so within a rank the pipes keep their registration order and
        // each pipe's own order.
        Collections.sort(found, new Comparator<Pipe>() {
            @Override
            public int compare(Pipe a, Pipe b) {
                return rank(a, instruction.body) - rank(b, instruction.body);
            }
        });
        results = found;
        emptyResults = instruction.isEmpty();
        // Empty input is always displayed, even with no results; non-empty input with no hits
        // calls onNothing instead.
        if (found.isEmpty() && !instruction.isEmpty()) {
            listener.onNothing();
        } else {
            listener.displayResult(found, instruction);
        }
    }

    // exact name first, then names starting with the text, then a word starting with it
    private static int rank(Pipe pipe, String text) {
        // For text "ma": "Ma" ranks 0, "Maps" 1, "Google Maps" 2 and "Gmail" 3; a null name counts
        // as empty.
        String name = pipe.getDisplayName() == null ? "" : pipe.getDisplayName().toLowerCase();
        String t = text.toLowerCase();
        if (name.equals(t)) return 0;
        if (name.startsWith(t)) return 1;
        if (name.contains(" " + t)) return 2;
        return 3;
    }

    @Override
    public void onEnter() {
        // When nothing runs, non-empty input is reported as onEnter(null); results for empty input
        // with no chain are not run.
        if (results.isEmpty() || (emptyResults && previous == null)) {
            if (!new Instruction(input).isEmpty()) listener.onEnter(null);
            return;
        }
        execute(results.get(0));
    }

    @Override
    public void execute(Pipe pipe) {
        if (pipe == null) return;
        // The chain state is cleared before the launcher clears the line, so the next input starts
        // unchained.
        previous = null;
        links.clear();
        input = "";
        listener.onEnter(pipe);
        pipe.startExecution();
    }

    @Override
    public void selectOnLongPress(Pipe pipe) {
        if (pipe != null) listener.buildConnection(pipe);
    }

    @Override
    public int currentSelection() {
        // The first result is always the selection; -1 means there are no results.
        return results.isEmpty() ? -1 : 0;
    }
}
