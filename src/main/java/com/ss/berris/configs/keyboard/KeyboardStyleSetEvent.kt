/*
 * Carries a new keyboard style as a single int value.
 */
package com.ss.berris.configs.keyboard

class KeyboardStyleSetEvent(val value: Int)
