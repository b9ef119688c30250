/*
 * Stand-in for the ad service's InterstitialAd: with no ad network no ad ever loads, so
 * isLoaded() stays false and show() has nothing to show. Only the members the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * Fixed false, unlike the library after a load.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
