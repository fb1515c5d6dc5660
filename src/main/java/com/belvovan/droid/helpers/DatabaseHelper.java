/*
 * Keeps one SQLite table of fixtures and ties a fixture's tick to a single shared alarm. saveMatch
 * adds fixtures without touching stored rows, save writes a tick and sets or cancels the alarm,
 * clearMatches drops unticked rows, and reloadMatches sends rows to the fixtures list on the main
 * thread. A row is found by league, match number and both teams, plus date and time where the slot
 * matters. timestamp comes from date and time through NetworkHelper.toMillis, so an unreadable
 * date stores 0.
 */
package com.belvovan.droid.helpers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import com.belvovan.droid.R;
import com.belvovan.droid.alarmReceiver;
import com.belvovan.droid.fragments.Fixtures_Fragment;

import java.util.Map;

/**
 * Stored fixtures, one row per league and match; the columns are the fixture map's keys (matchno,
 * teama, teamb, date, time, vmatch) plus league and timestamp.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	static final String TABLE = "fixtures";
	/**
	 * hasMatch and save add date and time to this key, so the same match at another date or time
	 * is a separate row. updateMatch uses the key alone and so changes every slot of the match.
	 */
	static final String MATCH = "league = ? AND matchno = ? AND teama = ? AND teamb = ?";

	Context context;

	public DatabaseHelper(Context con) {
		super(con, "fixtures.db", null, 1);
		this.context = con;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS lets createTables run this again on a database that already has the table.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (league TEXT, matchno TEXT, teama TEXT,"
				+ " teamb TEXT, date TEXT, time TEXT, vmatch TEXT, timestamp INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * getWritableDatabase already calls onCreate when it creates the file, so this matters only
	 * when the file exists without the table.
	 */
	public void createTables() {
		onCreate(getWritableDatabase());
	}

	public long countFixtures(String league) {
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, "league = ?",
				new String[] { league });
	}

	/**
	 * Drops the league's unticked fixtures; ticked ones stay.
	 */
	public void clearMatches(String league) {
		// value1 is the tick value that save and reloadMatches also compare with; rows holding any
		// other vmatch value are removed.
		getWritableDatabase().delete(TABLE, "league = ? AND vmatch != ?",
				new String[] { league, context.getString(R.string.value1) });
	}

	public boolean hasMatch(String matchno, String date, String time, String league, String a, String b) {
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE,
				MATCH + " AND date = ? AND time = ?",
				new String[] { league, matchno, a, b, date, time }) > 0;
	}

	public void updateMatch(String matchno, long timestamp, String league, String a, String b) {
		ContentValues values = new ContentValues();
		values.put("timestamp", timestamp);
		getWritableDatabase().update(TABLE, values, MATCH, new String[] { league, matchno, a, b });
	}

	/**
	 * Every map key becomes a column, so the map may hold only column names. league and timestamp
	 * are put last and win over same-named map entries.
	 */
	private ContentValues toValues(Map<String, String> map, String league) {
		ContentValues values = new ContentValues();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			values.put(entry.getKey(), entry.getValue());
		}
		values.put("league", league);
		values.put("timestamp", new NetworkHelper(context).toMillis(map.get("date") + " " + map.get("time")));
		return values;
	}

	/**
	 * Stores a fixture not yet stored; a stored one keeps its tick.
	 */
	public void saveMatch(Map<String, String> map, String league) {
		if (!hasMatch(map.get("matchno"), map.get("date"), map.get("time"), league, map.get("teama"),
				map.get("teamb"))) {
			getWritableDatabase().insert(TABLE, null, toValues(map, league));
		}
	}

	/**
	 * Stores the fixture's tick. A tick keeps the match for the alarm and sets the alarm at its
	 * time; an untick of that match cancels it.
	 */
	public void save(Map<String, String> map, String league) {
		ContentValues values = new ContentValues();
		values.put("vmatch", map.get("vmatch"));
		// update returns the number of rows changed; 0 means this fixture was never stored, so it
		// is inserted whole, tick included.
		if (getWritableDatabase().update(TABLE, values, MATCH + " AND date = ? AND time = ?",
				new String[] { league, map.get("matchno"), map.get("teama"), map.get("teamb"),
						map.get("date"), map.get("time") }) == 0) {
			getWritableDatabase().insert(TABLE, null, toValues(map, league));
		}

		PreferenceStore prefs = new PreferenceStore(context);
		String when = map.get("date") + " " + map.get("time");
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Request code 0 and one receiver class give the same PendingIntent for every match, so a
		// new tick replaces the earlier alarm and cancel removes whichever one is set.
		PendingIntent alarm = PendingIntent.getBroadcast(context, 0,
				new Intent(context, alarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
		if (context.getString(R.string.value1).equals(map.get("vmatch"))) {
			prefs.putString(context.getString(R.string.alarmleague), league);
			prefs.putString(context.getString(R.string.alarmmatchno), map.get("matchno"));
			prefs.putString(context.getString(R.string.alarmmatches), when);
			// An unreadable time makes toMillis give 0, a wall-clock time long past, so the alarm
			// goes off at once.
			alarms.set(AlarmManager.RTC_WAKEUP, new NetworkHelper(context).toMillis(when), alarm);
		} else if (map.get("matchno").equals(prefs.getString(context.getString(R.string.alarmmatchno)))) {
			alarms.cancel(alarm);
		}
	}

	/**
	 * Reads the league's fixtures in date and time order on the calling thread and hands each to
	 * the fixtures list on the main thread, with the league's stored fromToday flag as checkState.
	 */
	public void reloadMatches(String league) {
		final String checkState = new PreferenceStore(context).getPreferences()
				.getString(league + context.getString(R.string.fromToday), "");
		Handler main = new Handler(Looper.getMainLooper());
		// Sorting the text gives time order because yyyy-MM-dd and HH:mm have fixed-width fields
		// with the largest first.
		Cursor cursor = getReadableDatabase().query(TABLE, null, "league = ?", new String[] { league },
				null, null, "date, time");
		try {
			while (cursor.moveToNext()) {
				final Fixture fixture = new Fixture(text(cursor, "matchno"), text(cursor, "teama"),
						text(cursor, "teamb"), text(cursor, "date"), text(cursor, "time"), "", "",
						context.getString(R.string.value1).equals(text(cursor, "vmatch")));
				// Each row is its own post, so rows reach the adapter in cursor order. When this
				// runs on the main thread, none of them runs until this method returns.
				main.post(new Runnable() {
					@Override
					public void run() {
						Fixtures_Fragment.adapter.addFixture(fixture, checkState);
					}
				});
			}
		} finally {
			cursor.close();
		}
	}

	private static String text(Cursor cursor, String column) {
		return cursor.getString(cursor.getColumnIndexOrThrow(column));
	}
}
