package com.ss.berris.configs

/**
 * value is a colour int as a decimal string, or an image URI.
 */
class WallpaperSelectedEvent(val value: String)
