/*
 * Wraps a feed line's text and turns it into a plain-text ACTION_SEND intent for sharing.
 */
package com.ss.aris.open.pipes.impl;

import android.content.Intent;

/**
 * A feed line's action: the text it shares.
 */
public class ShareIntent {
    private final String text;

    private ShareIntent(String text) {
        this.text = text;
    }

    public static ShareIntent from(String action) {
        // A null or empty action gives null, so callers must check for it before calling toIntent.
        return action == null || action.isEmpty() ? null : new ShareIntent(action);
    }

    public Intent toIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // NEW_TASK allows the intent to be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
