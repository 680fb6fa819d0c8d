package com.ss.aris.open.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ss.aris.open.console.Console;
import com.ss.aris.open.pipes.pri.PRI;

/**
 * A view shown in a console line (chosen by its PRI head) or in the theme's widget layout.
 */
public abstract class ArisWidget {
    protected Context context;
    protected Console console;

    public void onCreate(Context context, Console console) {
        this.context = context;
        this.console = console;
    }

    public abstract View getView(ViewGroup parent, PRI pri);

    public View getView(ViewGroup parent, String pri) {
        return getView(parent, PRI.parse(pri));
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
