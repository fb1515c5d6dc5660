/*
 * Shows ScoreEntry items as list rows: the match line is rendered from HTML and the score is shown
 * as plain text. Each row is inflated from list_score once, and its two text views are cached in a
 * ScoreViewHolder stored as the row tag.
 */
package com.belvovan.droid.adapters;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belvovan.droid.R;
import com.belvovan.droid.helpers.ScoreEntry;

import java.util.ArrayList;

public class ScoreAdapter extends ArrayAdapter {
	private Context context;
	/**
	 * The adapter keeps its own copy of the constructor's elements, and getView reads rows from
	 * this copy, not from ArrayAdapter's list.
	 */
	private ArrayList items = new ArrayList();

	public ScoreAdapter(Context context, int textViewResourceId, ArrayList items) {
		super(context, textViewResourceId, items);
		this.context = context;
		this.items.addAll(items);
	}

	/**
	 * Performs the same conversion as FixtureAdapter.toSpanned: on API 24 and above, the
	 * legacy-mode parse replaces the first result.
	 */
	@TargetApi(24)
	private Spanned toSpanned(String text) {
		Spanned htmlDescription = android.text.Html.fromHtml(text);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			htmlDescription = android.text.Html.fromHtml(text, android.text.Html.FROM_HTML_MODE_LEGACY);
		}

		return htmlDescription;
	}

	@SuppressLint({ "InflateParams", "ViewHolder" })
	@Override
	public View getView(int position, View itemView, ViewGroup parent) {
		ScoreViewHolder holder;

		ScoreEntry data = (ScoreEntry) items.get(position);

		// A view is inflated only when nothing is recycled; otherwise the holder cached in the row
		// tag is reused.
		if (itemView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			itemView = inflater.inflate(R.layout.list_score, null);

			holder = new ScoreViewHolder(this);
			holder.matchView = (TextView) itemView.findViewById(R.id.match);
			holder.scoreView = (TextView) itemView.findViewById(R.id.score);

			itemView.setTag(holder);
		} else {
			holder = (ScoreViewHolder) itemView.getTag();
		}

		holder.matchView.setText(toSpanned(data.getMatch()));

		holder.scoreView.setText(data.getScore());

		return itemView;
	}

}
