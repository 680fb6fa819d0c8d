/*
 * Carries a new keyboard background colour as an int value.
 */
package com.ss.berris.configs.keyboard

class KeyboardBackgroundColorSetEvent(val value: Int)
