/*
 * Adds a text size setting and its default to the text colour.
 */
package com.ss.berris;

public interface ITextureSize extends ITexture {

    void setTextSize(int size);

    int getDefaultTextSize();
}
