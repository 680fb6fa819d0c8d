/*
 * Carries a new keyboard vibration setting as an int value.
 */
package com.ss.berris.configs.keyboard

class KeyboardVibrationSetEvent(val value: Int)
