/*
 * Carries a new text size as a single int value.
 */
package com.ss.berris.configs

class TextSizeChangeEvent(val size: Int)
