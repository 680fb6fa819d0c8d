/*
 * Pairs the callback to run after a typed line appears with the option that sets its typing pace.
 */
package com.ss.aris.open.console.text;

public class AutoTypeTag {
    public OnMessageDisplayedCallback callback;
    public TypingOption option;

    public AutoTypeTag(OnMessageDisplayedCallback callback, TypingOption option) {
        this.callback = callback;
        this.option = option;
    }
}
