/*
 * Countdown whose finish checks connectivity. When online, it starts a fresh ScoresLoadTask stored
 * in the fragment; when offline, it shows the no-internet message. Ticks do nothing, and
 * ScoresLoadTask restarts the timer after each non-empty load.
 */
package com.belvovan.droid.fragments;

import android.os.CountDownTimer;

import com.belvovan.droid.R;

class ScoresRefreshTimer extends CountDownTimer {

	final Scores_Fragment scores;

	ScoresRefreshTimer(Scores_Fragment scores, long millisInFuture,
			long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.scores = scores;
	}

	@Override
	public void onFinish() {
		scores.connected = scores.networkHelper.isOnline();

		if (scores.connected == true) {
			scores.loadTask = new ScoresLoadTask(scores);
			scores.loadTask.execute();

		} else {
			scores.networkHelper
					.showMessage(scores.resString(R.string.nointernetaccess));
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {

	}

}
