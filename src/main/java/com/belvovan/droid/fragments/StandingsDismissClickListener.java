/*
 * Dialog button handler built, like the retry and wireless listeners, from the standings fragment.
 * It keeps the fragment but its click never uses it.
 */
package com.belvovan.droid.fragments;

import android.content.DialogInterface;

/**
 * Negative dialog button. It does nothing itself; the dialog closes on its own.
 */
class StandingsDismissClickListener implements DialogInterface.OnClickListener {

	final Standings_Fragment standings;

	StandingsDismissClickListener(Standings_Fragment standings) {
		this.standings = standings;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

}
