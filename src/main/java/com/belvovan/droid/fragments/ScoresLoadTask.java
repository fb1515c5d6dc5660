/*
 * Fetches the scores feed at the fragment's resultUrl in the background, builds ScoreEntry rows
 * into the fragment's pendingItems, and records through updateScore whether any score changed. On
 * the UI thread, onPostExecute hides progress and may set the league title. With rows, it installs
 * a new ScoreAdapter, notifies when a score changed and restarts the fragment's refresh timer, so
 * loads repeat; with no rows, it calls showNoData. pendingItems is shared with the fragment and is
 * reset to null before each run and on any failure.
 */
package com.belvovan.droid.fragments;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.belvovan.droid.R;
import com.belvovan.droid.adapters.ScoreAdapter;
import com.belvovan.droid.settings.AppSettings;
import com.belvovan.droid.helpers.HttpFetcher;
import com.belvovan.droid.helpers.NotificationHelper;
import com.belvovan.droid.helpers.ScoreEntry;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
class ScoresLoadTask extends AsyncTask<Void, Void, Void> {

	final Scores_Fragment scores;

	/**
	 * Feed category; it stays null until the feed's category field is read, and while null the
	 * title is left alone.
	 */
	String category = null;

	boolean scoreChanged = false;

	ScoresLoadTask(Scores_Fragment scores) {
		super();
		this.scores = scores;
		category = null;
		scoreChanged = false;
	}

	@Override
	protected Void doInBackground(Void... params) {
		if (isCancelled() == false) {

			HttpFetcher jsonFetcher = new HttpFetcher();
			String result = jsonFetcher.fetch(scores.resultUrl);
			if (result != null) {

				try {

					String jsonString = result.substring(result.indexOf("{"),
							result.lastIndexOf("}") + 1);

					JSONObject object = new JSONObject(jsonString);
					JSONArray matches = object.getJSONArray(scores.resString(R.string.matches));

					category = object.getString(scores.resString(R.string.category));

					// pendingItems is assigned before the loop, so rows are added to it as they
					// are parsed. A cancel or any error sets it back to null.
					scores.pendingItems = new ArrayList<Object>();

					for (int i = 0; i < matches.length(); i++) {

						JSONObject match = matches.getJSONObject(i);

						JSONObject home_team = match.getJSONObject(scores.resString(R.string.home_team));
						JSONObject away_team = match.getJSONObject(scores.resString(R.string.away_team));

						String teamA = "", scoreA = "";
						String teamB = "", scoreB = "";

						// A missing code or goals field is swallowed and leaves that team's values
						// empty. The row is then kept only if isNumber accepts both goals values.
						try {

							teamA = home_team.getString(scores.resString(R.string.code));

							scoreA = home_team.getString(scores.resString(R.string.goals));

						} catch (JSONException e) {

						} catch (Exception e) {

						}

						try {

							teamB = away_team.getString(scores.resString(R.string.code));

							scoreB = away_team.getString(scores.resString(R.string.goals));

						} catch (JSONException e) {

						} catch (Exception e) {

						}

						if (scores.isNumber(scoreA) == true
								&& scores.isNumber(scoreB) == true) {

							ScoreEntry score = new ScoreEntry(teamA, teamB,
									scoreA, scoreB);
							scores.pendingItems.add(score);

							// scoreChanged is true when any row kept changed its score.
							scoreChanged = scores.updateScore(teamA, teamB, scoreA, scoreB) || scoreChanged;
						}

						if (isCancelled()) {

							scores.pendingItems = null;
							break;

						}

					}

					if (isCancelled()) {

						scores.pendingItems = null;

					}

				} catch (JSONException e) {

					scores.pendingItems = null;

				} catch (Exception e) {

					scores.pendingItems = null;

				}

			} else {

				scores.pendingItems = null;

			}
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		scores.networkHelper.hideProgress();
		if (category != null) {

			if (AppSettings
					.selectedTeam.equalsIgnoreCase("extra")) {
				try {

					scores.leagueTitle.setText(category);

				} catch (Exception e1) {

				}
			}

		}

		if (scores.pendingItems != null) {

			final int len = scores.pendingItems.size();

			if (len > 0) {

				try {
					scores.adapter = new ScoreAdapter(scores.context,
							R.layout.fragment_layout, scores.pendingItems);
					scores.scoresList.setAdapter(scores.adapter);
				} catch (Exception e) {

				}

				// A notification appears only when scoreChanged is true.
				if (scoreChanged) {
					new NotificationHelper(scores.context,
							scores.resString(R.string.matchscores),
							scores.changeMessage).show();
				}

				// The timer is restarted only after a non-empty load; an empty or failed load
				// calls showNoData here instead.
				scores.refreshTimer.start();

			} else {

				scores.showNoData();

			}

		} else {

			scores.showNoData();

		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// Without a connection the task is cancelled. doInBackground then skips the fetch, and
		// onPostExecute is not called.
		if (scores.connected == false) {

			cancel(true);

		}

		// Cleared at every start, so a previous load's rows are not installed if this one fails.
		scores.pendingItems = null;
	}

}
