/*
 * Binds a console line's message to its layout and exposes the layout's container view.
 */
package com.ss.arison.display;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ss.arison.R;

/**
 * Holder of a console line.
 */
public class ZViewHolder extends BaseViewHolder {

    public ZViewHolder(View view) {
        super(view);
    }

    public void onBindView(ChatMessage message) {
        View text = itemView.findViewById(R.id.textView);
        // The instanceof check also covers layouts with no view at that id, since a null is not a
        // TextView.
        if (text instanceof TextView) ((TextView) text).setText(message.getDisplayValue());
    }

    public ViewGroup getViewContainer() {
        // Returns null if the layout has no view with this id.
        return itemView.findViewById(R.id.container);
    }
}
