/*
 * Robolectric tests of the main activity's menu jobs: sharing, the no-ads subscription, help mail,
 * the about screen, screen tracking and push registration. app, launch, idle and waitFor come from
 * AppRun. withStore binds the test's billing service and runs AsyncTasks inline, so IabHelper's
 * setup and inventory query finish within idle. The billing tests end in adsStay, since any
 * failed, cancelled or unverified purchase must leave ads on.
 */
package com.belvovan.droid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.android.vending.billing.BillingServiceStandIn;
import com.belvovan.droid.gcm.RegistrationIntentService;
import com.belvovan.droid.helpers.PreferenceStore;
import com.belvovan.droid.settings.AppSettings;
import com.belvovan.droid.util.IabResult;
import com.belvovan.droid.util.Purchase;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class AppJobsTest extends AppRun {
    /**
     * Bound by withStore; own gives it owned purchases for the next inventory query.
     */
    BillingServiceStandIn store;

    Main_Activity withStore() {
        store = new BillingServiceStandIn(app);
        // Any bind with the billing action and package now connects to store under this component
        // name.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(
                "com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "B"), store);
        // AsyncTasks run on the calling thread, so IabHelper's inventory task completes inside
        // idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Main_Activity main = launch();
        idle();
        assertNotNull(main.broadcastReceiver);
        return main;
    }

    /**
     * Clicks the menu item and checks that the next started intent targets screen. It then builds
     * and sets up that activity from the same intent.
     */
    Activity open(Main_Activity main, int item, Class<? extends Activity> screen) {
        shadowOf(main).clickMenuItem(item);
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    void toast(int id) {
        assertEquals(app.getString(id), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Ads count as on when the flag is false and the stored inappservice value is anything but 1.
     */
    void adsStay() {
        assertFalse(AppSettings.adsDisabled);
        assertNotEquals(1, new PreferenceStore(app).getInt("inappservice"));
    }

    @Test
    public void shareAppOpensChooserAndTracksEvent() {
        Main_Activity main = launch();
        shadowOf(main).clickMenuItem(R.id.menu_share);
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Belvovan", share.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith(app.getString(R.string.shareapptext)));
        assertTrue(text.endsWith(app.getString(R.string.gplay_url) + "com.belvovan.droid"));
        assertTrue(main.getTracker().hits.stream().anyMatch(h -> "ShareApp".equals(h.get("&ea"))));
    }

    @Test
    public void noAdsUnsupportedOrCancelledKeepsAds() {
        // Without a bound billing service, the no-ads item only shows the unsupported toast.
        shadowOf(launch()).clickMenuItem(R.id.menu_noads);
        toast(R.string.subscription_not_supported);

        Main_Activity main = withStore();
        shadowOf(main).clickMenuItem(R.id.menu_noads);
        // Confirming the dialog starts the purchase flow; after idle, the store's buy intent has
        // been started for result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentSenderRequest buy = shadowOf(main).getLastIntentSenderRequest();
        assertEquals("com.android.vending.billing.PURCHASE", shadowOf(main).getNextStartedActivity().getAction());
        // A cancelled result reaches IabHelper.handleActivityResult as a user cancel, and the
        // activity answers with the retry toast.
        shadowOf(main).callOnActivityResult(buy.requestCode, Activity.RESULT_CANCELED, null);
        toast(R.string.retry);
        adsStay();
    }

    @Test
    public void unpaidOrUnverifiedPurchasesKeepAds() throws Exception {
        Main_Activity main = withStore();
        adsStay();
        // Forced true so that the broadcast's query, finding nothing owned, has to set it back to
        // false.
        main.subscribed = true;
        app.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        idle();
        assertFalse(main.subscribed);

        String json = "{\"productId\":\"infinite_fixtures\",\"autoRenewing\":true,\"developerPayload\":\"Belvovan "
                + main.appSeed + "\"}";
        // This signature does not verify for the JSON, so the query fails and the subscription
        // must not count.
        store.own("infinite_fixtures", json, "bm90IHNpZ25lZA==");
        app.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        idle();
        assertFalse(main.subscribed);
        adsStay();

        // Calls the purchase listener directly with a success result, so only the changed payload
        // prefix is left to reject it.
        main.purchaseListener.onPurchaseFinished(new IabResult(0, ""), new Purchase("subs", json.replace("Belvovan", "Other"), ""));
        toast(R.string.retry);
        adsStay();
    }

    @Test
    public void helpEmailsTheAuthor() {
        Activity help = open(launch(), R.id.menu_help, HelpScreen.class);
        // Gives the mailto intent an app to resolve to, so the help button has something to start.
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = mailApp.activityInfo.name = "mail";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:belvovan@example.com")), mailApp);
        help.findViewById(R.id.btnemail).performClick();
        Intent mail = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + app.getString(R.string.title_email), mail.getDataString());
    }

    @Test
    public void aboutShowsVersion() {
        Activity about = open(launch(), R.id.menu_about, AboutScreen.class);
        // The expected text is the version name, then the version code in parentheses, then the
        // default locale.
        assertEquals("Version 1.0 (1) " + Locale.getDefault(),
                ((TextView) about.findViewById(R.id.Version)).getText().toString());
    }

    @Test
    public void sectionsAreTrackedAsScreens() {
        Main_Activity main = launch();
        List<Map<String, String>> hits = main.getTracker().hits;
        screen(hits, "Fixtures");
        main.findViewById(R.id.scoresradio).performClick();
        screen(hits, "Scores");
    }

    /**
     * The newest hit must be a screen view with the expected custom dimension and title.
     */
    static void screen(List<Map<String, String>> hits, String title) {
        Map<String, String> hit = hits.get(hits.size() - 1);
        assertEquals("screenview", hit.get("&t"));
        assertEquals("EPL", hit.get("&cd"));
        assertEquals(title, hit.get("&dt"));
    }

    @Test
    public void resumeRegistersForPushOnce() throws Exception {
        launch();
        assertEquals(1, registrations().size());
        // Runs the recorded start intent through a built service, so onHandleIntent fetches and
        // stores the token.
        Robolectric.buildService(RegistrationIntentService.class, registrations().get(0)).create().startCommand(0, 1);
        PreferenceStore prefs = new PreferenceStore(app);
        // The IntentService works on its own thread, so the flag is polled until it becomes 1.
        waitFor(() -> prefs.getInt(app.getString(R.string.dbgcmreg)) == 1);
        assertNotNull(prefs.getString("gcmtoken"));
        // With the record cleared and the flag at 1, the second launch must start no registration.
        shadowOf(app).clearStartedServices();
        launch();
        assertTrue(registrations().isEmpty());
    }

    List<Intent> registrations() {
        Intent service = new Intent(app, RegistrationIntentService.class);
        // filterEquals ignores extras, so every start of the registration service matches.
        return shadowOf(app).getAllStartedServices().stream().filter(service::filterEquals).collect(Collectors.toList());
    }
}
