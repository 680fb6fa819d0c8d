/*
 * A theme's text colour, which the host can set, with its default.
 */
package com.ss.berris;

public interface ITexture {

    void setTextColor(int color);

    int getDefaultTextColor();
}
