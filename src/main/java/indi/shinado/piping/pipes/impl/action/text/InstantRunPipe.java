package indi.shinado.piping.pipes.impl.action.text;

import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.entity.Instruction;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.pipes.pri.PRI;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The saved instant runs, offered for any typed text: "Google cats" runs the Google entry's
 * pipe (the web pipe with a search prefix) with the prefix plus the URL-encoded text.
 */
public class InstantRunPipe extends BasePipe {

    private static final String HEAD = "instant", SCRIPT = "script";

    private List<InstantEntity> runs = new ArrayList<>();

    public InstantRunPipe(int id) {
        super(id);
    }

    @Override
    public String getDisplayName() {
        return "instant";
    }

    @Override
    public void onCreate() {
        refresh();
    }

    @Override
    public void refresh() {
        runs = InstantRunFactory.getInstantRun();
    }

    @Override
    public List<Pipe> search(Instruction instruction, Pipe previous) {
        List<Pipe> result = new ArrayList<>();
        if (previous != null || instruction.isEmpty()) return result;
        for (InstantEntity run : runs) {
            // the item's executable carries the typed text and the entry's script
            String exe = new PRI(HEAD, instruction.body).addParameter(SCRIPT, run.executable).toString();
            Pipe pipe = new Pipe(getId(), run.name + " " + instruction.body, exe);
            pipe.setBasePipe(this);
            result.add(pipe);
        }
        return result;
    }

    @Override
    protected void execute(Pipe pipe, String input, OutputCallback callback) {
        PRI pri = PRI.parse(pipe.getExecutable());
        if (pri == null || !HEAD.equals(pri.head) || pri.value == null) return;
        Pipe target = pipeManager.getPipeByScript(pri.getParameter(SCRIPT));
        if (target == null) return;
        try {
            target.setExecutable(target.getExecutable() + URLEncoder.encode(pri.value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return;
        }
        target.startExecution();
    }
}
