package com.belvovan.droid.helpers;

import com.google.android.gms.ads.AdListener;

class InterstitialListener extends AdListener {
	final AdManager manager;

	InterstitialListener(AdManager manager) {
		this.manager = manager;
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {

	}

	@Override
	public void onAdClosed() {
		try {
			// A closed ad is done with, so the reference is dropped unless it is loading again.
			if (!manager.interstitialAd.isLoading()) {
				manager.interstitialAd = null;
			}
		} catch (Exception ignore) {
		}
	}

	@Override
	public void onAdLoaded() {
		try {
			if (manager.interstitialAd.isLoaded()) {
				manager.interstitialAd.show();
			}
		} catch (Exception ignore) {
		}
	}
}
