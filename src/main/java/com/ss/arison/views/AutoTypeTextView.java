/*
 * Shows text with a typing effect. Each autoType call clears the view and posts a runnable on the
 * view's queue. Every option.interval milliseconds, that runnable reveals one more character until
 * the whole text is shown, then it fires the callback.
 */
package com.ss.arison.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ss.aris.open.console.text.OnMessageDisplayedCallback;
import com.ss.aris.open.console.text.TypingOption;

/**
 * A text view that types its text one character at a time.
 */
public class AutoTypeTextView extends TextView {

    public interface TypingListener {
        void onTyping();
    }

    private Runnable typing;

    public AutoTypeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void autoType(final CharSequence text, final OnMessageDisplayedCallback callback,
                         final TypingOption option, final TypingListener listener) {
        // A new call cancels the pending step of the previous text; otherwise two runnables would
        // write into the same view in turn.
        if (typing != null) removeCallbacks(typing);
        setText("");
        typing = new Runnable() {
            private int length = 0;

            @Override
            public void run() {
                // For "ab", the first run shows "a" and posts again; the second shows "ab", clears
                // typing and calls the callback. Empty text ends on the first run.
                length++;
                setText(text.subSequence(0, Math.min(length, text.length())));
                if (listener != null) listener.onTyping();
                if (length < text.length()) {
                    postDelayed(this, option.interval);
                } else {
                    typing = null;
                    if (callback != null) callback.onMessageDisplayed();
                }
            }
        };
        postDelayed(typing, option.interval);
    }
}
