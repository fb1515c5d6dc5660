/*
 * Reads and writes single int, long and string values, keyed by id, in the app's default
 * SharedPreferences.
 */
package com.belvovan.droid.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public class PreferenceStore {
	Context context;

	public PreferenceStore(Context con) {
		this.context = con;
	}

	/**
	 * Returns -1 when the key is absent, so a stored -1 cannot be told apart from a missing key.
	 */
	public int getInt(String id) {
		return getPreferences().getInt(id, -1);
	}

	public SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(this.context);
	}

	public void putInt(String id, int res) {
		SharedPreferences sp = getPreferences();
		Editor edit = sp.edit();
		// An existing key is first removed and committed; the new value is then written in a
		// second synchronous commit.
		if (sp.contains(id)) {
			edit.remove(id);
			edit.commit();
		}
		edit.putInt(id, res);
		edit.commit();
	}

	public void putLong(String id, long res) {
		SharedPreferences sp = getPreferences();
		Editor edit = sp.edit();
		if (sp.contains(id)) {
			edit.remove(id);
			edit.commit();
		}
		edit.putLong(id, res);
		edit.commit();
	}

	public void putString(String id, String res) {
		SharedPreferences sp = getPreferences();
		Editor edit = sp.edit();
		if (sp.contains(id)) {
			edit.remove(id);
			edit.commit();
		}
		edit.putString(id, res);
		edit.commit();
	}

	/**
	 * A missing key reads as 0 here, and as null in getString.
	 */
	public long getLong(String id) {
		return getPreferences().getLong(id, 0);
	}

	public String getString(String id) {
		return getPreferences().getString(id, null);
	}

	public boolean contains(String id) {
		return getPreferences().contains(id);
	}

	/**
	 * The result matches getString, which already returns null for an absent key.
	 */
	public String getStringIfPresent(String id) {
		if (contains(id)) {
			return getString(id);
		}
		return null;
	}

}
