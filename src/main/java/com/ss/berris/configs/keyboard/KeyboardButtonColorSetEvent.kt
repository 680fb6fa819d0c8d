/*
 * Carries a new keyboard button colour as an int value.
 */
package com.ss.berris.configs.keyboard

class KeyboardButtonColorSetEvent(val value: Int)
