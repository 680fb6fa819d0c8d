package indi.shinado.piping.pipes.impl.action;

import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.entity.Instruction;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.berris.helper.WebsiteUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens web addresses: an item's executable is its URL ("Go <url>"). A typed address is offered
 * as one; as an instant run the executable is the search prefix plus the typed text.
 */
public class WebPipe extends BasePipe {

    public WebPipe(int id) {
        super(id);
    }

    @Override
    public String getDisplayName() {
        return "web";
    }

    @Override
    public List<Pipe> search(Instruction instruction, Pipe previous) {
        List<Pipe> result = new ArrayList<>();
        if (previous == null && WebsiteUtil.isUrl(instruction.body)) {
            result.add(getByValue(instruction.body, ""));
        }
        return result;
    }

    @Override
    public Pipe getByValue(String value, String params) {
        if (value == null || value.isEmpty()) return null;
        Pipe pipe = new Pipe(getId(), "Go " + value, value);
        pipe.setBasePipe(this);
        return pipe;
    }

    @Override
    protected void execute(Pipe pipe, String input, OutputCallback callback) {
        String url = pipe.getExecutable();
        if (!url.equals(getDefaultPipe().getExecutable())) WebsiteUtil.start(context, url);
    }
}
