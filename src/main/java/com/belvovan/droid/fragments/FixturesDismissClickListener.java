/*
 * Dialog button handler whose click runs no code, so pressing its button changes nothing in the
 * fixtures fragment.
 */
package com.belvovan.droid.fragments;

import android.content.DialogInterface;

class FixturesDismissClickListener implements DialogInterface.OnClickListener {

	final Fixtures_Fragment fixtures;

	FixturesDismissClickListener(Fixtures_Fragment fixtures) {
		this.fixtures = fixtures;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

}
