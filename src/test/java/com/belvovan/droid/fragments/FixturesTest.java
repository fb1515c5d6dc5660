/*
 * Tests the fixtures section end to end against the local feed server: loading and storing rows,
 * ticks surviving a reload from the database, and the refresh menu. It also covers the offline
 * dialog, the permission request, match alarms and their notification, sharing and copying rows,
 * and bad or empty feeds. Helpers read state back as compact strings from the static
 * Fixtures_Fragment.fixturesList, from the database through DatabaseHelper, and from the shadows
 * of the clipboard, alarm manager and started activities. Most tests begin with loaded, which
 * waits until exactly the two EPL rows are listed.
 */
package com.belvovan.droid.fragments;

import static android.app.AlertDialog.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.*;
import android.widget.*;

import com.belvovan.droid.*;
import com.belvovan.droid.helpers.*;

import java.io.File;
import java.time.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

/** The fixtures section, run from the launcher against the feed stand-in. */
public class FixturesTest extends AppRun {
    /**
     * The two EPL rows the copied feed yields, in the form rows() builds, with both unticked.
     */
    static final String EPL = "2 2031-05-10 16:30 Everton Fulham false|3 2031-05-11 19:00 Leeds Wolves false|";

    /** The listed rows as "matchno date time teamA teamB ticked|". */
    static String rows() {
        // An empty list gives "", which tests use to assert that nothing is listed.
        String s = "";
        for (int i = 0; i < Fixtures_Fragment.fixturesList.getCount(); i++) {
            Fixture f = (Fixture) Fixtures_Fragment.fixturesList.getItemAtPosition(i);
            s += f.getMatchNo() + " " + f.getDate() + " " + f.getTime() + " " + f.getTeamA() + " "
                    + f.getTeamB() + " " + f.isChecked() + "|";
        }
        return s;
    }

    Main_Activity loaded() throws Exception {
        Main_Activity m = launch();
        waitFor(() -> rows().equals(EPL));
        return m;
    }

    /** The row's checkbox, in the row view got as the ListView gets it. */
    static CheckBox box(int row) {
        ListView list = Fixtures_Fragment.fixturesList;
        // A null convertView makes the adapter build and bind a fresh row, so the checkbox
        // reflects the adapter's current state rather than a recycled on-screen view.
        return (CheckBox) list.getAdapter().getView(row, null, list).findViewById(R.id.checkbox);
    }

    long stored() {
        // try-with-resources closes the helper once the count is read.
        try (DatabaseHelper db = new DatabaseHelper(app)) {
            return db.countFixtures("EPL");
        }
    }

    String vmatch(String no) {
        try (DatabaseHelper db = new DatabaseHelper(app)) {
            // stringForQuery returns the first column of the first row and throws when no row
            // matches, so the match must already be stored.
            return DatabaseUtils.stringForQuery(db.getReadableDatabase(),
                    "SELECT vmatch FROM fixtures WHERE league = 'EPL' AND matchno = " + no, null);
        }
    }

    @Test
    public void loadListsUpcomingRowsInDeviceTimeAndStoresThem() throws Exception {
        Main_Activity m = loaded();
        assertEquals(2, stored());
        shadowOf((ListView) m.findViewById(R.id.left_drawer)).performItemClick(2);
        // Drawer position 2 switches league; its feed lists one upcoming match, number 7, under
        // the title Friendlies.
        waitFor(() -> rows().equals("7 2031-06-01 18:45 Ajax Porto false|"));
        assertEquals("Friendlies", ((TextView) m.findViewById(R.id.leaguetitle)).getText().toString());
    }

    @Test
    public void storedRowsComeBackWithTheirTick() throws Exception {
        Main_Activity m = loaded();
        // Ticking row 0 stores the tick before the feed file goes away.
        box(0).performClick();
        new File(data, "EPL/fixtures.json").delete(); // rows can only come from the database now
        Object first = shown(m);
        m.findViewById(R.id.scoresradio).performClick();
        m.findViewById(R.id.fixturesradio).performClick();
        assertNotSame(first, shown(m)); // a new list, filled only by FixturesReloader
        // Only the first "false", match 2's, becomes true, because only row 0 was ticked.
        waitFor(() -> rows().equals(EPL.replaceFirst("false", "true")));
        assertTrue(box(0).isChecked());
        assertFalse(box(1).isChecked());
    }

    /**
     * feed() gives its 12.00 in Europe/London time. With the device on UTC and London one hour
     * ahead in July, SPURS_ROW lists 11:00.
     */
    static final String SPURS = "{'matchno':'4','date':'2031-07-01','time':'12.00','teama':'Spurs',"
            + "'teamb':'Brentford','teamida':'9','teamidb':'10'}", SPURS_ROW = "4 2031-07-01 11:00 Spurs Brentford false|";

    @Test
    public void refreshMenuLoadsTheFeedAgain() throws Exception {
        refresh(loaded(), feed(SPURS));
        waitFor(() -> rows().equals(SPURS_ROW));
    }

