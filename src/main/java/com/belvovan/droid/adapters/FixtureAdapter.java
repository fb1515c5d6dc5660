/*
 * Shows fixtures (two teams, match number, date, time) as list rows, each row's views cached in a
 * FixtureViewHolder. When checkState equals the truestr resource, a row checkbox is wired so that
 * a tap goes through CheckClickListener to saveFixture, which writes the fixture to DatabaseHelper
 * under this adapter's league. addFixture appends to the adapter's data and refreshes the list
 * held statically by Fixtures_Fragment.
 */
package com.belvovan.droid.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belvovan.droid.R;
import com.belvovan.droid.fragments.Fixtures_Fragment;
import com.belvovan.droid.helpers.DatabaseHelper;
import com.belvovan.droid.helpers.Fixture;

import java.util.ArrayList;
import java.util.HashMap;

public class FixtureAdapter extends ArrayAdapter {
		/**
		 * This value is compared with the truestr resource in getView; any other value, including
		 * this empty default, leaves the checkbox unbound.
		 */
		String checkState = "";
		String league;

		private Context context;
		/**
		 * Only the second constructor sets this; while it is null, getView reads fixtures through
		 * ArrayAdapter.getItem instead.
		 */
		private ArrayList items = null;

		public FixtureAdapter(Context context, int textViewResourceId, String league) {
			super(context, textViewResourceId);
			this.context = context;
			this.league = league;
		}

		public FixtureAdapter(Context context, int textViewResourceId, ArrayList fixtures,
				String league, String checkState) {
			super(context, textViewResourceId, fixtures);
			this.context = context;
			this.items = fixtures;
			this.league = league;
			this.checkState = checkState;
		}

		/**
		 * The one-argument call always runs first; on API 24 and above its result is replaced by
		 * the legacy-mode parse.
		 */
		@TargetApi(24)
		private Spanned toSpanned(String text) {
			Spanned htmlDescription = android.text.Html.fromHtml(text);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				htmlDescription = android.text.Html.fromHtml(text, android.text.Html.FROM_HTML_MODE_LEGACY);
			}
			return htmlDescription;
		}

		private String getStringRes(int id) {
			return context.getResources().getString(id);
		}

		/**
		 * Saves the fixture under this adapter's league as a map keyed by localized resource
		 * strings. vmatch holds value1 when checked and value0 otherwise. Any exception is
		 * swallowed, so a failed save is silent.
		 */
		void saveFixture(Fixture fixture) {
			try {

				HashMap<String, String> map = new HashMap<String, String>();
				map.put(getStringRes(R.string.matchno), fixture.getMatchNo());
				map.put(getStringRes(R.string.teama), fixture.getTeamA());
				map.put(getStringRes(R.string.teamb), fixture.getTeamB());
				map.put(getStringRes(R.string.date), fixture.getDate());
				map.put(getStringRes(R.string.time), fixture.getTime());
				if (fixture.isChecked()) {
					map.put(getStringRes(R.string.vmatch), getStringRes(R.string.value1));
				} else {
					map.put(getStringRes(R.string.vmatch), getStringRes(R.string.value0));
				}
				new DatabaseHelper(context).save(map, league);
			} catch (Exception ignore) {
			}

		}

		/**
		 * Replaces checkState for every later getView call, then inserts the fixture at index
		 * getCount, which appends it.
		 */
		public void addFixture(Fixture fixture, String checkState) {
			this.checkState = checkState;

			int count = getCount();
			if (count < 0) {
				count = 0;
			}

			insert(fixture, count);

			notifyDataSetChanged();

			// Any exception from either refresh is swallowed, and the separate try blocks let the
			// second call run even if the first throws.
			try {
				Fixtures_Fragment.fixturesList.postInvalidate();
			} catch (Exception e) {
			}

			try {
				Fixtures_Fragment.fixturesList.invalidateViews();
			} catch (Exception e) {
			}

		}

		@Override
		public View getView(int position, View itemView, ViewGroup parent) {
			FixtureViewHolder holder;
			// A new row inflates list_item and stores a holder of its views as the row tag; a
			// recycled row reuses that holder.
			if (itemView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				itemView = inflater.inflate(R.layout.list_item, null);

				holder = new FixtureViewHolder(this);
				holder.teamAView = (TextView) itemView.findViewById(R.id.matcha);
				holder.teamBView = (TextView) itemView.findViewById(R.id.matchb);
				holder.matchNoView = (TextView) itemView.findViewById(R.id.matchno);
				holder.dateView = (TextView) itemView.findViewById(R.id.date);
				holder.timeView = (TextView) itemView.findViewById(R.id.time);

				// The checkbox is looked up and given a listener only if checkState equals truestr
				// at the moment the row is inflated.
				if (checkState.equals(getStringRes(R.string.truestr))) {
					holder.checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
					holder.checkBox
							.setOnClickListener(new CheckClickListener(this));
				}

				itemView.setTag(holder);
			} else {
				holder = (FixtureViewHolder) itemView.getTag();
			}

			Fixture item;

			if (items == null) {
				item = (Fixture) getItem(position);
			} else {
				item = (Fixture) items.get(position);
			}

			// Team names are rendered as HTML through toSpanned; the other fields are shown as
			// plain text.
			holder.teamAView.setText(toSpanned(item.getTeamA()));
			holder.teamBView.setText(toSpanned(item.getTeamB()));
			holder.matchNoView.setText(item.getMatchNo());
			holder.dateView.setText(item.getDate());
			holder.timeView.setText(item.getTime());

			if (checkState.equals(getStringRes(R.string.truestr))) {
				holder.checkBox.setChecked(item.isChecked());
				// CheckClickListener reads this tag on a tap, so a recycled row updates its
				// current fixture rather than the one it showed before.
				holder.checkBox.setTag(item);
			}

			return itemView;
		}
	}
