/*
 * Loads a banner into a given AdView, and interstitial ads on request, unless
 * AppSettings.adsDisabled is set. BannerListener and InterstitialListener receive the load results
 * and read or change this manager's bannerView and interstitialAd fields. Every ad call is wrapped
 * so that failures are swallowed.
 */
package com.belvovan.droid.helpers;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.belvovan.droid.settings.AppSettings;

public class AdManager {
	InterstitialAd interstitialAd;
	AdView bannerView = null;

	AdListener interstitialListener = new InterstitialListener(this);

	private final AdListener bannerListener = new BannerListener(this);

	public AdManager(AdView bannerView) {
		this.bannerView = bannerView;
	}

	/**
	 * With ads disabled the banner is hidden instead. Otherwise it is made visible before loading,
	 * and BannerListener hides it again if the load fails.
	 */
	public void loadBanner() {
		if (AppSettings.adsDisabled) {
			hideBanner();
		} else {
			try {
				bannerView.setVisibility(View.VISIBLE);
			} catch (Exception ignore) {
			}
			try {
				bannerView.setAdListener(bannerListener);

				AdRequest adRequest = new AdRequest.Builder().build();

				bannerView.loadAd(adRequest);
			} catch (Exception ignore) {
			}
		}
	}

	public void loadInterstitial(Context context) {
		if (!AppSettings.adsDisabled) {
			try {
				// A fresh InterstitialAd is created on each call; InterstitialListener shows it
				// once it has loaded.
				interstitialAd = new InterstitialAd(context);
				interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

				AdRequest adRequest = new AdRequest.Builder().build();

				interstitialAd.setAdListener(interstitialListener);

				interstitialAd.loadAd(adRequest);
			} catch (Exception ignore) {
			}
		}
	}

	public void hideBanner() {
		try {
			bannerView.setVisibility(View.GONE);
		} catch (Exception ignore) {
		}

	}
}
