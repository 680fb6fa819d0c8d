package com.ss.aris.open.pipes.entity;

/**
 * A parsed input line. "->" chains pipes: the body is the text after the last "->".
 */
public class Instruction {
    public static final String CONNECTOR = "->";

    public final String input;
    public final String body;

    public Instruction(String input) {
        this.input = input == null ? "" : input;
        int i = this.input.lastIndexOf(CONNECTOR);
        body = (i < 0 ? this.input : this.input.substring(i + CONNECTOR.length())).trim();
    }

    public boolean isEmpty() {
        return body.isEmpty();
    }
}
