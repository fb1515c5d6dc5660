/*
 * Runs on the IntentService's worker thread, so the blocking token request stays off the main
 * thread. The token is stored under gcmtoken and the flag under the dbgcmreg string's key. An
 * exception writes only the 0 flag and leaves any earlier token in place.
 */
package com.belvovan.droid.gcm;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.iid.InstanceID;
import com.belvovan.droid.R;
import com.belvovan.droid.helpers.PreferenceStore;

/**
 * Gets the device's push registration token and keeps it; dbgcmreg becomes 1 so that it runs once
 * (0 when it fails, so the next start tries again).
 */
public class RegistrationIntentService extends IntentService {

	public RegistrationIntentService() {
		super("RegistrationIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		PreferenceStore prefs = new PreferenceStore(this);
		try {
			String token = InstanceID.getInstance(this).getToken(getString(R.string.gcm_defaultSenderId),
					"GCM", null);
			prefs.putString("gcmtoken", token);
			prefs.putInt(getString(R.string.dbgcmreg), 1);
		} catch (Exception e) {
			prefs.putInt(getString(R.string.dbgcmreg), 0);
		}
	}
}
