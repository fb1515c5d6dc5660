/*
 * Drives the multi-select contextual action bar on the fixtures list. Checking a row tints it
 * light grey. Picking share or copy joins every checked fixture into one text, one line each, and
 * hands that text to the fragment's network helper. Every callback reads the list, adapter and
 * helper from the Fixtures_Fragment given at construction, so those must be set before selection
 * starts. The action menu is inflated from R.menu.context_menu when the mode opens.
 */
package com.belvovan.droid.fragments;

import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;

import com.belvovan.droid.R;
import com.belvovan.droid.helpers.Fixture;

class FixturesActionModeCallback implements AbsListView.MultiChoiceModeListener {

	/**
	 * Fragment whose list, adapter, string resources and network helper every callback reads.
	 */
	final Fixtures_Fragment fixtures;

	FixturesActionModeCallback(Fixtures_Fragment fixtures) {
		this.fixtures = fixtures;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

		int position = 0;
		int count = fixtures.fixturesList.getCount();
		String selectedFixtures = "";
		String none = "";

		SparseBooleanArray array = fixtures.fixturesList
				.getCheckedItemPositions();
		// Walks every adapter position, not just the visible ones, because checks are reported by
		// adapter position; a position missing from the SparseBooleanArray reads as false.
		for (position = 0; position < count; ++position) {
			if (array.get(position)) {

				// Each checked fixture adds one line of date, team A, the vs resource, team B, "@"
				// and time. With a vs string of "vs", that gives "12/05 Reds vs Blues @ 15:00"
				// followed by the platform line separator.
				selectedFixtures += ((Fixture) fixtures.adapter.getItem(position))
						.getDate()
						+ " "
						+ ((Fixture) fixtures.adapter.getItem(position))
								.getTeamA()
						+ " "
						+ fixtures.resString(R.string.vs)
						+ " "
						+ ((Fixture) fixtures.adapter
								.getItem(position)).getTeamB()
						+ " @ "
						+ ((Fixture) fixtures.adapter.getItem(position)).getTime()
						+ System.getProperty("line.separator");

				// Each checked row's highlight is cleared before the chosen action runs. The list
				// holds views only for the visible rows, from the first visible position on.
				View row = fixtures.fixturesList.getChildAt(position
						- fixtures.fixturesList.getFirstVisiblePosition());
				if (row != null) {
					row.setBackgroundColor(Color.TRANSPARENT);
				}

			}
		}

		// Both actions close the mode after acting; any other item returns false, which reports it
		// as unhandled.
		switch (item.getItemId()) {
		case R.id.menu_share:

			if (selectedFixtures != none) {
				fixtures.networkHelper
						.share(fixtures.resString(R.string.matchfixtures),
								selectedFixtures);
			}
			// Action picked, so close the CAB
			mode.finish();
			return true;

		case R.id.menu_copy:

			if (selectedFixtures != none && selectedFixtures != null) {
				// The copied text is trimmed, which drops the separator after the last fixture;
				// shared text keeps it.
				fixtures.networkHelper
						.copyToClipboard(fixtures.resString(R.string.fixture),
								selectedFixtures.trim());
			}
			// Action picked, so close the CAB
			mode.finish();
			return true;

		default:
			return false;
		}

	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuInflater menuInflater = mode.getMenuInflater();
		menuInflater.inflate(R.menu.context_menu, menu);
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {

	}

	/**
	 * Tints the view for the changed row. Its child index is its offset from the first visible
	 * row, so position 12 with row 10 first on screen is child 2. A row off screen has no child
	 * view, and the resulting exception is swallowed.
	 */
	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position,
			long id, boolean checked) {
		try {
			if (checked) {

				fixtures.fixturesList.getChildAt(position
						- fixtures.fixturesList.getFirstVisiblePosition()).setBackgroundColor(
						Color.LTGRAY);

			} else {

				fixtures.fixturesList.getChildAt(position
						- fixtures.fixturesList.getFirstVisiblePosition()).setBackgroundColor(
						Color.TRANSPARENT);

			}
		} catch (Exception e) {

		}
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Here you can perform updates to the CAB due to
		// an invalidate() request
		return false;
	}

}
