package com.ss.berris.configs.instant

/**
 * The saved instant runs changed; the theme reloads them.
 */
class InstantRunChangeEvent
