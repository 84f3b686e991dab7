// Stand-in for the ad SDK's AdListener, which is not served here; an ad service is not rebuilt.
// It has just the callbacks RingtoneMakerActivity overrides, and the stand-in never calls them.
package com.google.android.gms.ads;

public class AdListener {

    /** The ad was closed. */
    public void a() {
    }

    /** The user left the app through the ad. */
    public void c() {
    }

    /** The ad was opened. */
    public void d() {
    }

    /** The ad was loaded. */
    public void e() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
