/*
 * Handles taps on a fixture row's checkbox. It copies the box's new checked state into the Fixture
 * held in its tag, then asks the adapter to save it.
 */
package com.belvovan.droid.adapters;

import android.view.View;
import android.widget.CheckBox;

import com.belvovan.droid.helpers.Fixture;

class CheckClickListener implements View.OnClickListener {
	final FixtureAdapter adapter;

	CheckClickListener(FixtureAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		CheckBox cb = (CheckBox) v;
		Fixture fixture = (Fixture) cb.getTag();
		fixture.setChecked(cb.isChecked());

		adapter.saveFixture(fixture);

	}
}
