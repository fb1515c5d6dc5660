/*
 * Bundles small Context-based jobs: connectivity and permission checks, one toast and one progress
 * dialog at a time, sharing, the clipboard, and reading the feed's date-time text. The toast and
 * progress fields hold the current ones, so each show replaces the previous one and reset clears
 * both; this holds only within one instance. Dates with no zone are read in the device's default
 * zone, which toMillis, isUpcoming and DatabaseHelper's timestamps share.
 */
package com.belvovan.droid.helpers;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Connectivity, permissions, messages, sharing and the feed's date-time form, "yyyy-MM-dd HH:mm".
 */
public class NetworkHelper {
	Context context;
	Toast toast = null;
	ProgressDialog progress = null;

	public NetworkHelper(Context con) {
		this.context = con;
	}

	/**
	 * A new format is made on each call, since SimpleDateFormat is not thread-safe. It is
	 * non-lenient, so an hour like 25 fails to parse instead of rolling into the next day.
	 */
	private static SimpleDateFormat dateTimeFormat() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
		format.setLenient(false);
		return format;
	}

	/**
	 * True when there is an active, connected network.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public boolean isApiAtLeast(int n) {
		return Build.VERSION.SDK_INT >= n;
	}

	/**
	 * checkSelfPermission exists only from API 23 on, so isApiAtLeast(23) has to guard calls on
	 * older devices.
	 */
	@TargetApi(23)
	public boolean hasPermission(String permission) {
		return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * The answer comes back to the activity's onRequestPermissionsResult with the given code.
	 */
	@TargetApi(23)
	public void requestPermission(Activity activity, String permission, int code) {
		activity.requestPermissions(new String[] { permission }, code);
	}

	public void showMessage(String text) {
		// Cancelling the previous toast first lets the new text show at once instead of waiting in
		// the queue.
		hideMessage();
		toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		toast.show();
	}

	public void hideMessage() {
		if (toast != null) {
			toast.cancel();
		}
	}

	public void showProgress() {
		hideProgress();
		// Indeterminate, with no title or message. The Context has to be an activity for the
		// dialog window to show.
		progress = ProgressDialog.show(context, null, null, true);
	}

	public void hideProgress() {
		if (progress != null) {
			progress.dismiss();
			progress = null;
		}
	}

	public void reset() {
		hideMessage();
		hideProgress();
	}

	/**
	 * The subject takes the place of the app name that ShareHelper sends as subject.
	 */
	public void share(String subject, String text) {
		ShareHelper helper = new ShareHelper(context);
		helper.appName = subject;
		helper.share(text);
	}

	public void copyToClipboard(String label, String text) {
		ClipboardManager clipboard = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
	}

	/**
	 * Moves the feed's "date time" from the feed's zone to the device's, in the same form. Null
	 * when it can't be read.
	 */
	public String convertTimezone(String dateTime, String feedZone) {
		try {
			SimpleDateFormat feed = dateTimeFormat();
			feed.setTimeZone(TimeZone.getTimeZone(feedZone));
			// Parsed in the feed's zone and printed in the device's zone. For example, 15:00 in a
			// zone one hour behind the device's comes out as 16:00 on the same day.
			return dateTimeFormat().format(feed.parse(dateTime));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * True when the "date time" is not before today.
	 */
	public boolean isUpcoming(String dateTime) {
		// Start of today in the device's zone. An unreadable dateTime gives 0 from toMillis and so
		// counts as past.
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		return toMillis(dateTime) >= today.getTimeInMillis();
	}

	/**
	 * The "date time" in the device's zone as epoch millis; 0 when it can't be read.
	 */
	public long toMillis(String dateTime) {
		try {
			return dateTimeFormat().parse(dateTime).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
