package com.ss.berris.impl.color;

import com.ss.aris.open.pipes.entity.Pipe;

/**
 * An accent colour for each pipe.
 */
public interface IColor {
    int getColor(Pipe pipe);
}
