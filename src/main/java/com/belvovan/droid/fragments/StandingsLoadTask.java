/*
 * Downloads the standings page off the main thread and shows it back on the main thread.
 * doInBackground turns any exception into null, and HttpFetcher also gives null on failure, so
 * onPostExecute has a single failure branch that stores and shows the no-data text. On success the
 * page is kept in the fragment's message field, zoom is applied, and then the HTML is loaded into
 * the WebView.
 */
package com.belvovan.droid.fragments;

import android.os.AsyncTask;

import com.belvovan.droid.R;
import com.belvovan.droid.helpers.HttpFetcher;
import com.belvovan.droid.settings.AppSettings;

/**
 * Fetches the standings page of AppSettings.selectedTeam and shows it in the fragment's WebView.
 */
class StandingsLoadTask extends AsyncTask<Void, Void, String> {

	final Standings_Fragment standings;

	StandingsLoadTask(Standings_Fragment standings) {
		super();
		this.standings = standings;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			return new HttpFetcher().fetch(standings.loadString(R.string.dds_standings_url)
					+ AppSettings.selectedTeam);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result == null) {
			try {
				standings.message = standings.loadString(R.string.nodataerror);
				standings.networkHelper.showMessage(standings.message);
			} catch (Exception e) {
			}
		} else {
			standings.message = result;
			standings.enableZoomControls();
			standings.applyTextZoom();
			standings.webView.loadDataWithBaseURL(null, result, "text/html", "UTF-8", null);
		}
	}
}
