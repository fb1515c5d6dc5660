/*
 * Dialog button handler that opens the system wireless settings screen through the scores
 * fragment, so the user can turn on a connection.
 */
package com.belvovan.droid.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class ScoresWirelessClickListener implements DialogInterface.OnClickListener {

	final Scores_Fragment scores;

	ScoresWirelessClickListener(Scores_Fragment scores) {
		this.scores = scores;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		scores.startActivity(intent);
	}

}
