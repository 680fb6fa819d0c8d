/*
 * Supplies a fixed list of fifteen pipes built in code, each given a numeric id: app info and
 * uninstall, disabling, re-enabling and restart, alias, add and remove, shortcuts, an app drawer,
 * share and customize helpers, a ghost directory and quick settings.
 */
package com.ss.berris.pipes;

import android.content.Context;

import com.ss.aris.open.console.Console;
import com.ss.aris.open.pipes.BasePipe;

import indi.shinado.piping.pipes.core.DefaultPipesLoader;
import indi.shinado.piping.pipes.impl.action.DisablePipe;
import indi.shinado.piping.pipes.impl.action.InfoPipe;
import indi.shinado.piping.pipes.impl.action.ReenablePipe;
import indi.shinado.piping.pipes.impl.action.RestartPipe;
import indi.shinado.piping.pipes.impl.action.UninstallPipe;
import indi.shinado.piping.pipes.impl.manage.AddPipe;
import indi.shinado.piping.pipes.impl.manage.AliasPipe;
import indi.shinado.piping.pipes.impl.manage.RemovePipe;
import indi.shinado.piping.pipes.impl.search.applications.ApplicationDrawerPipe;
import indi.shinado.piping.pipes.impl.settings.QuickSettingPipe;
import indi.shinado.piping.pipes.impl.shortcut.ShortcutAdminPipe;
import indi.shinado.piping.pipes.impl.shortcut.ShortcutPipe;

import java.util.ArrayList;

public class BerrisPipesLoader extends DefaultPipesLoader {

    public BerrisPipesLoader() {
        super();
    }

    /**
     * The info and uninstall ids are public constants so other code can refer to these two pipes
     * without repeating the numbers.
     */
    public static final int ID_INFO = 12,
            ID_UNINSTALL = 13;


    @Override
    protected ArrayList<BasePipe> loadFromLocal(Context ctx, Console console) {
        ArrayList<BasePipe> pipes = new ArrayList<>();

        pipes.add(new InfoPipe(ID_INFO));
        pipes.add(new UninstallPipe(ID_UNINSTALL));
        pipes.add(new DisablePipe(20));
        pipes.add(new ReenablePipe(21));
        pipes.add(new RestartPipe(16));
        pipes.add(new AliasPipe(18));
        pipes.add(new AddPipe(27));
        pipes.add(new RemovePipe(28));
        pipes.add(new ShortcutAdminPipe(26));
        pipes.add(new ShortcutPipe(25));
        pipes.add(new ApplicationDrawerPipe(29));
        pipes.add(new ShareHelperPipe(44));
        pipes.add(new CustomizeHelperPipe(43));
        pipes.add(new GhostDirectoryPipe(22));
        pipes.add(new QuickSettingPipe(45));
        return pipes;
    }
}
