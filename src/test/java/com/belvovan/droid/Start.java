/*
 * Launches the app as a device would and prints what Main_Activity shows: the drawer's leagues,
 * the league title and each fixture row. It serves stubs/feed/data straight from the repository,
 * with no copy and no reset of app statics. It starts the activity named by the launcher intent,
 * lets three seconds pass, then opens the activity that one started. It polls until the fixtures
 * list has rows and stops the server before printing, as the rows are already in the list by then.
 */
package com.belvovan.droid;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.belvovan.droid.fragments.Fixtures_Fragment;
import com.belvovan.droid.helpers.Fixture;
import com.sun.net.httpserver.HttpServer;

import feed.FeedServer;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs the app under Robolectric as a device would, with the feed stand-in serving
 * stubs/feed/data, and prints what Main_Activity shows. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HttpServer feed = FeedServer.start(Uri.parse(app.getString(R.string.dds_json_url)).getPort(),
                new File("stubs/feed/data"));
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity main = Robolectric.buildActivity(Main_Activity.class, shadowOf(splash).getNextStartedActivity())
                .setup().get();
        // Polls like AppRun.waitFor but never asserts, so a feed that never loads just prints no
        // fixture rows after about ten seconds.
        for (int n = 0; n < 200 && Fixtures_Fragment.fixturesList.getAdapter().getCount() == 0; n++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        feed.stop(0);

        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        for (int n = 0; n < drawer.getCount(); n++) {
            System.out.println("league: " + drawer.getItemAtPosition(n));
        }
        System.out.println("title: " + ((TextView) main.findViewById(R.id.leaguetitle)).getText());
        ListView rows = Fixtures_Fragment.fixturesList;
        for (int n = 0; n < rows.getCount(); n++) {
            Fixture f = (Fixture) rows.getItemAtPosition(n);
            System.out.println(f.getMatchNo() + "  " + f.getDate() + " " + f.getTime() + "  "
                    + f.getTeamA() + " vs " + f.getTeamB());
        }
    }
}
