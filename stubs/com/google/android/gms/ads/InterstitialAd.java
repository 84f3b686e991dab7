// Stand-in for the ad SDK's InterstitialAd, which is not served here; an ad service is not rebuilt.
// No ad ever loads: isLoaded() answers false, so the app never shows one and runs on.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    /** Whether an ad is loaded: never, here. */
    public boolean isLoaded() {
        // Fixed false; the SDK answers true once an ad has loaded.
        return false;
    }

    /** Shows the loaded ad: there is none. */
    public void show() {
    }
}