    void refresh(Main_Activity m, String json) throws Exception {
        write("EPL", "fixtures.json", json);
        // Clearing the toast record means later showedToast checks only see toasts from this
        // refresh.
        ShadowToast.reset();
        shadowOf(m).clickMenuItem(R.id.menu_refresh);
    }

    static String feed(String matches) {
        // Wraps the given match objects in the feed's envelope; feed("") gives an empty matches
        // array.
        return "{'category':'PL','timezone':'Europe/London','fromToday':'true','savevalues':'true','matches':["
                + matches + "]}";
    }

    /** The dialog shown now, a new one; asserts it is the offline dialog. */
    AlertDialog offline(AlertDialog before) {
        idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Each step must raise a new dialog, and comparing with the previous one keeps a stale
        // dialog from passing the check.
        assertNotSame(before, d);
        assertTrue(d.isShowing());
        assertEquals(app.getString(R.string.accessinternet), shadowOf(d).getMessage().toString());
        return d;
    }

    static void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        // Idle so the work posted by the click, such as the next dialog, runs before the caller
        // checks.
        idle();
    }

    @Test
    public void offlineDialogOffersSettingsRetryAndCancel() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the app shows the offline dialog on launch and in each section it
        // opens.
        shadowOf(cm).setActiveNetworkInfo(null);
        Main_Activity m = launch();
        AlertDialog d = null;
        // 0 means staying on the section shown at launch; the other two are clicked. In each
        // section, retry while still offline raises a fresh dialog, and the positive button opens
        // wireless settings.
        for (int radio : new int[] {0, R.id.scoresradio, R.id.standingsradio}) {
            if (radio != 0) m.findViewById(radio).performClick();
            press(d = offline(d), BUTTON_NEUTRAL); // retry, still offline: asked again
            press(d = offline(d), BUTTON_POSITIVE);
            assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        }
        m.findViewById(R.id.fixturesradio).performClick();
        press(d = offline(d), BUTTON_NEGATIVE);
        assertFalse(d.isShowing());
        // Cancel dismisses without raising another dialog, so the latest dialog is still the
        // cancelled one.
        assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(m).clickMenuItem(R.id.menu_refresh);
        // Refresh is pressed while still offline so it raises a new dialog. The network comes back
        // before that dialog's retry, so the load goes through.
        shadowOf(cm).setActiveNetworkInfo(online);
        press(offline(d), BUTTON_NEUTRAL);
        waitFor(() -> rows().equals(EPL));
    }

    @Test
    public void missingPermissionIsAskedAndTheAnswerReloads() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        Main_Activity m = launch();
        ShadowActivity.PermissionsRequest asked = shadowOf(m).getLastRequestedPermission();
        // The request code is passed back unchanged to onRequestPermissionsResult below.
        assertEquals(517, asked.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_NETWORK_STATE}, asked.requestedPermissions);
        assertEquals("", rows());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        // Called directly with the grant, as the system would after the user accepts. The shadow
        // grants the permission first so the app's own check agrees.
        m.onRequestPermissionsResult(517, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        waitFor(() -> rows().equals(EPL));
    }

    @Test
    public void tickStoresAndSetsTheAlarmUntickCancelsIt() throws Exception {
        loaded();
        box(0).performClick();
        // The vmatch column holds "1" for a ticked match and "0" once unticked.
        assertEquals("1", vmatch("2"));
        PreferenceStore prefs = new PreferenceStore(app);
        assertEquals("EPL 2 2031-05-10 16:30", prefs.getString("alarmleague") + " "
                + prefs.getString("alarmmatchno") + " " + prefs.getString("alarmmatches"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // With the device zone on UTC, the local kickoff 2031-05-10 16:30 is that UTC instant, so
        // the alarm fires at kickoff.
        assertEquals(LocalDateTime.parse("2031-05-10T16:30").toInstant(ZoneOffset.UTC).toEpochMilli(), alarm.triggerAtTime);
        assertEquals(alarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        box(0).performClick();
        assertEquals("0", vmatch("2"));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void matchAlarmNotifiesAndOpensScoresForThatMatch() throws Exception {
        loaded();
        box(0).performClick();
        PendingIntent alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .peekNextScheduledAlarm().operation;
        // The receiver is called directly with the alarm's saved intent instead of letting time
        // pass.
        new alarmReceiver().onReceive(app, shadowOf(alarm).getSavedIntent());
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals(app.getString(R.string.now), shadowOf(n).getContentTitle().toString());
        assertEquals("2031-05-10 16:30", shadowOf(n).getContentText().toString());
        Main_Activity m = Robolectric.buildActivity(Main_Activity.class,
                shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        // Decoded so the date's space compares as plain text. The URL must carry the league,
        // kickoff and match number of the ticked match.
        String url = android.net.Uri.decode(((Scores_Fragment) shown(m)).resultUrl);
        assertTrue(url, url.contains("league=EPL&matches=2031-05-10 16:30&matchno=2&"));
    }

    /** The CAB's action mode, started by checking the rows. */
    static ActionMode check(int... rows) {
        for (int row : rows) Fixtures_Fragment.fixturesList.setItemChecked(row, true);
        // Checking a row in the list's multi-choice mode starts the action mode, which the list
        // keeps in its private field mChoiceActionMode, read here by reflection.
        return ReflectionHelpers.getField(Fixtures_Fragment.fixturesList, "mChoiceActionMode");
    }

    static MenuItem context(int id, int row) {
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                // Both position and id are the row, as a long press on that row would supply.
                return new AdapterView.AdapterContextMenuInfo(null, row, row);
            }
        };
    }

    String shared() {
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    String copied(Activity m) {
        return ((ClipboardManager) m.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
                .getItemAt(0).getText().toString();
    }

    @Test
    public void checkedOrPressedRowsAreSharedOrCopied() throws Exception {
        Main_Activity m = loaded();
        Fixtures_Fragment f = (Fixtures_Fragment) shown(m);
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "org.mail";
        mail.activityInfo.name = "org.mail.Send";
        // Registers a text/plain send target so the share intent has something to resolve to.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);
        // Each row is shared as "date teamA vs teamB @ time", and several rows are joined with
        // newlines.
        String one = "2031-05-10 Everton vs Fulham @ 16:30", two = "2031-05-11 Leeds vs Wolves @ 19:00";
        assertTrue(f.multiChoiceListener.onActionItemClicked(check(0, 1), new RoboMenuItem(R.id.menu_share)));
        assertEquals(one + "\n" + two, shared());
        f.multiChoiceListener.onActionItemClicked(check(1), new RoboMenuItem(R.id.menu_copy));
        // Only row 1 is copied although row 0 was checked earlier, so the share action ended with
        // the checks cleared.
        assertEquals(two, copied(m));
        // The menu items built by context carry one row's position, and the text that comes out
        // must be that row's alone.
        assertTrue(f.b(context(R.id.menu_share, 1)));
        assertEquals(two, shared());
        f.b(context(R.id.menu_copy, 0));
        assertEquals(one, copied(m));
    }

    /** With the list scrolled, the checked row's own view is highlighted, then cleared by the action. */
    @Test
    public void scrolledCheckedRowIsHighlightedCopiedAndCleared() throws Exception {
        String m = ""; // matches 10 to 21, on 2031-07-10 to 2031-07-21, home teams A10 to A21
        // For i = 10 the replacements give matchno 10, date 2031-07-10 and home team A10, twelve
        // matches in all. The leading comma is dropped below.
        for (int i = 10; i < 22; i++) m += "," + SPURS.replace("4'", i + "'").replace("01", "" + i).replace("Spurs", "A" + i);
        write("EPL", "fixtures.json", feed(m.substring(1)));
        Main_Activity main = launch();
        waitFor(() -> Fixtures_Fragment.fixturesList.getCount() == 12);
        ListView list = Fixtures_Fragment.fixturesList;
        list.setSelection(6);
        idle();
        assertEquals(6, list.getFirstVisiblePosition());
        // setSelection(6) makes position 6 the first child, so child 2 is position 8, the row
        // checked next: match 18, A18, at 11:00.
        View row = list.getChildAt(2);
        ActionMode mode = check(8);
        assertEquals(Color.LTGRAY, ((ColorDrawable) row.getBackground()).getColor());
        assertTrue(((Fixtures_Fragment) shown(main)).multiChoiceListener.onActionItemClicked(mode, new RoboMenuItem(R.id.menu_copy)));
        assertEquals("2031-07-18 A18 vs Brentford @ 11:00", copied(main));
        // The same view object goes back to transparent once the copy ends the action mode.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) row.getBackground()).getColor());
    }

    /** Bad feeds cancel the load: nodataerror and nothing listed. An empty feed keeps the stored rows. */
    @Test
    public void badFeedsListNothingEmptyFeedShowsNoDataAndKeepsStoredRows() throws Exception {
        // A file that is not JSON makes the launch load end with nodataerror.
        write("EPL", "fixtures.json", "no brace");
        Main_Activity m = launch();
        String no = app.getString(R.string.nodataerror);
        waitFor(() -> ShadowToast.showedToast(no));
        ShadowToast.reset();
        // A match with only a number is also rejected, leaving nothing listed and nothing stored.
        refresh(m, feed("{'matchno':'5'}"));
        waitFor(() -> ShadowToast.showedToast(no));
        assertEquals("", rows());
        assertEquals(0, stored());
        refresh(m, feed(SPURS));
        waitFor(() -> rows().equals(SPURS_ROW));
        // An empty matches array shows nodataerror but keeps the stored SPURS row, both in the
        // list and in the database.
        refresh(m, feed(""));
        waitFor(() -> no.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(SPURS_ROW, rows());
        assertEquals(1, stored());
    }
}
