/*
 * Stand-in for the Play-services interstitial: a load reports success at once and show() only
 * records that it was shown. The ad service is not rebuilt.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;
    private boolean showing;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {}

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public boolean isLoading() {
        return false;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        // Unlike the library's, this show never calls onAdOpened or onAdClosed on the listener.
        showing = loaded;
    }

    public boolean isShowing() {
        return showing;
    }
}
