/*
 * Shows the splash layout and starts a SplashTimer with 2000 and 1000. finishSplash opens
 * Main_Activity and finishes this activity, so Back does not return to the splash.
 */
package com.belvovan.droid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SplashScreen extends Activity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.splash);
        new SplashTimer(this, 2000, 1000).start();
    }

    final void finishSplash() {
        this.startActivity(new Intent(this, Main_Activity.class));
        this.finish();
    }
}
