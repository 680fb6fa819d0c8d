/*
 * Carries a new colour value for one colour type of text.
 */
package com.ss.berris.configs

import com.ss.aris.open.console.functionality.ITextureAris

class TextColorSetEvent(val type: ITextureAris.ColorType, val value: Int)
