package com.ss.aris.open.console.text;

/**
 * How a line is typed: milliseconds between two characters.
 */
public class TypingOption {
    public long interval = 20;
}
