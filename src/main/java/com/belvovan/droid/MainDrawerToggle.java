/*
 * Subclass of c bound to Main_Activity's drawer. Each of the overridden a and b methods first runs
 * the superclass version and then calls the activity's c(). The activity creates this object in
 * onCreate and registers it with its DrawerLayout.
 */
package com.belvovan.droid;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.c;
import android.view.View;

class MainDrawerToggle extends c {
	final Main_Activity activity;
	MainDrawerToggle(final Main_Activity activity, final Activity host, final DrawerLayout drawerLayout,
			final int openDrawerContentDescRes, final int closeDrawerContentDescRes) {
		super(host, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
		this.activity = activity;
	}
	
	@Override
	public void a(final View drawerView) {
		super.a(drawerView);
        this.activity.c();
    }
	@Override
    public void b(final View drawerView) {
        super.b(drawerView);
        this.activity.c();
    }
}
