/*
 * Adjusts the base launcher for keyboard-style input. Input is validated after non-empty results,
 * the pipe manager starts and input shows once the launcher is ready, and an empty list replaces
 * old results when nothing matches. Each notification event becomes a "com.ss.feed" line carrying
 * name, title and content, shown together with a pipe that may run when the line is clicked.
 */
package com.ss.berris.impl.keyboard;

import android.app.PendingIntent;
import android.util.Log;

import com.ss.aris.open.pipes.entity.Instruction;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.pipes.pri.PRI;
import com.ss.berris.BaseBerrisLauncher;

import indi.shinado.piping.bridge.INotification;
import indi.shinado.piping.feed.NotificationEvent;
import indi.shinado.piping.pipes.IPipesLoader;
import indi.shinado.piping.pipes.impl.search.ContactPipe;
import com.ss.berris.helper.WebsiteUtil;

import java.util.ArrayList;
import java.util.Collection;

public abstract class KeyboardStyleLauncher extends BaseBerrisLauncher implements INotification{

    @Override
    protected void displayResult(Collection<Pipe> pipes, Instruction i, int count) {
        // Validation runs only for a non-null, non-empty result collection.
        super.displayResult(pipes, i, count);
        if(pipes != null && pipes.size() > 0){
            validateInput();
        }
    }

    @Override
    protected void goodToGo() {
        super.goodToGo();
        getPipeManager().start();
        mIOHelper.showInput(true);
    }

    @Override
    public void onNothing() {
        super.onNothing();
        resultView.displayResult(new ArrayList<Pipe>());
    }

    @Override
    public void onNotificationEvent(NotificationEvent event) {
        // Base pipe 2, looked up by the notifying package, supplies the sender's display name; the
        // name is empty when there is no match.
        Pipe contact = mPipeManager.getBasePipeById(2).getByValue(event.executable, "");
        String title = event.title;
        String content = event.content;
        String name = contact != null ? contact.getDisplayName() : "";
        String executable = new PRI("pipe").addId(2).addExecutable(event.executable).toString();

        Pipe toBeExecuted = null;
        // For WhatsApp the notification title is looked up as a contact name in base pipe 1. This
        // can give a target pipe even when notification clicks are not supported, but then no
        // click action is attached.
        if(event.executable.equals("com.whatsapp")){
            ContactPipe p = (ContactPipe) mPipeManager.getBasePipeById(1);
            toBeExecuted = p.getByName(title);
        }

        final PendingIntent intent = event.intent;

        Log.d("NotificationService", "executable: " + executable);
        Log.d("NotificationService", "title: " + title);
        Log.d("NotificationService", "name: " + name);
        Log.d("NotificationService", "msg: " + content);

        PRI ins = new PRI("com.ss.feed");
        // When clicks are supported, the "pipe" script resolves a target if the WhatsApp step
        // found none. If WebsiteUtil finds a URL in the content, the target's pendingIntent
        // becomes a Runnable that opens it; otherwise it becomes the notification's own
        // PendingIntent.
        if(globalConfig.isNotificationClickSupported()){
            if(mPipeManager != null){
                if(toBeExecuted == null){
                    toBeExecuted = mPipeManager.getPipeByScript(executable);
                }
                if(toBeExecuted != null){
                    final String url = WebsiteUtil.extractUrl(content);
                    if(url != null){
                        toBeExecuted.pendingIntent = new Runnable() {
                            @Override
                            public void run() {
                                WebsiteUtil.start(that, url);
                            }
                        };
                    }else toBeExecuted.pendingIntent = intent;
                }
            }
        }

        // The feed instruction keeps the notifying package as its executable, and display receives
        // the target pipe, which may be null.
        ins.addExecutable(executable);
        ins.addParameter("name", name);
        ins.addParameter("title", title);
        ins.addParameter("content", content);
        display(ins.toString(), toBeExecuted);
    }

    @Override
    protected IPipesLoader providePipesLoader() {
        return new KeyboardStylePipesLoader();
    }
}
