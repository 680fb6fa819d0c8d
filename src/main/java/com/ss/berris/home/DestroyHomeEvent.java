package com.ss.berris.home;

/**
 * The constructor keeps no state, so subscribers can act only on the event type.
 */
public final class DestroyHomeEvent {

    public DestroyHomeEvent(int homeHash) {
    }
}
