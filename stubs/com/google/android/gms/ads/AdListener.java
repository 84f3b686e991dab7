// Stand-in for the ad SDK's AdListener, which is not served here; an ad service is not rebuilt.
// It has just the callbacks RingtoneMakerActivity overrides, and the stand-in never calls them.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
