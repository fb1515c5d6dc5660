/*
 * Hosts the league browser: a drawer of leagues, a three-button radio group for fixtures, scores
 * and standings, and a content frame that shows the matching fragment. Drawer taps and radio
 * changes set selectedLeague or selectedSection and then call selectLeague. selectLeague updates
 * the shared AppSettings fields, stores the league index in preferences, and calls showFragment to
 * swap the fragment and log a screen view. onCreate reads an alarm launch intent, restores the
 * league from AppSettings or preferences, and starts billing setup for users without the stored
 * inappservice flag. The billing listeners write back subscribed, ownedSku and
 * AppSettings.adsDisabled, which the options menu reads.
 */
package com.belvovan.droid;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.c;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.gms.analytics.m;
import com.belvovan.droid.adapters.DrawerGroupAdapter;
import com.belvovan.droid.fragments.Fixtures_Fragment;
import com.belvovan.droid.fragments.Scores_Fragment;
import com.belvovan.droid.fragments.Standings_Fragment;
import com.belvovan.droid.gcm.RegistrationIntentService;
import com.belvovan.droid.helpers.DatabaseHelper;
import com.belvovan.droid.helpers.NetworkHelper;
import com.belvovan.droid.helpers.PreferenceStore;
import com.belvovan.droid.settings.AppSettings;
import com.belvovan.droid.util.IabBroadcastListener;
import com.belvovan.droid.util.IabBroadcastReceiver;
import com.belvovan.droid.util.IabException;
import com.belvovan.droid.util.IabHelper;
import com.belvovan.droid.util.OnIabPurchaseFinishedListener;
import com.belvovan.droid.util.Purchase;
import com.belvovan.droid.util.QueryInventoryFinishedListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Main_Activity extends AppCompatActivity implements DialogInterface.OnClickListener, c, IabBroadcastListener {
    /**
     * 0 is fixtures, 1 is scores and 2 is standings, matching the branches in showFragment and
     * checkSelectedRadio.
     */
    int selectedSection = 0;
    boolean dirty = false;
    boolean menuActionPending = false;
    /**
     * Parallel to leagueLanguages: the same index gives a league's title and its language value,
     * so the two resource arrays must be in the same order.
     */
    ArrayList leagueTitles = null;
    int selectedLeague = 0;
    /**
     * Holds the league from an alarm launch; while it is non-empty, selectLeague pins the tab to
     * 1. RadioChangeListener empties it after a scores selection.
     */
    String lastLeague = "";
    int lastLeagueIndex = 0;
    /**
     * Static, so values taken from an alarm intent outlive this activity instance; selectLeague
     * clears them when the league changes.
     */
    public static String alarmMatchNo = "";
    public static String alarmMatches = null;

    // The items in the Drawer
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private android.support.v7.app.c drawerToggle;

    // Leagues
    DatabaseHelper leagueDb;
    private ArrayList leagueLanguages;

    //Preference object
    PreferenceStore prefs;
    NetworkHelper toaster;

    /**
     * Low 8 bits of the launch time (0 to 255), put into purchase payloads and checked again by
     * verifyPurchase.
     */
    int appSeed;

    //In-app billing
    IabHelper iabHelper;
    IabBroadcastReceiver broadcastReceiver;
    boolean subscribed = false;
    String ownedSku = "";
    /**
     * The only SKU this activity offers and looks for in inventory and purchase results.
     */
    String subscriptionSku = "infinite_fixtures";
    /**
     * Both listeners hold this activity and write billing results back into its fields.
     */
    QueryInventoryFinishedListener inventoryListener = new InventoryListener(this);
    OnIabPurchaseFinishedListener purchaseListener = new PurchaseFinishedListener(this);

    final String loadString(final int resourceId){
        return this.getResources().getString(resourceId);
    }
    private void setupRadioListener() {
        final RadioGroup rg = (RadioGroup)this.findViewById(R.id.radiogroup);
        rg.setOnCheckedChangeListener(new RadioChangeListener(this));
    }
    /**
     * Picks the button for selectedSection by letting each later branch fall back to the earlier
     * choice. For section 0, all three variables end up as the fixtures button; for 1, the scores
     * button; for 2, the standings button. Any other value leaves null, and the resulting
     * exception is swallowed. When setChecked changes the group's checked button,
     * RadioChangeListener fires and loads the fragment.
     */
    private void checkSelectedRadio() {
        RadioButton fixture_btn = null;
        if (selectedSection == 0) {
            fixture_btn = (RadioButton)this.findViewById(R.id.fixturesradio);
        }
        RadioButton scores_btn = null;
        if (selectedSection == 1) {
            scores_btn = (RadioButton)this.findViewById(R.id.scoresradio);
        } else {
            scores_btn = fixture_btn;
        }
        RadioButton standings_btn = null;
        if (selectedSection == 2) {
            standings_btn = (RadioButton)this.findViewById(R.id.standingsradio);
        } else  {
            standings_btn = scores_btn;
        }
        try {
            standings_btn.setChecked(true);
        } catch (final Exception e) {}
    }
    final void selectLeague() {
        try {
            this.menuActionPending = false;
            AppSettings.selectedTeam = (String)this.leagueLanguages.get(this.selectedLeague);
            // The tab counter advances when the index changes or lastLeagueIndex is 0. It wraps to
            // 1 past 3 or for league 0. Example: lastLeagueIndex 2, selectedLeague 5 and
            // selectedTab 3 give tab 4, which wraps to 1, and lastLeagueIndex becomes 5. Selecting
            // the same nonzero league again leaves the tab unchanged.
            if (this.lastLeagueIndex == 0 || this.lastLeagueIndex != this.selectedLeague) {
                AppSettings.selectedTab++;
                this.lastLeagueIndex = this.selectedLeague;
                if (this.selectedLeague == 0 || AppSettings.selectedTab > 3) {
                    AppSettings.selectedTab = 1;
                }
            }
            // An alarm launch sets lastLeague, which pins the tab to 1 until RadioChangeListener
            // clears it.
            if (this.lastLeague != null && this.lastLeague != "") {
                AppSettings.selectedTab = 1;
            }
            // Alarm match details belong to the alarm's league, so they are dropped once a
            // different team is selected. While lastLeague is empty, any non-empty team clears
            // them.
            if (!AppSettings.selectedTeam.equalsIgnoreCase(this.lastLeague)) {
                this.alarmMatchNo = "";
                this.alarmMatches = null;
            }
            try {
                // This inner try keeps a preference failure from skipping the drawer updates
                // below.
                this.prefs.putInt(this.loadString(R.string.dbleague), this.selectedLeague);
            } catch (final Exception e) {}
            this.drawerList.setItemChecked(this.selectedLeague, true);
            this.drawerLayout.i(this.drawerList);
        } catch (final Exception e) {}
        // showFragment runs even when a step above throws, so the content still follows
        // selectedSection.
        this.showFragment();
    }
    /**
     * Builds a new fragment for selectedSection and logs a screen view named after the team and
     * section. Any other section value leaves the content frame unchanged.
     */
    private void showFragment() {
        android.support.v4.app.Fragment fragment = null;
        if (this.selectedSection == 0) {
            fragment = new Fixtures_Fragment();
            this.trackScreen(AppSettings.selectedTeam, this.loadString(R.string.fixture));
        } else if (this.selectedSection == 1) {
            fragment = new Scores_Fragment();
            this.trackScreen(AppSettings.selectedTeam, this.loadString(R.string.scores));
        } else if (this.selectedSection == 2) {
            fragment = new Standings_Fragment();
            this.trackScreen(AppSettings.selectedTeam, this.loadString(R.string.standings));
        }
        if (fragment != null) {
            this.e().a().a(R.id.content_frame, fragment).a();
        }
    }
    /**
     * On API 8 and later, starts RegistrationIntentService unless the stored dbgcmreg value is 1
     * or Play services are unavailable; on older releases it stores 0 instead. This runs on every
     * onResume, so only the stored value stops the service from starting each time.
     */
    @TargetApi(8)
    private void registerGcm() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                if (this.prefs.getInt(this.loadString(R.string.dbgcmreg)) != 1
                        && this.isPlayServicesAvailable()) {
                    final Intent initIntent = new Intent(this, RegistrationIntentService.class);
                    this.startService(initIntent);
                }
            } else {
                this.prefs.putInt(this.loadString(R.string.dbgcmreg), 0);
            }
        } catch (final Exception e) {}
    }
    /**
     * Returns false both when the check reports a non-zero status and when it throws.
     */
    private boolean isPlayServicesAvailable() {
        boolean found = false;
        try {
            // 0 means the services are available
            found = com.google.android.gms.common.a.a().a(this) == 0;
        } catch (final Exception e) {}

        return found;
    }
    /**
     * The shared text is the share message, a line separator, and the store URL prefix joined to
     * this package name. The event is logged only if starting the chooser did not throw.
     */
    private void shareApp() {
        try {
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, this.loadString(R.string.app_name));
            String sharebody = this.loadString(R.string.shareapptext);
            sharebody += " " + System.getProperty("line.separator");
            sharebody += this.loadString(R.string.gplay_url) + this.getPackageName();
            shareIntent.putExtra(Intent.EXTRA_TEXT, sharebody);
            this.startActivity(Intent.createChooser(shareIntent, this.loadString(R.string.share_using)));

            this.trackEvent("ShareApp");
        } catch (final Exception e) {}
    }

    //ACTIVITY LIFECYCLE METHODS
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.menuActionPending = false;
        this.drawerToggle.a(newConfig);
    }
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);

        //Alarm receiver check
        final Intent intent = this.getIntent();
        // Masking with 0xff keeps only the low 8 bits; for example, a millisecond count of 261
        // (0x105) gives a seed of 5.
        this.appSeed = (int)(System.currentTimeMillis() & 0xff);

        // A launch from the alarm notification carries the league extra. It opens the scores
        // section for that league and remembers the league in lastLeague. The match number and
        // matches are copied only when the match number extra is present.
        if ((intent != null) && (intent.getExtras() != null) &&
                intent.getExtras().containsKey(this.loadString(R.string.alarmleague))) {
            final Bundle extras = intent.getExtras();
            AppSettings.selectedTeam = extras.getString(this.loadString(R.string.alarmleague));
            this.lastLeague = AppSettings.selectedTeam;
            this.selectedSection = 1;
            if (intent.getExtras().containsKey(this.loadString(R.string.alarmmatchno))) {
                this.alarmMatchNo = extras.getString(this.loadString(R.string.alarmmatchno));
                this.alarmMatches = extras.getString(this.loadString(R.string.alarmmatches));
            }
        }

        //Preference object
        this.prefs = new PreferenceStore(this);
        this.toaster = new NetworkHelper(this);

        //get Leagues Data
        this.leagueDb = new DatabaseHelper(this.getApplicationContext());
        this.leagueLanguages = new ArrayList<String>(Arrays.asList(this.getResources()
                .getStringArray(R.array.league_language_array)));
        this.leagueTitles = new ArrayList<String>(Arrays.asList(this.getResources()
                .getStringArray(R.array.league_title_array)));

        //initialize the selected leagues
        if (AppSettings.selectedTeam != null && AppSettings.selectedTeam != "") {
            this.selectedLeague = this.leagueLanguages.indexOf(AppSettings.selectedTeam);
        } else {
            this.selectedLeague = this.prefs.getInt(this.loadString(R.string.dbleague));
            this.selectedSection = 0;
        }
        // indexOf returns -1 for an unknown team, so this falls back to the first league and to
        // fixtures.
        if (this.selectedLeague < 0) {
            this.selectedLeague = 0;
            this.selectedSection = 0;
        }
        // Aligns both AppSettings fields to the chosen index. An out-of-range stored index throws
        // here and leaves both fields as they were.
        try {
            AppSettings.selectedLeague = (String)this.leagueTitles.get(this.selectedLeague);
            AppSettings.selectedTeam = (String)this.leagueLanguages.get(this.selectedLeague);
        } catch (final Exception e) {}
        // A stored 1 means a verified subscription was seen before, so ads stay off and billing
        // setup is skipped below.
        final int premium_check = this.prefs.getInt("inappservice");
        if (premium_check == 1) {
            AppSettings.adsDisabled = true;
        }

        this.drawerLayout = (DrawerLayout)this.findViewById(R.id.drawer_layout);
        this.drawerList = (ListView)this.findViewById(R.id.left_drawer);
        this.drawerLayout.a(R.drawable.drawer_shadow, Gravity.START);
        this.drawerList.setAdapter(new DrawerGroupAdapter(this, this.leagueTitles));
        this.drawerList.setOnItemClickListener(new DrawerItemClickListener(this));
        try {
            this.f().a(true);
        } catch (final Exception e) {}
        try {
            this.f().b(true);
        } catch (final Exception e) {}
        this.drawerToggle = new MainDrawerToggle(this, this, this.drawerLayout, R.string.drawer_open,
                R.string.drawer_close);
        // Tries the DrawerLayout's a method first and falls back to setDrawerListener if it
        // throws.
        try {
            this.drawerLayout.a(this.drawerToggle);
        } catch (final Exception e) {
            try {
                this.drawerLayout.setDrawerListener(this.drawerToggle);
            } catch (final Exception ex) {}
        }

        //setup Radio Listener
        this.setupRadioListener();

        if (premium_check != 1) {       //not premium user
            try {
                this.setupBilling();
            } catch (final Exception e) {}
        }

        // Runs last, after the radio listener is attached, so checking a button can reach
        // RadioChangeListener and load the first fragment.
        this.checkSelectedRadio();
    }
    @Override protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        this.drawerToggle.a();
    }
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.main_menu, menu);
        try {
            if (AppSettings.adsDisabled) {
                menu.findItem(R.id.menu_noads).setVisible(false);
            }
        } catch (final Exception e) {}
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (this.drawerToggle.a(item)) {
            return true;
        }
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.menu_share:
                this.menuActionPending = true;
                this.shareApp();
                handled = true;
                break;
            case R.id.menu_noads:
                this.menuActionPending = true;
                this.promptSubscription();
                this.trackEvent("NoAdsMenu");
                handled = true;
                break;
            case R.id.menu_help:
                this.menuActionPending = true;
                this.startActivity(new Intent(this, HelpScreen.class));
                handled = true;
                break;
            case R.id.menu_about:
                this.menuActionPending = true;
                this.startActivity(new Intent(this, AboutScreen.class));
                handled = true;
                break;
        }
        // Unknown ids go to the superclass so its default handling still applies.
        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        final boolean drawerOpen = this.drawerLayout.j(this.drawerList);
        try {
            // Share and no-ads are hidden whenever drawerOpen is true.
            menu.findItem(R.id.menu_share).setVisible(!drawerOpen);
        } catch (final Exception e) {}
        try {
            menu.findItem(R.id.menu_noads).setVisible(!drawerOpen);
        } catch (final Exception e) {}

        // This repeats the check from onCreateOptionsMenu because the line above may have made the
        // no-ads item visible again.
        try {
            if (AppSettings.adsDisabled) {
                menu.findItem(R.id.menu_noads).setVisible(false);
            }
        } catch (final Exception e) {}

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Only request code 517 reloads the league; the grant results are not examined.
        if (requestCode == 517) {
            this.selectLeague();
        }
    }
    @Override public void onResume() {
        super.onResume();
        this.registerGcm();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    public void onDestroy() {
        // The database close has its own try, so a failure there does not stop the receiver and
        // billing helper from being released.
        try {
            this.leagueDb.close();
        } catch (final Exception e) {
        }
        try {
            if (this.broadcastReceiver != null) {
                this.unregisterReceiver(this.broadcastReceiver);
            }
            if (this.iabHelper != null) {
                this.iabHelper.dispose();
                // A null iabHelper is what InventoryListener and PurchaseFinishedListener check,
                // so they ignore results that arrive after destruction.
                this.iabHelper = null;
            }
        } catch (final Exception e) {}
        super.onDestroy();
    }
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (this.iabHelper != null && !this.iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //GOOGLE ANALYTICS
    private m tracker;
    public void trackEvent(final String action) {
        try {
            this.getTracker().a(new com.google.android.gms.analytics.g().a(this.loadString(R.string.action)).b(action).b());
        } catch (final Exception e) {}
    }
    public void trackScreen(final String category, final String name) {
        try {
            final m tracker = this.getTracker();
            if (tracker != null) {
                tracker.a(category);
                tracker.b(name);
                tracker.a(new com.google.android.gms.analytics.j().a().b());
            }
        } catch (final Exception e) {}
    }
    /**
     * Creates the tracker lazily, once. If creation throws, the field stays null and creation is
     * retried on the next call; synchronized so that concurrent first calls build only one
     * tracker.
     */
    public synchronized m getTracker() {
        try {
            if (this.tracker == null) {
                this.tracker = com.google.android.gms.analytics.c.a(this).a(R.xml.global_tracker);
            }
        } catch (final Exception e) {}
        return this.tracker;
    }

    //BILLING/IN-APP BILLING
    @Override
    public void onIabBroadcast() {
        // Re-runs the inventory query so InventoryListener refreshes subscribed, ownedSku and
        // adsDisabled.
        try {
            this.iabHelper.queryInventoryAsync(this.inventoryListener);
        } catch (final IabException e) {}
    }
    /**
     * A purchase passes only when its developer payload equals app_name, a space and appSeed, the
     * same string onClick sends when it launches the purchase flow. For example, a seed of 42
     * requires the payload to end in " 42". The seed is chosen anew in each onCreate.
     */
    boolean verifyPurchase(final Purchase p) {
        boolean result = false;
        final String payload = p.getDeveloperPayload();
        result = (payload.contentEquals(this.loadString(R.string.app_name) + " "
                + String.valueOf(this.appSeed)));
        return result;
    }
    /**
     * Once setup reports back, BillingSetupListener registers the receiver and runs the first
     * inventory query.
     */
    public void setupBilling() {
        // base64-encoded public key of the billing service
        this.iabHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        this.iabHelper.enableDebugLogging(false);
        this.iabHelper.startSetup(new BillingSetupListener(this));
    }
    /**
     * Has three outcomes: a message when subscriptions are unsupported, a message when ads are
     * already off and the subscription is active, and otherwise a confirm dialog whose buttons
     * both call this activity's onClick.
     */
    public void promptSubscription() {
        if (!this.iabHelper.subscriptionsSupported()) {
            this.toaster.showMessage(this.loadString(R.string.subscription_not_supported));
        } else if (AppSettings.adsDisabled && this.subscribed) {
            this.toaster.showMessage(this.loadString(R.string.subscription_exists));
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(this.loadString(R.string.subscription_service))
                    .setMessage(this.loadString(R.string.subscription_message))
                    .setPositiveButton(R.string.subscription_prompt_continue, this)
                    .setNegativeButton(R.string.subscription_prompt_cancel, this);
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Only the positive button acts; cancel returns without doing anything.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The payload embeds this instance's appSeed so verifyPurchase can match it when the
            // result comes back.
            final String payload = this.loadString(R.string.app_name) + " "
                    + String.valueOf(this.appSeed);
            List<String> oldSkus = null;
            // An owned SKU that differs from the offered one is passed as the SKU being replaced.
            // Nothing is passed when no SKU is owned or the owned one is the same.
            if (!TextUtils.isEmpty(this.ownedSku)
                    && !this.ownedSku.equals(this.subscriptionSku)) {
                // Pass the currently owned SKU along with the new purchase
                oldSkus = new ArrayList<String>();
                oldSkus.add(this.ownedSku);
            }
            try {
                // The outcome reaches purchaseListener; onActivityResult gives iabHelper the first
                // chance at activity results.
                this.iabHelper.launchPurchaseFlow(this, this.subscriptionSku,
                        "subs", oldSkus, 10001, this.purchaseListener,
                        payload);
            } catch (final IabException e) {}
        }
    }
}
