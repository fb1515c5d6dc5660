/*
 * Shares text through a chooser built from every activity that accepts plain-text ACTION_SEND,
 * each one given its own explicit intent. Packages whose names contain scanner or facebook are
 * skipped. SMS and Gmail packages get their own types and extras, and the subject is the app name
 * read at construction. Nothing is started when no target remains.
 */
package com.belvovan.droid.helpers;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;

import com.belvovan.droid.R;

import java.util.ArrayList;
import java.util.List;

public class ShareHelper {

	String appName = "";

	Context context;

	ShareHelper(Context con) {
		this.context = con;
		appName = getStringRes(R.string.app_name);
	}

	private String getStringRes(int resId) {
		return context.getResources().getString(resId);
	}

	@TargetApi(5)
	public void share(String text) {
		PackageManager pm = context.getPackageManager();
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");

		// Flags 0 returns every matching activity; each one becomes a separate intent aimed at its
		// own package and activity class.
		final List<ResolveInfo> shareTargets = pm.queryIntentActivities(
				sendIntent, 0);
		final List<Intent> targetedShareIntents = new ArrayList<Intent>();

		for (int i = 0; i < shareTargets.size(); i++) {
			ResolveInfo ri = shareTargets.get(i);

			String packageName = ri.activityInfo.packageName;

			// Scanner and Facebook apps are left out of the chooser
			if (packageName.contains("scanner")
					|| packageName.contains("facebook"))
				continue;

			Intent targetedShareIntent = new Intent();
			targetedShareIntent.setComponent(new ComponentName(packageName,
					ri.activityInfo.name));
			targetedShareIntent.setAction(Intent.ACTION_SEND);
			targetedShareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

			// The checks run in order, so a package name containing both sms and google.android.gm
			// is treated as SMS. The text is trimmed in every branch.
			if (packageName.contains("sms")) {
				targetedShareIntent.setType("vnd.android-dir/mms-sms");
				targetedShareIntent.putExtra("sms_body", text.trim());
			} else if (packageName.contains("google.android.gm")) {
				targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
				targetedShareIntent.putExtra(Intent.EXTRA_TEXT, text.trim());
				targetedShareIntent.setType("message/rfc822");
			} else {
				targetedShareIntent.setType("text/plain");
				targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
				targetedShareIntent.putExtra(Intent.EXTRA_TEXT, text.trim());
			}

			targetedShareIntent.setPackage(packageName);

			targetedShareIntents.add(targetedShareIntent);

		}

		if (!(targetedShareIntents.isEmpty())) {
			// The first targeted intent becomes the chooser's main intent and is removed from the
			// list so it is not shown twice; the rest become initial intents.
			Intent chooserIntent = Intent.createChooser(
					targetedShareIntents.remove(0),
					getStringRes(R.string.share_using));

			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
					targetedShareIntents.toArray(new Parcelable[] {}));

			context.startActivity(chooserIntent);
		}
	}
}
