package com.ss.berris;

/**
 * The host decides whether a theme may show interstitial ads.
 */
public interface IAdvertising {

    boolean shouldDisplayAd();

    void onAdDismissed();
}
