/*
 * Dialog button handler that starts the platform's wireless settings screen through the standings
 * fragment. startActivity is called on the fragment, so the fragment has to be attached when the
 * button is pressed.
 */
package com.belvovan.droid.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Positive dialog button. It opens the system wireless settings so the user can turn on a
 * connection.
 */
class StandingsWirelessClickListener implements DialogInterface.OnClickListener {

	final Standings_Fragment standings;

	StandingsWirelessClickListener(Standings_Fragment standings) {
		this.standings = standings;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		standings.startActivity(intent);
	}

}
