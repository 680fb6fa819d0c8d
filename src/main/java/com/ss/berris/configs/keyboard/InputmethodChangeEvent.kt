/*
 * Carries the chosen input method as a single int code.
 */
package com.ss.berris.configs.keyboard

class InputmethodChangeEvent(val method: Int)
