/*
 * A row view for horizontal results that inflates one TerminalResultTextView from item_result_new
 * and forwards display, typeface and setup calls to it, showing the pipe's display name as its
 * text.
 */
package com.ss.arison.result.horizontal;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.results.IResultTextView;
import com.ss.arison.R;

public class HorizontalResultTextView extends IResultTextView {

    private TerminalResultTextView textView;

    public HorizontalResultTextView(Context context, ViewGroup root) {
        super(context, root);
        // attachToRoot is false so the RecyclerView can attach the view itself; the root only
        // supplies layout params.
        textView = (TerminalResultTextView) LayoutInflater.from(context).inflate(R.layout.item_result_new,root,false);
    }

    @Override
    public void display(Pipe pipe) {
        textView.setText(pipe.getDisplayName());
    }

    @Override
    public View getView(ViewGroup root, String type) {
        return textView;
    }

    @Override
    public void setTypeface(Typeface typeface) {
        textView.setTypeface(typeface);
    }

    @Override
    public void setup(int color, boolean single, Type pos) {
        textView.setup(color,single,pos);
    }
}
