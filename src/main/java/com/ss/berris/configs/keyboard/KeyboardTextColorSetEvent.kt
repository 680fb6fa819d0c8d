/*
 * Carries a new keyboard text colour as an int value.
 */
package com.ss.berris.configs.keyboard

class KeyboardTextColorSetEvent(val value: Int)
