/*
 * Reads and sets text colours, either the default or one for each kind: base, apps, contacts and
 * pipes.
 */
package com.ss.aris.open.console.functionality;

public interface ITextureAris {

    enum ColorType {
        BASE, APP, CONTACT, PIPE
    }

    int getDefaultTextColor();

    int getDefaultTextColor(ColorType type);

    void setTextColor(ColorType type, int color);
}
