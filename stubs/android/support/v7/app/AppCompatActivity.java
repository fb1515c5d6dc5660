/*
 * Stand-in for the shrunk support-library AppCompatActivity, handing on to android.app.Activity.
 * Not the support library itself.
 */
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

public class AppCompatActivity extends Activity {
    /** getSupportFragmentManager */
    public FragmentManager e() {
        return new FragmentManager(getFragmentManager());
    }

    /** getSupportActionBar */
    public ActionBar f() {
        // This is never null, even without a platform bar, unlike the support call.
        return new ActionBar(getActionBar());
    }

    /** supportInvalidateOptionsMenu */
    public void c() {
        invalidateOptionsMenu();
    }
}
