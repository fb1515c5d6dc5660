/*
 * Runnable that, when run, asks the fragment's database to reload matches for the team currently
 * selected in AppSettings.
 */
package com.belvovan.droid.fragments;

import com.belvovan.droid.settings.AppSettings;

class FixturesReloader implements Runnable {

	final Fixtures_Fragment fixtures;

	FixturesReloader(Fixtures_Fragment fixtures) {
		this.fixtures = fixtures;
	}

	@Override
	public void run() {
		fixtures.database.reloadMatches(AppSettings.selectedTeam);
	}

}
