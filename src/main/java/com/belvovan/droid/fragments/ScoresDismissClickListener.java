/*
 * Dialog button handler whose click runs no code, so pressing its button changes nothing in the
 * scores fragment.
 */
package com.belvovan.droid.fragments;

import android.content.DialogInterface;

class ScoresDismissClickListener implements DialogInterface.OnClickListener {

	final Scores_Fragment scores;

	ScoresDismissClickListener(Scores_Fragment scores) {
		this.scores = scores;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

}
