package com.ss.arison.result.horizontal;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ss.aris.open.results.IResultTextView;

/**
 * A result in the result bar, in the colour of its kind. The selection (the first result, or a
 * chained one) is underlined; a pipe that feeds the next one ends with "->".
 */
public class TerminalResultTextView extends TextView {
    private IResultTextView.Type pos = IResultTextView.Type.NONE;

    public TerminalResultTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(int color, boolean single, IResultTextView.Type pos) {
        this.pos = pos;
        setTextColor(color);
        int flags = getPaintFlags();
        setPaintFlags(single ? flags | Paint.UNDERLINE_TEXT_FLAG : flags & ~Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        boolean feeds = pos == IResultTextView.Type.INPUT || pos == IResultTextView.Type.BOTH;
        super.setText(feeds && text != null ? text + " ->" : text, type);
    }
}
