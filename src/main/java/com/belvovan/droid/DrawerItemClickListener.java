/*
 * Handles taps on the league drawer. It records the tapped row as the selected league, publishes
 * that league's title to AppSettings and asks Main_Activity to reload the current section.
 */
package com.belvovan.droid;

import android.view.View;
import android.widget.AdapterView;

import com.belvovan.droid.settings.AppSettings;

class DrawerItemClickListener implements AdapterView.OnItemClickListener {
	final Main_Activity activity;

	DrawerItemClickListener(final Main_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
		this.activity.selectedLeague = position;
		try {
			AppSettings.selectedLeague = (String)this.activity.leagueTitles.get(this.activity.selectedLeague);
			this.activity.selectLeague();
		} catch (final Exception e) {}
	}
}
