package com.ss.berris.home;

/**
 * Keeps the hash of the Home that posted it, so that Home can tell its own event apart.
 */
public final class DestroyHomeEvent {
    private final int homeHash;

    public DestroyHomeEvent(int homeHash) {
        this.homeHash = homeHash;
    }

    @Override
    public int hashCode() {
        return homeHash;
    }
}
