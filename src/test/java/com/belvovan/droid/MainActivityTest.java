/*
 * Drives Main_Activity after a real launch: the starting section and drawer, and picking a league
 * and keeping it across launches. It also covers the home button's effect on the drawer and menu,
 * the section radio buttons, and loads that finish after their section was left. Each test starts
 * from AppRun's reset state and its own copy of the feed data.
 */
package com.belvovan.droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvovan.droid.fragments.Fixtures_Fragment;
import com.belvovan.droid.fragments.Scores_Fragment;
import com.belvovan.droid.fragments.Standings_Fragment;
import com.belvovan.droid.helpers.PreferenceStore;
import com.belvovan.droid.settings.AppSettings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppRun {
    @Test
    public void launchOpensMainOnFixtures() throws Exception {
        Main_Activity main = launch();
        assertTrue(shown(main) instanceof Fixtures_Fragment);
        assertEquals("Premier League", ((TextView) main.findViewById(R.id.leaguetitle)).getText().toString());
        // The drawer lists three leagues; position 2 is the one the next test picks.
        assertEquals(3, ((ListView) main.findViewById(R.id.left_drawer)).getCount());
    }

    @Test
    public void pickedLeagueIsStoredAndRestoredOnNextStart() throws Exception {
        Main_Activity main = launch();
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(View.VISIBLE, drawer.getVisibility());
        shadowOf(drawer).performItemClick(2);
        assertEquals(View.GONE, drawer.getVisibility());
        // Picking position 2 puts its code "EXTRA" and name "Extra" in the statics and stores the
        // position itself under the dbleague preference.
        assertEquals("EXTRA", AppSettings.selectedTeam);
        assertEquals("Extra", AppSettings.selectedLeague);
        assertEquals(2, new PreferenceStore(app).getInt(app.getString(R.string.dbleague)));
        assertTrue(shown(main) instanceof Fixtures_Fragment);

        // Clearing the static proves the next launch reads the league back from preferences rather
        // than from memory.
        AppSettings.selectedTeam = "";
        Main_Activity again = launch();
        assertEquals("EXTRA", AppSettings.selectedTeam);
        assertTrue(((ListView) again.findViewById(R.id.left_drawer)).isItemChecked(2));
    }

    @Test
    public void homeButtonTogglesDrawerAndHidesShareWhileOpen() throws Exception {
        Main_Activity main = launch();
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // onPrepareOptionsMenu is called by hand because nothing here refreshes the fake menu;
        // with the drawer open both share and no-ads are hidden.
        main.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.menu_share).isVisible());
        assertFalse(menu.findItem(R.id.menu_noads).isVisible());
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        main.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_share).isVisible());
        assertEquals(View.GONE, main.findViewById(R.id.left_drawer).getVisibility());
    }

    @Test
    public void radioButtonsSwitchSections() throws Exception {
        Main_Activity main = launch();
        main.findViewById(R.id.scoresradio).performClick();
        assertTrue(shown(main) instanceof Scores_Fragment);
        main.findViewById(R.id.standingsradio).performClick();
        assertTrue(shown(main) instanceof Standings_Fragment);
        main.findViewById(R.id.fixturesradio).performClick();
        assertTrue(shown(main) instanceof Fixtures_Fragment);
    }

    @Test
    public void sectionsLeftWhileLoadingEndQuietly() throws Exception {
        List<Runnable> loads = new ArrayList<>();
        // AsyncTasks are queued in loads instead of running, so every section switch leaves its
        // load unfinished until the loop below.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        Main_Activity main = launch();
        main.findViewById(R.id.scoresradio).performClick();
        shown(main);
        main.findViewById(R.id.standingsradio).performClick();
        shown(main);
        main.findViewById(R.id.scoresradio).performClick();
        assertTrue(shown(main) instanceof Scores_Fragment);
        // One load for the fixtures shown at launch, then one per switch: scores, standings and
        // scores again.
        assertEquals(4, loads.size());
        for (Runnable load : loads) {
            // Each load runs to completion and idle delivers its result on the main thread, the
            // stale ones to fragments no longer shown. None may raise nodataerror, and the list on
            // screen ends with two rows.
            load.run();
            idle();
        }
        assertFalse(ShadowToast.showedToast(app.getString(R.string.nodataerror)));
        assertEquals(2, ((ListView) main.findViewById(R.id.listView)).getCount());
    }
}
