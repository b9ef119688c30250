/*
 * Stand-in for the ad service's AdRequest: this build has no ad network, so a request carries
 * nothing. Only the members the app calls.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
