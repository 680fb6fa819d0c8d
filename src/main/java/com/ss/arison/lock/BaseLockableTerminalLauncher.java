/*
 * An abstract launcher base that adds ILock to BaseTerminalLauncher and holds two private flags,
 * locked and lockPending, which both start false.
 */
package com.ss.arison.lock;

import com.ss.aris.open.console.functionality.ILock;
import com.ss.arison.BaseTerminalLauncher;

public abstract class BaseLockableTerminalLauncher extends BaseTerminalLauncher implements ILock {

    private boolean locked = false;

    private boolean lockPending = false;
}
