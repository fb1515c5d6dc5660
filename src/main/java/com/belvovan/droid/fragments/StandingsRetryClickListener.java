/*
 * Retry handler for the standings dialog. It holds the fragment so a click can call refreshData on
 * it, which starts the whole load path again.
 */
package com.belvovan.droid.fragments;

import android.content.DialogInterface;

/**
 * Neutral dialog button. It runs refreshData again, which rechecks permissions and connectivity.
 */
class StandingsRetryClickListener implements DialogInterface.OnClickListener {

	final Standings_Fragment standings;

	StandingsRetryClickListener(Standings_Fragment standings) {
		this.standings = standings;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		standings.refreshData();
	}

}
