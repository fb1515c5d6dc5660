/*
 * Builds and posts a notification when its broadcast arrives, using the match text, league and
 * match number saved in preferences. Tapping the notification opens Main_Activity with those
 * values as extras, which onCreate reads to open the scores section for that league.
 */
package com.belvovan.droid;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.cf;
import android.support.v4.app.cv;

import com.belvovan.droid.helpers.PreferenceStore;

public class alarmReceiver extends BroadcastReceiver {
	/**
	 * Set at the start of each onReceive; loadString depends on it, so loadString must not be
	 * called before then.
	 */
	Context context;
	PreferenceStore prefs;
	public String loadString(final int resourceId){
		return this.context.getResources().getString(resourceId);
	}
	@Override
	public void onReceive(final Context context, final Intent intent) {
		this.context = context;
		this.prefs = new PreferenceStore(context);
		try {
			final cv extension = new cv().a(true);
			final String matches = this.prefs.getStringIfPresent(this.loadString(R.string.alarmmatches));

			final cf notification =
					new cf(context).a(R.drawable.ic_launcher)
							.a(this.loadString(R.string.now))
							.b(matches);
			notification.a(extension);
			notification.a(true);

			//intent to start the activity on clicking the notification
			final Intent start_intent = new Intent(context, Main_Activity.class);
			final String alarmleague = this.prefs.getStringIfPresent(this.loadString(R.string.alarmleague));
			final String alarmmatchno = this.prefs.getStringIfPresent(this.loadString(R.string.alarmmatchno));

			start_intent.putExtra(this.loadString(R.string.alarmleague), alarmleague);
			start_intent.putExtra(this.loadString(R.string.alarmmatchno), alarmmatchno);
			start_intent.putExtra(this.loadString(R.string.alarmmatches), matches);

			// FLAG_UPDATE_CURRENT replaces the extras of an existing matching pending intent, so a
			// tap opens with the latest saved alarm values.
			final PendingIntent pending_intent = PendingIntent.getActivity(context, 0, start_intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.a(pending_intent);

			// Build the notification
			final NotificationManager notificationManager =
					(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			// A fixed id means each new alarm replaces the previous notification instead of adding
			// another one.
			notificationManager.notify(1729, notification.b());
		} catch (final Exception e) {}
	}
}
