/*
 * Caches one fixture row's views so getView avoids repeated lookups; checkBox stays null unless
 * the adapter wires it.
 */
package com.belvovan.droid.adapters;

import android.widget.CheckBox;
import android.widget.TextView;

class FixtureViewHolder {
	CheckBox checkBox;

	TextView teamAView;
	TextView teamBView;
	TextView matchNoView;
	TextView dateView;
	TextView timeView;
	final FixtureAdapter adapter;

	FixtureViewHolder(FixtureAdapter adapter) {
		this.adapter = adapter;
	}

}
