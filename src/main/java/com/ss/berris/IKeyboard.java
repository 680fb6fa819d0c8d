/*
 * Keyboard settings the host can push to a theme, and the theme's own defaults for them.
 */
package com.ss.berris;

public interface IKeyboard {

    void displaySymbols(boolean display);

    void setKeyboardVibrate(int vibration);

    void setKeyboardStyle(int style);

    void setKeyboardTextColor(int color);

    void setKeyboardBackground(int color);

    int getDefaultKeyboardBackground();

    int getDefaultKeyboardTextColor();

    int getDefaultKeyboardStyle();
}
