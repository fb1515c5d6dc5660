/*
 * Dialog button handler that calls the fixtures fragment's refreshData on click, so the user can
 * retry loading.
 */
package com.belvovan.droid.fragments;

import android.content.DialogInterface;

class FixturesRetryClickListener implements DialogInterface.OnClickListener {

	final Fixtures_Fragment fixtures;

	FixturesRetryClickListener(Fixtures_Fragment fixtures) {
		this.fixtures = fixtures;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fixtures.refreshData();
	}

}
