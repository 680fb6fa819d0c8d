package com.ss.berris.billings;

/**
 * Posted on the EventBus when the user has become premium (or stopped being premium).
 */
public class PremiumChangeEvent {
    private final boolean premium;

    public PremiumChangeEvent(boolean premium) {
        this.premium = premium;
    }

    public boolean isPremium() {
        return premium;
    }
}
