/*
 * Sets up each Robolectric test as a fresh device run. startDevice resets process-wide statics,
 * copies the stub feed into a temporary folder and serves it over HTTP, and stopFeed shuts the
 * server and removes that folder. Subclasses then drive the app through launch, which goes from
 * the splash screen to Main_Activity. They check results after waitFor, idle and shown, which let
 * queued main-thread work and background loads finish first. write lets a test change what the
 * server returns between steps.
 */
package com.belvovan.droid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.belvovan.droid.settings.AppSettings;
import com.sun.net.httpserver.HttpServer;

import feed.FeedServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app as a device would: the feed stand-in serving a copy of stubs/feed/data, the
 * manifest's normal permissions granted, the process-wide state as at a fresh start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {
    protected Application app;
    protected File data;
    protected HttpServer feed;

    @Before
    public void startDevice() throws Exception {
        // Fixed to UTC so feed times converted to device time give the same values on every
        // machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // These statics survive between tests in the same JVM, so each is put back to its start
        // value before anything launches.
        AppSettings.adsDisabled = false;
        AppSettings.selectedTab = 0;
        AppSettings.selectedTeam = "";
        AppSettings.selectedLeague = "";
        Main_Activity.alarmMatchNo = "";
        Main_Activity.alarmMatches = null;
        app = RuntimeEnvironment.getApplication();
        data = Files.createTempDirectory("feed").toFile();
        for (String league : new String[] {"EPL", "EXTRA"}) {
            // listFiles returns null for a missing folder, so both league folders must exist under
            // stubs/feed/data.
            for (File file : new File("stubs/feed/data", league).listFiles()) {
                write(league, file.getName(), new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            }
        }
        // The server listens on the port in the app's feed URL, so the app's own requests reach
        // the copied data.
        feed = FeedServer.start(Uri.parse(app.getString(R.string.dds_json_url)).getPort(), data);
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    @After
    public void stopFeed() {
        feed.stop(0);
        // Two levels suffice because write only creates league folders directly under data.
        // File.delete does nothing to a non-empty folder, so files go before their folders.
        for (File dir : data.listFiles()) {
            for (File file : dir.listFiles()) {
                file.delete();
            }
            dir.delete();
        }
        data.delete();
    }

    /** Replaces a file the feed stand-in serves. */
    protected void write(String league, String name, String text) throws Exception {
        File dir = new File(data, league);
        dir.mkdirs();
        Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Starts the launcher activity, lets the splash finish, and opens what it starts. */
    protected Main_Activity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
        // Advances the main looper's clock three seconds so the splash's delayed work runs; the
        // assert fails if the splash has not finished by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        return Robolectric.buildActivity(Main_Activity.class, shadowOf(splash).getNextStartedActivity())
                .setup().get();
    }

    /** Lets the main thread and the app's background work run until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about ten seconds. The sleep gives background threads time,
        // and idle then runs the results they posted to the main thread.
        for (int n = 0; n < 200 && !condition.getAsBoolean(); n++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Fragment shown(Activity activity) {
        // Pending fragment transactions only commit when the main looper runs, so idle comes
        // before the lookup.
        idle();
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }
}
