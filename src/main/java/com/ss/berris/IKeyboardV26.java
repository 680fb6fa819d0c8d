package com.ss.berris;

public interface IKeyboardV26 extends IKeyboardV24 {

    /**
     * 0 for the on-screen keyboard, anything else for the system input method.
     */
    void setInputMethod(int inputMethod);
}
