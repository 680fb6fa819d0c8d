package com.ss.berris.configs

import android.support.v7.widget.DefaultItemAnimator

/**
 * Animates the home menu rows in and out in step with HomeConfigActivity's 240 ms fade.
 */
class ConfigAnimator : DefaultItemAnimator() {
    init {
        addDuration = 240L
        removeDuration = 240L
        moveDuration = 240L
        changeDuration = 240L
    }
}
