package com.ss.aris.open.results;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.ss.aris.open.pipes.entity.Pipe;

/**
 * One result, coloured by the kind of its pipe, with a connector showing its place in a chain.
 */
public abstract class IResultTextView {

    public enum Type {
        NONE, INPUT, OUTPUT, BOTH
    }

    protected Context context;
    private final ViewGroup root;

    public IResultTextView(Context context, ViewGroup root) {
        this.context = context;
        this.root = root;
    }

    public abstract void display(Pipe pipe);

    public abstract View getView(ViewGroup root, String type);

    public View getView() {
        return getView(root, null);
    }

    public abstract void setTypeface(Typeface typeface);

    public abstract void setup(int color, boolean single, Type pos);
}
