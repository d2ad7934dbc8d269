/*
 * Keeps one lazily created shared counter. It reports an ad as due once the count reaches
 * AppConfig.interstitialInterval. shouldShowAd both answers and restarts the count, so each true
 * answer is given once per interval.
 */
package com.torrovex.util;

/**
 * One interstitial counter shared by every caller: category taps and the reader's page turns count
 * toward the same ad, which is due every AppConfig.interstitialInterval counts.
 */
public class AdManager {
    private static AdManager instance;

    private int counter = 0;
    private long lastShownAt = 0;

    /**
     * Synchronized, so two first calls cannot create two instances. The counter methods themselves
     * are not synchronized.
     */
    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void countClick() {
        incrementCounter();
    }

    public void incrementCounter() {
        counter++;
    }

    /**
     * Uses >=, so a count past the interval still reads as due: a count of 4 with an interval of 3
     * is due.
     */
    public boolean isAdDue() {
        return counter >= AppConfig.interstitialInterval;
    }

    /**
     * True when an ad is due; the count then starts again, as the ad is about to be shown.
     */
    public boolean shouldShowAd() {
        // With an interval of 3, the first two counts return false. After the third, this returns
        // true and sets the count back to 0.
        if (!isAdDue()) {
            return false;
        }
        resetCounter();
        markShown();
        return true;
    }

    public void resetCounter() {
        counter = 0;
    }

    public void markShown() {
        lastShownAt = System.currentTimeMillis();
    }
}
