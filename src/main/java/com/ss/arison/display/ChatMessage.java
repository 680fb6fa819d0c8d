/*
 * Holds one console line: the raw text or PRI it came from, the text to show, its pipe, typing
 * options, creation time and view type.
 */
package com.ss.arison.display;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ss.aris.open.console.text.AutoTypeTag;
import com.ss.aris.open.pipes.entity.Pipe;

/**
 * One console line: its raw text or PRI, what is shown, its pipe and its typing state.
 */
public class ChatMessage implements MultiItemEntity {
    public String value;
    /**
     * Starts empty, so getDisplayValue shows value until something sets display.
     */
    public CharSequence display = "";
    public AutoTypeTag autoTypeTag;
    public boolean persistent;
    public Pipe pipe;
    /**
     * Set from the clock when the message is created.
     */
    public long timestamp = System.currentTimeMillis();
    /**
     * Returned as the adapter's item type, which picks the layout for this line.
     */
    public int type;

    public ChatMessage(String value) {
        this.value = value;
    }

    public ChatMessage(String value, AutoTypeTag autoTypeTag) {
        this.value = value;
        this.autoTypeTag = autoTypeTag;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public CharSequence getDisplayValue() {
        return display.length() > 0 ? display : value;
    }
}
