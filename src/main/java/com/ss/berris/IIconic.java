package com.ss.berris;

/**
 * A theme that shows app icons.
 */
public interface IIconic {
}
