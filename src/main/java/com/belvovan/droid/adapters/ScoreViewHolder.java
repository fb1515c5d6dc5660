package com.belvovan.droid.adapters;

import android.widget.TextView;

/**
 * Caches one score row's views and is stored as that row's tag.
 */
class ScoreViewHolder {
	TextView matchView;
	TextView scoreView;

	final ScoreAdapter adapter;

	ScoreViewHolder(ScoreAdapter adapter) {
		this.adapter = adapter;
	}
}
