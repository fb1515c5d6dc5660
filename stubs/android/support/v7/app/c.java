/*
 * Stand-in for the shrunk support-library ActionBarDrawerToggle: the home button opens and closes
 * the drawer. Not the support library itself.
 */
package android.support.v7.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;

public class c implements DrawerLayout.DrawerListener {
    private final Activity activity;
    private final DrawerLayout drawerLayout;
    private final int openDescription;
    private final int closeDescription;

    public c(Activity activity, DrawerLayout drawerLayout, int openDescription, int closeDescription) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.openDescription = openDescription;
        this.closeDescription = closeDescription;
    }

    /** onDrawerOpened */
    @Override
    public void a(View drawerView) {
        a();
    }

    /** onDrawerClosed */
    @Override
    public void b(View drawerView) {
        a();
    }

    /** onConfigurationChanged */
    public void a(Configuration newConfig) {
        a();
    }

    /** syncState: the home button tells what it will do. */
    public void a() {
        View drawer = drawerLayout.firstDrawer();
        if (drawer != null && activity.getActionBar() != null) {
            activity.getActionBar().setHomeActionContentDescription(
                    drawerLayout.j(drawer) ? closeDescription : openDescription);
        }
    }

    /** onOptionsItemSelected: the home button toggles the drawer. */
    public boolean a(MenuItem item) {
        View drawer = drawerLayout.firstDrawer();
        if (item == null || item.getItemId() != android.R.id.home || drawer == null) {
            return false;
        }
        if (drawerLayout.j(drawer)) {
            drawerLayout.i(drawer);
        } else {
            drawerLayout.h(drawer);
        }
        return true;
    }
}
