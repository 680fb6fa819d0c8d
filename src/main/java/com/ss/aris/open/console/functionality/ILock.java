/*
 * A single query telling callers whether a lock is on.
 */
package com.ss.aris.open.console.functionality;

public interface ILock {
    boolean isLocked();
}
