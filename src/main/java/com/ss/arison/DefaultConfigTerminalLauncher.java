/*
 * Supplies fixed default looks for a terminal launcher: 13 for text size, white text, per-type
 * colours for pipes, apps and contacts, keyboard style 3, white keys text and a dark keyboard
 * background.
 */
package com.ss.arison;

import android.graphics.Color;

import com.ss.aris.open.console.functionality.ITextureAris;
import com.ss.berris.IKeyboard;
import com.ss.berris.ITextureSize;

public abstract class DefaultConfigTerminalLauncher extends BaseTerminalLauncher implements ITextureAris, IKeyboard, ITextureSize {
    @Override
    public int getDefaultTextSize() {
        return 13;
    }

    @Override
    public int getDefaultTextColor() {
        return Color.WHITE;
    }

    @Override
    public int getDefaultTextColor(ITextureAris.ColorType type) {
        // Types without a case here, and any type not listed, fall through to white.
        switch (type) {
            case PIPE:
                return Color.RED;
            case APP:
                return Color.GREEN;
            case CONTACT:
                return Color.YELLOW;
        }
        return Color.WHITE;
    }

    @Override
    public int getDefaultKeyboardStyle() {
        return 3;
    }

    @Override
    public int getDefaultKeyboardTextColor() {
        return Color.WHITE;
    }

    @Override
    public int getDefaultKeyboardBackground() {
        return Color.parseColor("#222222");
    }
}
