/*
 * Fragment that shows standings in a WebView with an ad banner. On API level M and up, refreshData
 * first checks the network-state and internet permissions, requesting one at a time. It then
 * checks connectivity: offline, it opens a dialog offering wireless settings, retry or cancel;
 * online, it loads ads unless they are disabled and starts a StandingsLoadTask. onAttach creates
 * the network and database helpers that refreshData and p() use. The refreshing flag decides
 * whether n() reloads or only resumes the ad view.
 */
package com.belvovan.droid.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.android.gms.ads.AdView;
import com.belvovan.droid.R;
import com.belvovan.droid.settings.AppSettings;
import com.belvovan.droid.helpers.AdManager;
import com.belvovan.droid.helpers.DatabaseHelper;
import com.belvovan.droid.helpers.NetworkHelper;

public class Standings_Fragment extends Fragment {

	Context context;

	String message = null;

	WebView webView;

	private AdView adView = null;

	AdManager adController;

	boolean connected = false;

	NetworkHelper networkHelper;

	DatabaseHelper database;

	/**
	 * When false, n() reloads through refreshData; when true, n() only resumes the ad view. The
	 * constructor, onCreateView, configuration changes and p() all reset it to false.
	 */
	boolean refreshing = false;

	public Standings_Fragment() {
		refreshing = false;
	}

	private void loadStandings() {
		new StandingsLoadTask(this).execute();
	}

	/**
	 * setDisplayZoomControls exists only from Honeycomb, so older devices are left unchanged.
	 */
	@SuppressLint("NewApi")
	final void enableZoomControls() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.getSettings().setDisplayZoomControls(true);
		}
	}

	/**
	 * From Ice Cream Sandwich, text zoom is set to 60 percent; older versions fall back to the
	 * SMALLER text size.
	 */
	@SuppressLint("NewApi")
	final void applyTextZoom() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			webView.getSettings().setTextZoom(60);
		} else {
			webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
		}
	}

	/**
	 * Any exception while building or showing the dialog is swallowed, so a failed prompt leaves
	 * the screen as it was.
	 */
	private void showDialog(String title, String msg, int icon) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(title);
			builder.setMessage(msg);
			builder.setIcon(icon);
			builder.setPositiveButton(R.string.enable,
					new StandingsWirelessClickListener(this));
			builder.setNeutralButton(R.string.retry,
					new StandingsRetryClickListener(this));
			builder.setNegativeButton(R.string.cancel,
					new StandingsDismissClickListener(this));
			builder.show();
		} catch (Exception e) {

		}
	}

	String loadString(int resId) {
		return i().getString(resId);
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup rootContainer,
			Bundle savedInstanceState) {

		View layoutView = inflater.inflate(R.layout.standings_layout,
				rootContainer, false);

		webView = (WebView) layoutView.findViewById(R.id.webview);

		refreshing = false;

		// The ad manager wraps this view, and when ads are disabled the banner is hidden at once.
		adView = (AdView) layoutView.findViewById(R.id.adView);

		adController = new AdManager(adView);

		if (AppSettings.adsDisabled == true) {
			try {
				adView.setVisibility(View.GONE);
			} catch (Exception e) {
			}
		}

		return layoutView;

	}

	@SuppressLint("InlinedApi")
	public void refreshData() {

		// Below API level M no permission is checked and required stays false. It ends true only
		// when a request was just made, and then this call loads nothing.
		boolean required = false;

		if (networkHelper.isApiAtLeast(Build.VERSION_CODES.M)) {

			required = !networkHelper
					.hasPermission(Manifest.permission.ACCESS_NETWORK_STATE);

			if (required == true) {

				// Only the first missing permission is requested per call; INTERNET is checked
				// only once network state is granted.
				networkHelper.requestPermission(h(),
						Manifest.permission.ACCESS_NETWORK_STATE,
						517);

			} else {

				required = !networkHelper
						.hasPermission(Manifest.permission.INTERNET);

				if (required == true) {

					networkHelper.requestPermission(h(),
							Manifest.permission.INTERNET,
							517);

				}

			}

		}

		if (required == false) {

			connected = networkHelper.isOnline();

			if (connected == false) {

				showDialog(loadString(R.string.dataservices),
						loadString(R.string.accessinternet),
						R.drawable.ic_launcher);

			} else {

				// The interstitial loads only when AppSettings.selectedTab is 1, while the banner
				// loads on every online refresh. With ads disabled, the banner is hidden instead.
				if (AppSettings.adsDisabled == false) {

					try {

						if (AppSettings.selectedTab == 1) {
							adController.loadInterstitial(context);

						}

					} catch (Exception e) {

					}

					try {

						adController.loadBanner();

					} catch (Exception e) {

					}

				} else {

					adController.hideBanner();

				}

				// Any exception from starting the load is swallowed.
				try {
					loadStandings();
				} catch (Exception e) {

				}

			}

		}

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// Context, network helper and database helper are set here; refreshData, showDialog and
		// p() need this to have run first.
		this.context = context;
		networkHelper = new NetworkHelper(context);
		database = new DatabaseHelper(context);

	}

	@Override
	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
		d(true);
	}

	@Override
	public void e(Bundle savedInstanceState) {
		super.e(savedInstanceState);

	}

	/**
	 * Reloads through refreshData unless refreshing is set; in that case it only resumes the ad
	 * view, and only when ads are enabled.
	 */
	@Override
	public void n() {
		super.n();

		if (!refreshing) {

			refreshData();

		} else {
			try {
				if (AppSettings.adsDisabled == false) {
					adView.resume();
				}
			} catch (Exception e) {

			}
		}

	}

	/**
	 * Pauses the ad view when ads are enabled, ignoring exceptions, before calling the superclass.
	 */
	@Override
	public void o() {
		try {
			if (AppSettings.adsDisabled == false) {
				adView.pause();
			}
		} catch (Exception e) {

		}

		super.o();
	}

	/**
	 * Resetting refreshing makes the next n() call reload.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		refreshing = false;
	}

	/**
	 * Resets refreshing, destroys the ad view and closes the database before calling the
	 * superclass. Each step is guarded, so one failure does not skip the rest.
	 */
	@Override
	public void p() {

		refreshing = false;

		try {
			adView.destroy();
		} catch (Exception e) {

		}

		try {

			database.close();

		} catch (Exception e) {

		}

		super.p();

	}

}
