/*
 * Drives the multi-select contextual action bar on the scores list. Checking a row tints it light
 * grey. Share or copy turns every checked score into one text line and passes the joined text to
 * the fragment's network helper. Every callback reads the list, adapter and helper from the
 * Scores_Fragment given at construction, and the action menu is inflated from R.menu.context_menu.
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
import com.belvovan.droid.helpers.ScoreEntry;

class ScoresActionModeCallback implements AbsListView.MultiChoiceModeListener {

	final Scores_Fragment scores;

	ScoresActionModeCallback(Scores_Fragment scores) {
		this.scores = scores;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

		int position = 0;
		int count = scores.scoresList.getCount();
		String selectedScores = "";
		String none = "";

		SparseBooleanArray array = scores.scoresList
				.getCheckedItemPositions();
		// Walks every adapter position, since checks are kept by adapter position; a position
		// missing from the SparseBooleanArray reads as false.
		for (position = 0; position < count; ++position) {
			if (array.get(position)) {
				// The match text is split at " vs " and the score at " : ", and the pieces are
				// rejoined team-first. A match "ARS vs CHE" with score "2 : 1" becomes "ARS 2  :
				// 1 CHE". Both texts must contain their separator, because the second piece of
				// each is read.
				String[] match = ((ScoreEntry) scores.adapter
						.getItem(position)).getMatch().split(" vs ");

				String[] score = ((ScoreEntry) scores.adapter
						.getItem(position)).getScore().split(" : ");

				selectedScores += match[0].trim() + " "
						+ score[0].trim() + "  :  " + score[1].trim()
						+ " " + match[1].trim()
						+ System.getProperty("line.separator");
				// Each checked row's highlight is cleared before the chosen action runs. The list
				// holds views only for the visible rows, from the first visible position on.
				View row = scores.scoresList.getChildAt(position
						- scores.scoresList.getFirstVisiblePosition());
				if (row != null) {
					row.setBackgroundColor(Color.TRANSPARENT);
				}
			}
		}

		// Copy trims the separator after the last line; share sends the text as built. Both close
		// the mode, and other items return false.
		switch (item.getItemId()) {
		case R.id.menu_share:

			if (selectedScores != none) {
				scores.networkHelper
						.share(scores.resString(R.string.matchscores),
								selectedScores);
			}
			// Action picked, so close the CAB
			mode.finish();
			return true;

		case R.id.menu_copy:

			if (selectedScores != none && selectedScores != null) {
				scores.networkHelper.copyToClipboard(scores.resString(R.string.scores),
						selectedScores.trim());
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
	 * Tints the changed row's view, found by subtracting the first visible position; row 7 with
	 * row 5 first on screen is child 2. An off-screen row has no child view, and its exception is
	 * swallowed.
	 */
	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position,
			long id, boolean checked) {
		try {
			if (checked) {

				scores.scoresList.getChildAt(position
						- scores.scoresList.getFirstVisiblePosition()).setBackgroundColor(
						Color.LTGRAY);

			} else {

				scores.scoresList.getChildAt(position
						- scores.scoresList.getFirstVisiblePosition()).setBackgroundColor(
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
