/*
 * Reacts to banner load results for an AdManager. It hides the banner on four listed error codes
 * and makes it visible again once an ad loads.
 */
package com.belvovan.droid.helpers;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

class BannerListener extends AdListener {
	final AdManager manager;

	BannerListener(AdManager manager) {
		this.manager = manager;
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {

		// Any error code other than these four leaves the banner's visibility as it is.
		switch (errorCode) {
		case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			manager.hideBanner();
			break;
		case AdRequest.ERROR_CODE_INVALID_REQUEST:
			manager.hideBanner();
			break;
		case AdRequest.ERROR_CODE_NETWORK_ERROR:
			manager.hideBanner();
			break;
		case AdRequest.ERROR_CODE_NO_FILL:
			manager.hideBanner();
			break;
		}
	}

	/**
	 * Closing the ad, leaving the app and opening the ad need no handling here.
	 */
	@Override
	public void onAdClosed() {

	}

	@Override
	public void onAdLeftApplication() {

	}

	@Override
	public void onAdLoaded() {
		try {
			manager.bannerView.setVisibility(View.VISIBLE);
		} catch (Exception ignore) {
		}
	}

	@Override
	public void onAdOpened() {

	}
}
