/*
 * Downloads the selected team's fixture feed on a background thread, rewrites that team's stored
 * matches, and shows the parsed fixtures in the fragment's list. onPreExecute cancels at once when
 * the fragment reports no connection; otherwise it shows progress. doInBackground fetches, parses
 * and stores the feed. Then onPostExecute, or onCancelled for a cancelled task, hides progress and
 * either installs a new FixtureAdapter or shows the no-data message. category and fromToday are
 * kept in fields so the UI thread can use them after the background work. Any failure drops the
 * collected items and cancels the task.
 */
package com.belvovan.droid.fragments;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.belvovan.droid.R;
import com.belvovan.droid.adapters.FixtureAdapter;
import com.belvovan.droid.settings.AppSettings;
import com.belvovan.droid.helpers.Fixture;
import com.belvovan.droid.helpers.HttpFetcher;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FixturesLoadTask extends AsyncTask<Void, Void, Void> {

	final Fixtures_Fragment fixtures;

	/**
	 * Defaults used when the feed is never parsed: an empty category title and fromToday "false".
	 * onPostExecute passes these on to the title and the adapter.
	 */
	String category = "", fromToday = "false";

	/**
	 * Fixtures built from the feed. It stays null when nothing was fetched or parsing failed, and
	 * onPostExecute treats null like an empty list.
	 */
	ArrayList<Object> items = null;

	public FixturesLoadTask(Fixtures_Fragment fixtures) {
		super();
		this.fixtures = fixtures;
		category = "";
		items = null;
		fromToday = "false";
	}

	@Override
	protected Void doInBackground(Void... params) {

		try {

			if (isCancelled()) {

				fixtures.networkHelper.hideProgress();

			} else {
				String result = null;

				HttpFetcher jsonFetcher = new HttpFetcher();
				// The URL is the dds_json_url resource with AppSettings.selectedTeam appended, so
				// the same task serves whichever team is selected.
				result = jsonFetcher
						.fetch(fixtures.resString(R.string.dds_json_url)
								+ AppSettings.selectedTeam);

				if (result != null) {

					items = new ArrayList<Object>();

					// Clearing and saving the matches is one transaction, kept only when every match
					// is read: a failed or cancelled load leaves the stored matches as they were.
					SQLiteDatabase db = fixtures.database.getWritableDatabase();
					db.beginTransaction();

					try {

						// Keeps only the text from the first "{" to the last "}", dropping
						// anything wrapped around the JSON object. With no braces, substring
						// throws, and the catch below cancels the task.
						String jsonString = result.substring(
								result.indexOf("{"), result.lastIndexOf("}") + 1);

						JSONObject json = new JSONObject(jsonString);

						JSONArray matches = json
								.getJSONArray(fixtures.resString(R.string.matches));
						category = json
								.getString(fixtures.resString(R.string.category));
						String timezone = json
								.getString(fixtures.resString(R.string.timezone));
						fromToday = json.getString(fixtures.resString(R.string.fromToday));
						String saveValues = json
								.getString(fixtures.resString(R.string.savevalues));

						// The category is saved under the team name, and fromToday under the team
						// name plus the fromToday key, before any match is read.
						fixtures.settings.putString(
								AppSettings.selectedTeam, category);
						fixtures.settings.putString(
								AppSettings.selectedTeam
										+ fixtures.resString(R.string.fromToday), fromToday);

						final int len = matches.length();

						// Stored matches are cleared only when the feed lists at least one match,
						// so an empty list keeps the old rows.
						if (len > 0) {

							fixtures.database.clearMatches(AppSettings.selectedTeam);

						}

						for (int i = 0; i < len; i++) {

							JSONObject currentMatch = matches.getJSONObject(i);

							String date = currentMatch
									.getString(fixtures.resString(R.string.date));

							// Any "--" is removed from the date and dots in the time become
							// colons, so "15.30" turns into "15:30". Both are then trimmed and
							// joined as "date time".
							if (date.indexOf("--") != -1) {

								date = date.replace("--", "");

							}

							String time = currentMatch
									.getString(fixtures.resString(R.string.time));

							if (time.indexOf('.') != -1) {
								time = time.replace('.', ':');
							}

							String mdate = date.trim();
							String mtime = time.trim();

							// convertTimezone gets the feed's timezone. A non-null result is split
							// at spaces into date and time; otherwise the trimmed feed values
							// stay.
							String converted = fixtures.networkHelper.convertTimezone(
									mdate + " " + mtime, timezone);

							if (converted != null) {

								String[] parts = converted.split(" ");

								mdate = parts[0].trim();
								mtime = parts[1].trim();

							}

							mdate = mdate.trim();
							mtime = mtime.trim();

							String a = currentMatch
									.getString(fixtures.resString(R.string.teama));

							String b = currentMatch
									.getString(fixtures.resString(R.string.teamb));

							String idA = currentMatch
									.getString(fixtures.resString(R.string.teamida));

							String idB = currentMatch
									.getString(fixtures.resString(R.string.teamidb));

							String match = currentMatch
									.getString(fixtures.resString(R.string.matchno));

							// When fromToday equals the truestr resource, ignoring case, only
							// matches that isUpcoming accepts are stored and listed; otherwise
							// every match is.
							if (fromToday.equalsIgnoreCase(fixtures.resString(R.string.truestr))) {

								if (fixtures.networkHelper.isUpcoming(mdate
										+ " " + mtime)) {

									// saveValues is compared case-sensitively, unlike fromToday.
									// Only on a match is the fixture written to the database, with
									// vmatch set to value0.
									if (saveValues
											.equals(fixtures.resString(R.string.truestr))) {

										HashMap<String, String> matchHashMap = new HashMap<String, String>();

										matchHashMap.put(fixtures.resString(R.string.matchno),
												match);
										matchHashMap.put(
												fixtures.resString(R.string.teama), a);
										matchHashMap.put(
												fixtures.resString(R.string.teamb), b);
										matchHashMap.put(
												fixtures.resString(R.string.date),
												mdate);
										matchHashMap.put(
												fixtures.resString(R.string.time),
												mtime);
										matchHashMap.put(
												fixtures.resString(R.string.vmatch),
												fixtures.resString(R.string.value0));

										// A match already stored gets its timestamp refreshed
										// through updateMatch. saveMatch is then called in both
										// cases. Failures of either are ignored, so one bad match
										// does not stop the loop.
										boolean itemExists = fixtures.database.hasMatch(
												match, mdate, mtime,
												AppSettings.selectedTeam, a, b);

										if (itemExists == true) {

											try {

												long timestamp = fixtures.networkHelper
														.toMillis(mdate + " " + mtime);

												fixtures.database
														.updateMatch(match, timestamp,
																AppSettings.selectedTeam,
																a,
																b);

											} catch (Exception e) {
											}

										}

										try {

											fixtures.database.saveMatch(
													matchHashMap,
													AppSettings.selectedTeam);

										} catch (Exception e) {
										}
									}

									Fixture item = new Fixture(
											match, a, b, mdate,
											mtime, idA, idB,
											false);

									items.add(item);

									// A cancel ends the loop after the current match. The
									// transaction is then left unmarked, so the clear and the
									// saves roll back.
									if (isCancelled()) {
										break;
									}

								}
							} else {

								if (saveValues
										.equals(fixtures.resString(R.string.truestr))) {

									HashMap<String, String> matchHashMap = new HashMap<String, String>();

									matchHashMap.put(fixtures.resString(R.string.matchno),
											match);
									matchHashMap.put(
											fixtures.resString(R.string.teama), a);
									matchHashMap.put(
											fixtures.resString(R.string.teamb), b);
									matchHashMap.put(
											fixtures.resString(R.string.date),
											mdate);
									matchHashMap.put(
											fixtures.resString(R.string.time),
											mtime);
									matchHashMap.put(
											fixtures.resString(R.string.vmatch),
											fixtures.resString(R.string.value0));

									boolean itemExists = fixtures.database.hasMatch(
											match, mdate, mtime,
											AppSettings.selectedTeam, a, b);

									if (itemExists == true) {

										try {

											long timestamp = fixtures.networkHelper
													.toMillis(mdate + " " + mtime);

											fixtures.database.updateMatch(match,
													timestamp,
													AppSettings.selectedTeam,
													a, b);

										} catch (Exception e) {
										}

									}

									try {

										fixtures.database.saveMatch(
												matchHashMap,
												AppSettings.selectedTeam);

									} catch (Exception e) {
									}
								}

								Fixture item = new Fixture(
										match, a, b, mdate,
										mtime, idA, idB,
										false);

								items.add(item);

								if (isCancelled()) {
									break;
								}

							}

						}

						if (!isCancelled()) {
							db.setTransactionSuccessful();
						}

					} catch (JSONException e) {
						// Parse errors null the item list and cancel the task, so onCancelled
						// shows the no-data message instead of a partial list.
						items = null;
						cancel(true);
					} catch (Exception e) {
						items = null;
						cancel(true);
					} finally {
						db.endTransaction();
					}

				} else {
					// A null fetch result cancels the task the same way.
					cancel(true);
				}

			}

		} catch (Exception e) {

			cancel(true);

		}

		return null;

	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		fixtures.networkHelper.hideProgress();

		// Only the EXTRA team selection, ignoring case, shows the feed's category as the league
		// title.
		if (AppSettings.selectedTeam.equalsIgnoreCase("EXTRA")) {

			try {

				fixtures.leagueTitle
						.setText(category);

			} catch (Exception e1) {

			}

		}

		// A non-empty list marks the fragment loaded and replaces its adapter with a new
		// FixtureAdapter built with the team and fromToday. An empty or null list shows
		// nodataerror instead.
		if (items != null) {

			if (items.size() > 0) {

				fixtures.loaded = true;

				try {

					fixtures.adapter = new FixtureAdapter(
							fixtures.context, R.layout.fragment_layout, items,
							AppSettings.selectedTeam,
							fromToday);

					fixtures.fixturesList.setAdapter(fixtures.adapter);

				} catch (Exception e) {

				}

			} else {

				try {

					fixtures.networkHelper
							.showMessage(fixtures.resString(R.string.nodataerror));

				} catch (Exception e) {

				}

			}

		} else {

			try {

				fixtures.networkHelper
						.showMessage(fixtures.resString(R.string.nodataerror));

			} catch (Exception e) {

			}

		}
		fixtures.networkHelper.hideProgress();
	}

	/**
	 * A bad or missing feed cancels the task; it ends like a load with no rows, and quietly once
	 * the fragment has left.
	 */
	@Override
	protected void onCancelled() {
		fixtures.networkHelper.hideProgress();
		try {
			fixtures.networkHelper
					.showMessage(fixtures.resString(R.string.nodataerror));
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// With no connection the task cancels before any work. doInBackground then only hides
		// progress, and onCancelled shows the no-data message.
		if (fixtures.connected == false) {
			cancel(true);
		} else {
			if (isCancelled()) {
				// Nothing to show once the task is cancelled.
			} else {

				fixtures.networkHelper.showProgress();

			}
		}
	}

}
