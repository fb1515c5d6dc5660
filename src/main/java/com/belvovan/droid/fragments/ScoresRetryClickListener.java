/*
 * Dialog button handler that calls the scores fragment's refreshData on click, so the user can
 * retry loading.
 */
package com.belvovan.droid.fragments;

import android.content.DialogInterface;

class ScoresRetryClickListener implements DialogInterface.OnClickListener {

	final Scores_Fragment scores;

	ScoresRetryClickListener(Scores_Fragment scores) {
		this.scores = scores;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		scores.refreshData();
	}

}
