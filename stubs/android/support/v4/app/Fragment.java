/*
 * Stand-in for the shrunk support-library Fragment: only the members the app calls, handing on to
 * android.app.Fragment. Not the support library itself.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

/**
 * This stub extends android.app.Fragment, unlike the support library's Fragment, which does not,
 * so the platform manager hosts it and its lifecycle calls are final and handed to the
 * letter-named methods.
 */
public class Fragment extends android.app.Fragment {
    /** onCreate */
    public void a(Bundle savedInstanceState) { super.onCreate(savedInstanceState); }
    /** onResume */
    public void n() { super.onResume(); }
    /** onPause */
    public void o() { super.onPause(); }
    /** onDestroy */
    public void p() { super.onDestroy(); }
    /** onStop */
    public void d() { super.onStop(); }
    /** onSaveInstanceState */
    public void e(Bundle outState) { super.onSaveInstanceState(outState); }
    /** onOptionsItemSelected */
    public boolean a(MenuItem item) { return false; }
    /** onContextItemSelected */
    public boolean b(MenuItem item) { return false; }

    public final Activity h() { return getActivity(); }
    public final Resources i() { return getResources(); }
    public final void d(boolean hasMenu) { setHasOptionsMenu(hasMenu); }
    public final void a(View view) { registerForContextMenu(view); }

    @Override public final void onCreate(Bundle savedInstanceState) { a(savedInstanceState); }
    @Override public final void onResume() { n(); }
    @Override public final void onPause() { o(); }
    @Override public final void onDestroy() { p(); }
    @Override public final void onStop() { d(); }
    @Override public final void onSaveInstanceState(Bundle outState) { e(outState); }
    @Override public final boolean onOptionsItemSelected(MenuItem item) { return a(item); }
    @Override public final boolean onContextItemSelected(MenuItem item) { return b(item); }
}
