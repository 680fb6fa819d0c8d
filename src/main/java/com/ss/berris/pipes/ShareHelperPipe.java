/*
 * Sends text through the system chooser as plain text, reached in two ways. After another pipe, it
 * offers only its default pipe, and only when PipeHelper.matchesChained accepts the typed body. It
 * then shares the output that arrives as input. Typed alone, "share <text>" yields a pipe whose
 * executable is the trimmed text. Any other text falls back to the base search.
 */
package com.ss.berris.pipes;

import android.content.Intent;

import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.entity.Instruction;
import com.ss.aris.open.pipes.entity.Pipe;

import indi.shinado.piping.pipes.impl.PipeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * "share <text>" sends the text; "item -> share" sends the item's output.
 */
public class ShareHelperPipe extends BasePipe {

    public ShareHelperPipe(int id) {
        super(id);
    }

    @Override
    public String getDisplayName() {
        return "share";
    }

    @Override
    public List<Pipe> search(Instruction instruction, Pipe previous) {
        if (previous != null) {
            List<Pipe> result = new ArrayList<>();
            if (PipeHelper.matchesChained(getDisplayName(), instruction.body)) result.add(getDefaultPipe());
            return result;
        }
        String prefix = getDisplayName() + " ";
        // The prefix is checked case-insensitively, and some text must follow the space. "share"
        // or "share " alone falls through, while "Share hi " gives the executable "hi".
        if (instruction.body.toLowerCase().startsWith(prefix) && instruction.body.length() > prefix.length()) {
            List<Pipe> result = new ArrayList<>();
            Pipe pipe = new Pipe(getId(), instruction.body, instruction.body.substring(prefix.length()).trim());
            pipe.setBasePipe(this);
            result.add(pipe);
            return result;
        }
        return super.search(instruction, null);
    }

    @Override
    protected void execute(Pipe pipe, String input, OutputCallback callback) {
        String text = input;
        // The default pipe's own executable is never shared, so running bare "share" with no input
        // sends nothing.
        if (text == null && !pipe.getExecutable().equals(getDefaultPipe().getExecutable())) {
            text = pipe.getExecutable();
        }
        if (text == null || text.isEmpty()) return;
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        PipeHelper.start(context, Intent.createChooser(send, null));
    }
}
