/*
 * Describes the console transcript a theme may supply: DefaultLauncher connects it once in
 * onCreate, writes DisplayMessages and echoed input to it, restyles it with setTextColor and
 * setTextSize, and calls stop on destroy. The launcher treats it as optional and checks for null
 * before each call.
 */
package indi.shinado.piping.console.base;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.ss.aris.open.console.Console;
import com.ss.aris.open.console.text.OnMessageDisplayedCallback;
import com.ss.aris.open.pipes.entity.Pipe;

import indi.shinado.piping.pipes.core.AbsPipeManager;
import indi.shinado.piping.widgets.BaseWidgetsProvider;

/**
 * The console transcript.
 */
public interface IDisplayView {

    void clear(boolean clearPersistent);

    void connect(Context context, Console console, BaseWidgetsProvider widgetsProvider, AbsPipeManager pipeManager, View root);

    void display(DisplayMessage message);

    String getLastInput(int offset);

    void input(String command, OnMessageDisplayedCallback callback);

    void notify(Pipe pipe);

    void scrollDown();

    void setTextColor(int color);

    void setTextSize(int size);

    void setTypeface(Typeface typeface);

    void stop();
}
