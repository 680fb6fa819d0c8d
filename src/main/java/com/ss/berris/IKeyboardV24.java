/*
 * Adds a button colour setting and its default value.
 */
package com.ss.berris;

public interface IKeyboardV24 extends IKeyboard {

    void setKeyboardButtonColor(int color);

    int getDefaultKeyboardButtonColor();
}
