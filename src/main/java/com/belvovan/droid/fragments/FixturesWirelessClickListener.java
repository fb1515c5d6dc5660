/*
 * Dialog button handler that opens the system wireless settings screen through the fixtures
 * fragment, so the user can turn on a connection before retrying.
 */
package com.belvovan.droid.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class FixturesWirelessClickListener implements DialogInterface.OnClickListener {

	final Fixtures_Fragment fixtures;

	FixturesWirelessClickListener(Fixtures_Fragment fixtures) {
		this.fixtures = fixtures;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		fixtures.startActivity(intent);
	}

}
