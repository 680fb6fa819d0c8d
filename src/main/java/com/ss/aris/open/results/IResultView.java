/*
 * Shows a list of pipes as results. setup hands it the context, console, console helper and parent
 * view. Callers can clear it, find the view showing a given pipe, and change the typeface or the
 * text colour for each kind of pipe.
 */
package com.ss.aris.open.results;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.ss.aris.open.console.Console;
import com.ss.aris.open.console.IConsoleHelper;
import com.ss.aris.open.console.functionality.ITextureAris;
import com.ss.aris.open.pipes.entity.Pipe;

import java.util.List;

public interface IResultView {

    void clear(boolean animate);

    void displayResult(List<Pipe> pipes);

    View findViewByPipe(Pipe pipe);

    void setTextColor(ITextureAris.ColorType type, int color);

    void setTypeface(Typeface typeface);

    void setup(Context context, Console console, IConsoleHelper helper, ViewGroup root);
}
