package com.ss.aris.open.pipes.action;

import com.ss.aris.open.pipes.entity.Pipe;

import java.util.List;

/**
 * A pipe that offers entries which can be saved as instant runs.
 */
public interface InstantRunnable {
    List<Pipe> getInstantRunnables();
}
