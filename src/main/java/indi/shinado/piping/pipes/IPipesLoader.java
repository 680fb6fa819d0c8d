package indi.shinado.piping.pipes;

import android.content.Context;

import com.ss.aris.open.console.Console;
import com.ss.aris.open.pipes.BasePipe;

import java.util.List;

/**
 * Supplies the pipes of a launcher.
 */
public interface IPipesLoader {
    List<BasePipe> getPipes(Context context, Console console);
}
