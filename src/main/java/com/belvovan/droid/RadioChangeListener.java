/*
 * Turns a change in the section radio group into a section number (0 fixtures, 1 scores, 2
 * standings), reloads through selectLeague, and then re-checks the button. Only the scores branch
 * clears lastLeague, and only after loading, so an alarm's pinned tab still applies to that load.
 * The standings branch sets the tab to 0 before loading.
 */
package com.belvovan.droid;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belvovan.droid.settings.AppSettings;

class RadioChangeListener implements RadioGroup.OnCheckedChangeListener {
	final Main_Activity activity;
	RadioChangeListener(final Main_Activity activity) {
		this.activity = activity;
	}
	@Override
	public void onCheckedChanged(final RadioGroup radioGroup, final int checkedId) {
		final RadioButton radioBtn = (RadioButton)this.activity.findViewById(checkedId);
		switch (checkedId) {
		case R.id.fixturesradio:
			this.activity.selectedSection = 0;
			this.activity.selectLeague();
			radioBtn.setChecked(true);
			break;
		case R.id.scoresradio:
			this.activity.selectedSection = 1;
			this.activity.selectLeague();
			this.activity.lastLeague = "";
			radioBtn.setChecked(true);
			break;
		case R.id.standingsradio:
			this.activity.selectedSection = 2;
			AppSettings.selectedTab = 0;
			this.activity.selectLeague();
			radioBtn.setChecked(true);
			break;
		}
	}
}
