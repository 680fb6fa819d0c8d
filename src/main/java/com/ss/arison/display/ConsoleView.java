/*
 * Implements the console's IDisplayView by showing its messages in a RecyclerView through a
 * BaseConsoleAdapter. connect must run first: it creates the adapter, finds the list by the tag
 * "displayView" in the root view and attaches both, and every other method relies on those fields.
 * display adds console output together with its pipe, and input wraps typed commands so they are
 * auto-typed. The adapter calls back into scrollDown as text appears, and createLayoutManager and
 * createAdapter let subclasses swap either part.
 */
package com.ss.arison.display;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ss.aris.open.console.Console;
import com.ss.aris.open.console.text.AutoTypeTag;
import com.ss.aris.open.console.text.OnMessageDisplayedCallback;
import com.ss.aris.open.console.text.TypingOption;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.pipes.pri.PRI;
import com.ss.aris.open.util.Logger;
import com.ss.berris.impl.WrapContentLinearLayoutManager;

import indi.shinado.piping.console.base.DisplayMessage;
import indi.shinado.piping.console.base.IDisplayView;
import indi.shinado.piping.pipes.core.AbsPipeManager;
import indi.shinado.piping.widgets.BaseWidgetsProvider;

import java.util.List;

public class ConsoleView implements IDisplayView {

    private RecyclerView recyclerView;
    private BaseConsoleAdapter adapter;

    protected RecyclerView.LayoutManager createLayoutManager(Context context){
        return new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    }

    protected BaseConsoleAdapter createAdapter(Context context, Console console,
                                               BaseWidgetsProvider widgetsProvider,
                                               AbsPipeManager pipeManager){
        return new ConsoleAdapter(context, this, console, widgetsProvider, pipeManager);
    }

    @Override
    public void clear(boolean clearPersistent) {
        adapter.clearMessages(clearPersistent);
    }

    @Override
    public void connect(Context context, final Console con, BaseWidgetsProvider widgetsProvider, AbsPipeManager pipeManager, View rootView) {
        adapter = createAdapter(context, con, widgetsProvider, pipeManager);

        recyclerView = (RecyclerView) rootView.findViewWithTag("displayView");
        RecyclerView.LayoutManager manager = createLayoutManager(context);

        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // Velocities are in pixels per second. A fast fling toward the top (below -5000)
                // hides the keyboard and one toward the bottom shows it, and returning false lets
                // the list still perform the fling.
                if (velocityY < -5000) {
                    con.hideInputMethod(true);
                } else if (velocityY > 5000) {
                    con.showInputMethod(true);
                }
                return false;
            }
        });
    }

    @Override
    public void display(DisplayMessage dm) {
        ChatMessage message = new ChatMessage(dm.message);
        message.pipe = dm.pipe;

        adapter.addMessage(message);
        scrollDown();
    }

    /**
     * The offset counts back from the newest message: with 5 messages, offset 0 reads index 4 and
     * offset 1 reads index 3. An offset past the start leaves the result empty before the PRI
     * check, and a PRI result is reduced to its value.
     */
    @Override
    public String getLastInput(int offset) {
        String result = "";
        List<ChatMessage> messages = adapter.getData();

        offset = messages.size() - offset - 1;
        if (!messages.isEmpty() && offset >= 0) {
            result = messages.get(offset).getDisplayValue().toString();
        }

        PRI pri = PRI.parse(result);
        return pri != null ? pri.value : result;
    }

    @Override
    public void input(String command, OnMessageDisplayedCallback callback) {
        Logger.d("BaseQuickAdapter", "input: " + command);
        PRI p = PRI.parse(command);

        // Plain text and web URLs are wrapped in an admin.ss.type PRI so the adapter types them
        // out; the callback runs once typing ends.
        if (p == null || "http".equals(p.head) || "https".equals(p.head)) {
            p = new PRI("admin.ss.type", command);
        }

        ChatMessage cm = new ChatMessage(p.toString(), new AutoTypeTag(callback, new TypingOption()));
        adapter.addMessage(cm);
    }

    @Override
    public void notify(Pipe pipe) {
        adapter.onPipeChanged(pipe);
    }

    @Override
    public void scrollDown(){
        // The 100 ms delay gives the adapter time to lay out the new item before the list scrolls
        // to the last position. new Handler() needs a thread with a Looper, normally the main
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(adapter.getData().size() - 1);
            }
        }, 100);
    }

    @Override
    public void setTextColor(int color) {
        adapter.setTextColor(color);
    }

    @Override
    public void setTextSize(int sp) {
        adapter.setTextSize(sp);
    }

    @Override
    public void setTypeface(Typeface typefaceName) {
        adapter.setTypeface(typefaceName);
    }

    @Override
    public void stop() {

    }
}
