/*
 * A countdown that ignores ticks and calls SplashScreen.finishSplash once the time given to the
 * constructor has elapsed.
 */
package com.belvovan.droid;

import android.os.CountDownTimer;

class SplashTimer extends CountDownTimer {
	final SplashScreen splashScreen;
	SplashTimer(final SplashScreen splashScreen, final long millisInFuture, final long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.splashScreen = splashScreen;
	}

	@Override
	public void onFinish() {
		this.splashScreen.finishSplash();
	}
	@Override
	public void onTick(final long millisUntilFinished) {}
}
