/*
 * Adds to the console an indicator text and a choice between plain and password input.
 */
package com.ss.aris.open.console.impl;

import com.ss.aris.open.console.Console;

public interface DeviceConsole extends Console {

    enum InputType {
        TEXT, PASSWORD
    }

    void setIndicator(String indicator);

    void setInputType(InputType inputType);
}
