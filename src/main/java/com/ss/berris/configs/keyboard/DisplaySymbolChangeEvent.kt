/*
 * Carries whether keyboard symbols are turned on or off.
 */
package com.ss.berris.configs.keyboard

class DisplaySymbolChangeEvent(val value: Boolean)
