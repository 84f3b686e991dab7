// Stand-in for the ad SDK's AdListener, which is not served here; an ad service is not rebuilt.
// It has just the callbacks RingtoneMakerActivity overrides, and the stand-in never calls them.
package com.google.android.gms.ads;

public class AdListener {

    /** The caller then drops its ad. */
    public void a() {
    }

    /** The caller logs it as the user leaving the app. */
    public void c() {
    }

    public void d() {
    }

    public void e() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
