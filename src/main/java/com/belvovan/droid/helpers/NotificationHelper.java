/*
 * Posts one notification with the launcher icon plus the title and text given at construction.
 * show passes these through the cf and cv calls and hands the result to NotificationManager. Any
 * exception is swallowed, so on failure nothing is posted.
 */
package com.belvovan.droid.helpers;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.cf;
import android.support.v4.app.cv;

import com.belvovan.droid.R;

public class NotificationHelper {

	Context context;
	PreferenceStore prefs;

	String contentText = null;
	String title = null;

	public NotificationHelper(Context con, String aTitle, String aText) {
		this.context = con;
		prefs = new PreferenceStore(con);

		contentText = aText;

		title = aTitle;
	}

	public void show() {
		try {
			cv bigStyle = new cv().a(true);

			cf mBuilder = new cf(context)
					.a(R.drawable.ic_launcher).a(title).b(contentText);

			mBuilder.a(bigStyle);

			mBuilder.a(true);

			mBuilder.b(Notification.PRIORITY_DEFAULT);

			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			// A fixed id of 1374 means each later show replaces the previous notification instead
			// of adding another.
			mNotificationManager.notify(1374, mBuilder.b());
		}

		catch (Exception ignore) {

		}
	}
}
