/*
 * Tests the scores section: listing scores from the feed, the timed refresh, the timer stopping
 * after an empty or bad feed, notifications on score changes, and sharing or copying rows.
 * scores() launches, switches to the scores radio and waits for the list adapter, keeping the
 * fragment in f for the other helpers. feed rewrites scores.json in the copied data, and tick
 * advances the main looper's clock so the timed reload runs. Rows are read from the adapter as
 * "match|score" strings.
 */
package com.belvovan.droid.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.ActionMode;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ListView;
import com.belvovan.droid.*;
import com.belvovan.droid.helpers.ScoreEntry;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ScoresTest extends AppRun {
    /**
     * Set by scores(); the helpers below read its list.
     */
    Scores_Fragment f;

    Main_Activity scores() throws Exception {
        Main_Activity main = launch();
        main.findViewById(R.id.scoresradio).performClick();
        f = (Scores_Fragment) shown(main);
        waitFor(() -> f.scoresList.getAdapter() != null);
        return main;
    }

    String row(int i) {
        ScoreEntry e = (ScoreEntry) f.scoresList.getAdapter().getItem(i);
        return e.getMatch() + "|" + e.getScore();
    }

    /**
     * Takes groups of four: home code, home goals, away code, away goals.
     * feed("Everton","3","Fulham","1") writes
     * {"category":"PL","matches":[{"home_team":{"code":"Everton","goals":"3"},"away_team":{"code":"Fulham","goals":"1"}}]},
     * and with no arguments the matches array is empty.
     */
    void feed(String... m) throws Exception {
        String s = "";
        for (int i = 0; i < m.length; i += 4) {
            s += String.format(",{'home_team':{'code':'%s','goals':'%s'},'away_team':{'code':'%s','goals':'%s'}}",
                    m[i], m[i + 1], m[i + 2], m[i + 3]);
        }
        // replaceFirst drops the comma before the first object, then single quotes become double
        // quotes.
        write("EPL", "scores.json", ("{'category':'PL','matches':[" + s.replaceFirst(",", "") + "]}").replace('\'', '"'));
    }

    static void tick() {
        // Six seconds of main-looper time; the tests rely on the timed refresh falling within that
        // span, and waitFor then lets its background load finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    @Test
    public void scoresListAndRefreshOnTimer() throws Exception {
        scores();
        assertEquals(2, f.scoresList.getCount());
        // Rows space match and score in fixed ways, "Everton  vs  Fulham" and "2    :    1", for
        // the copied feed's first match.
        assertEquals("Everton  vs  Fulham|2    :    1", row(0));
        feed("Everton", "3", "Fulham", "1");
        tick();
        waitFor(() -> row(0).equals("Everton  vs  Fulham|3    :    1"));
    }

    @Test
    public void emptyOrBadFeedShowsNoDataAndStopsTimer() throws Exception {
        String no = app.getString(R.string.nodataerror);
        scores();
        feed();
        tick();
        waitFor(() -> ShadowToast.showedToast(no));
        // The nodataerror toast stays up rather than being cancelled.
        assertFalse(shadowOf(ShadowToast.getLatestToast()).isCancelled());
        ShadowToast.reset();
        write("EPL", "scores.json", "<html>down</html>");
        // Passing a refresh menu item to f.a while the feed is an HTML page must also produce
        // nodataerror.
        f.a(new RoboMenuItem(R.id.menu_refresh));
        waitFor(() -> ShadowToast.showedToast(no));
        feed("Everton", "3", "Fulham", "1");
        tick();
        // This is a negative check: the sleep and idle give any reload the chance to run, and the
        // row still showing 2:1 shows the timer stopped.
        Thread.sleep(500);
        idle();
        assertEquals("Everton  vs  Fulham|2    :    1", row(0));
    }

    @Test
    public void changedScoreRaisesNotification() throws Exception {
        feed("Everton", "2", "Fulham", "1", "Leeds", "1", "Wolves", "0");
        scores();
        NotificationManager m = app.getSystemService(NotificationManager.class);
        ShadowNotificationManager nm = shadowOf(m);
        // The first load raises no notification; only later changes do.
        assertEquals(0, nm.size());
        feed("Everton", "2", "Fulham", "1", "Leeds", "2", "Wolves", "0");
        tick();
        // Leeds rising from 1 to 2 raises one notification naming that match, "Leeds 2\tvs\t0
        // Wolves".
        waitFor(() -> nm.size() == 1);
        Bundle n = nm.getAllNotifications().get(0).extras;
        assertEquals(app.getString(R.string.matchscores), n.getString(Notification.EXTRA_TITLE));
        assertEquals("Leeds 2\tvs\t0 Wolves", n.getCharSequence(Notification.EXTRA_TEXT).toString());
        m.cancelAll();
        feed("Everton", "2", "Fulham", "1", "Leeds", "0", "Wolves", "0");
        tick();
        waitFor(() -> row(1).endsWith("0    :    0"));
        // Leeds dropping back to 0:0 raises none, even though the list already shows the new
        // score.
        assertEquals(0, nm.size());
        feed("Everton", "3", "Fulham", "1", "Leeds", "0", "Wolves", "0"); // an earlier row changes
        tick();
        waitFor(() -> nm.size() == 1);
        assertEquals("Everton 3\tvs\t1 Fulham", nm.getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void shareOrCopyScores() throws Exception {
        Main_Activity main = scores();
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "mail";
        ri.activityInfo.name = "mail.Send";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), ri);
        ListView list = f.scoresList;
        list.setItemChecked(0, true);
        list.setItemChecked(1, true);
        // Checking rows starts the list's action mode, held in the private field
        // mChoiceActionMode.
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(R.id.menu_share, 0);
        // Shared text is "home goals  :  goals away" per row, joined with newlines, under the
        // subject matchscores.
        assertEquals("Everton 2  :  1 Fulham\nLeeds 0  :  0 Wolves", sent(main));
        list.setItemChecked(1, true);
        // The copy yields only Leeds, so the share left no rows checked. The mode is read again
        // because checking a row can start a new one.
        mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(R.id.menu_copy, 0);
        assertEquals("Leeds 0  :  0 Wolves", copied());
        // Items built by item() carry one row's position, so the copy and share here are for that
        // row alone.
        assertTrue(f.b(item(R.id.menu_copy, 0)));
        assertEquals("Everton 2  :  1 Fulham", copied());
        f.b(item(R.id.menu_share, 1));
        assertEquals("Leeds 0  :  0 Wolves", sent(main));
    }

    @Test
    public void scrolledCheckedRowIsHighlightedCopiedAndCleared() throws Exception {
        String[] m = new String[48];
        // Each group of four is one match: for i = 32 it is H8, 1, V, 0, giving matches H0 to H11.
        for (int i = 0; i < 48; i += 4) {
            m[i] = "H" + i / 4;
            m[i + 1] = "1";
            m[i + 2] = "V";
            m[i + 3] = "0";
        }
        feed(m);
        scores();
        ListView list = f.scoresList;
        list.setSelection(6);
        idle();
        assertEquals(6, list.getFirstVisiblePosition());
        // With position 6 first on screen, child 2 is position 8, whose home team is H8.
        View row = list.getChildAt(2);
        list.setItemChecked(8, true);
        assertEquals(Color.LTGRAY, ((ColorDrawable) row.getBackground()).getColor());
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(R.id.menu_copy, 0);
        assertEquals("H8 1  :  0 V", copied());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) row.getBackground()).getColor());
    }

    String sent(Main_Activity main) {
        // The chooser wraps the send intent in EXTRA_INTENT.
        Intent target = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.matchscores), target.getStringExtra(Intent.EXTRA_SUBJECT));
        return target.getStringExtra(Intent.EXTRA_TEXT);
    }

    String copied() {
        return app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
    }

    static RoboMenuItem item(int id, int position) {
        return new RoboMenuItem(id) {
            @Override
            public ContextMenuInfo getMenuInfo() {
                // Only the position is set; the id is 0.
                return new AdapterContextMenuInfo(null, position, 0);
            }
        };
    }
}
