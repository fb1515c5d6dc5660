/*
 * Shows the selected team's fixture list with banner and interstitial ads. A load uses either
 * fixtures already stored in the database or a network refresh. onAttach builds the preference,
 * network and database helpers from the context, and onCreateView wires the list, adapter, league
 * title and ad manager, so both must run before any load. The n override creates the tables once,
 * tracked by an int preference flag, then calls ensureLoaded. loadFixtures starts a background
 * reload thread when fixtures for the selected team are stored, and otherwise calls refreshData,
 * which checks permissions and connectivity before running a FixturesLoadTask. The shared
 * refreshing flag stops duplicate loads across the menu, configuration-change and teardown paths.
 */
package com.belvovan.droid.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.belvovan.droid.R;
import com.belvovan.droid.adapters.FixtureAdapter;
import com.belvovan.droid.settings.AppSettings;
import com.belvovan.droid.helpers.AdManager;
import com.belvovan.droid.helpers.DatabaseHelper;
import com.belvovan.droid.helpers.Fixture;
import com.belvovan.droid.helpers.NetworkHelper;
import com.belvovan.droid.helpers.PreferenceStore;

public class Fixtures_Fragment extends Fragment {
    PreferenceStore settings;
    DatabaseHelper database;
    Context context;
    /**
     * Static, so every instance of this class shares one list and one adapter, and each
     * onCreateView replaces both.
     */
    public static ListView fixturesList;
    TextView leagueTitle;
    NetworkHelper networkHelper;
    public static FixtureAdapter adapter = null;
    FixturesLoadTask loadTask;

    boolean connected = false;
    /**
     * Set by startFetch, menu refresh and configuration changes. Within this class it is cleared
     * only by the constructor, onCreateView and p. While it is set, ensureLoaded and the n
     * override do not start another load.
     */
    boolean refreshing = false;
    boolean loaded = false;
    AdManager adManager;

	String sourceId = "";

    /**
     * Picks the source. If countFixtures reports at least one stored fixture for the selected
     * team, the ad state is updated and the background fetch starts. If none are stored,
     * refreshData takes over, and it shows the connection dialog when offline. Every exception is
     * swallowed, so a failing count leaves the list as it was.
     */
    private void loadFixtures()
    {
        try {
            if (database.countFixtures(AppSettings.selectedTeam) > 0) {
                try {
                    // Connectivity here only decides what happens to the ads. startFetch runs
                    // whether or not the device is online.
                    connected = networkHelper.isOnline();
                    if (connected) {
						if (AppSettings.adsDisabled) {
							adManager.hideBanner();
						}
                        else {
							// The interstitial and the banner have separate try blocks, so an
							// interstitial failure does not stop the banner from loading.
							try {
								// Display an interstitial
								if (AppSettings.selectedTab == 1) {
									adManager.loadInterstitial(context);
								}
							} catch (Exception ex) {}

							try {
								adManager.loadBanner();
							} catch (Exception ex) {}
						}
                    }
                    else {
                        adManager.hideBanner();
                    }
                } catch (Exception ex) {}

                startFetch();
            }
            else {
                refreshData();
            }
        }catch(Exception e) {}
    }

    private void startFetch()
    {
        // Set before the thread starts, so an ensureLoaded call made in the meantime does not
        // start a second fetch.
        refreshing = true;
        new Thread(new FixturesReloader(this)).start();
    }

    @SuppressLint("NewApi")
    private void setupListView()
    {
        // On Honeycomb and later the list uses modal multi-select with the shared listener. Older
        // versions take the a(ListView) path instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            fixturesList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
            fixturesList.setMultiChoiceModeListener(multiChoiceListener);
        }
        else {
            a(fixturesList);
        }
    }

    @SuppressLint("NewApi")
    AbsListView.MultiChoiceModeListener multiChoiceListener = new FixturesActionModeCallback(this);

    private void showErrorDialog(String title, String message, int icon)
    {
        // The three buttons each get this fragment through their listener. Any exception while
        // building or showing the dialog is swallowed, and the user then sees no dialog.
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            // set title
            alertDialogBuilder.setTitle(title);
            // set dialog message
            alertDialogBuilder
                    .setMessage(message)
                    .setIcon(icon)
                    .setPositiveButton(R.string.enable, new FixturesWirelessClickListener(this))
                    .setNeutralButton(R.string.retry, new FixturesRetryClickListener(this))
                    .setNegativeButton(R.string.cancel, new FixturesDismissClickListener(this));

            // create alert dialog and show it
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
        catch(Exception e) {}
    }

    String resString(int id) { return i().getString(id); }

    /**
     * On API 23 and later, it asks for ACCESS_NETWORK_STATE first and INTERNET second, one per
     * call, both with request code 517. It returns without loading, so loading waits for a later
     * call to refreshData.
     */
    @SuppressLint("InlinedApi")
    public void refreshData()
    {
        if(networkHelper.isApiAtLeast(Build.VERSION_CODES.M)) {
            if (!networkHelper.hasPermission(Manifest.permission.ACCESS_NETWORK_STATE)) {
                networkHelper.requestPermission(h(),
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        517);
                return;
            }
            if (!networkHelper.hasPermission(Manifest.permission.INTERNET)) {
                networkHelper.requestPermission(h(),
                        Manifest.permission.INTERNET,
                        517);
                return;
            }
        }

        connected = networkHelper.isOnline();

        if(!connected)
            showErrorDialog(resString(R.string.dataservices), resString(R.string.accessinternet), R.drawable.ic_launcher);
        else {
			if (!AppSettings.adsDisabled) {
				try {
					// Display an interstitial
					if (AppSettings.selectedTab == 1) {
						adManager.loadInterstitial(context);
					}
				} catch (Exception ex) {
				}

				try {
					adManager.loadBanner();
				} catch (Exception ex) {
				}
			}
			else {
				adManager.hideBanner();
			}

			try {
                // A new task starts only when none exists or the last one has FINISHED, so
                // repeated refresh taps during a running load are ignored.
                if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
                    loadTask = new FixturesLoadTask(this);
                    loadTask.execute();
                }
            }
            catch (Exception e) {}
        }
    }

    private void ensureLoaded()
    {
        if(!refreshing)
            loadFixtures();
    }

    public Fixtures_Fragment() { refreshing = false; }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_layout, container, false);
        fixturesList = (ListView) rootView.findViewById(R.id.listView);
        adView = (AdView) rootView.findViewById(R.id.adView);
        adManager = new AdManager(adView);
        refreshing = false;

        // Uses the context stored by onAttach and the team selected at this moment. The adapter is
        // rebuilt each time the view is created.
        adapter = new FixtureAdapter(context, R.layout.fragment_layout, AppSettings.selectedTeam);
        fixturesList.setAdapter(adapter);
        leagueTitle = (TextView) rootView.findViewById(R.id.leaguetitle);
        leagueTitle.setText(AppSettings.selectedLeague);

        setupListView();

		// The banner is hidden as soon as the view is created, before any load decides on ads.
		if (AppSettings.adsDisabled) {
			adManager.hideBanner();
		}

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Each attach creates a new DatabaseHelper, which p later closes.
        this.context = context;
        settings = new PreferenceStore(context);
        networkHelper = new NetworkHelper(context);
        database = new DatabaseHelper(context);
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        d(true);
    }

    @Override
    public boolean a(MenuItem menuItem) {
        boolean taken = true;

        switch(menuItem.getItemId()) {
            case R.id.menu_refresh:
                // Because refreshing is set first, a later n call only resumes the ad instead of
                // loading again.
                refreshing = true;
                refreshData();
                break;
            default:
                // Any other item returns false.
                taken = false;
                break;
        }

        return taken;
    }

    @Override
    public boolean b(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int listPosition = info.position;
        // Builds "date teamA vs teamB @ time" plus the platform line separator from the
        // long-pressed row. The vs word comes from a string resource.
        String fixture = ((Fixture) adapter.getItem(listPosition)).getDate() + " " +
                ((Fixture) adapter.getItem(listPosition)).getTeamA() + " " + resString(R.string.vs) +
                " " + ((Fixture) adapter.getItem(listPosition)).getTeamB() + " @ " +
                ((Fixture) adapter.getItem(listPosition)).getTime() + System.getProperty("line.separator");

        switch(item.getItemId()) {
            case R.id.menu_share:
                if(fixture != "" && fixture != null)
                    networkHelper.share(resString(R.string.matchfixtures), fixture);
                return true;

            // Copying trims the trailing line separator. Sharing keeps it.
            case R.id.menu_copy:
                if(fixture != "" && fixture != null)
                    networkHelper.copyToClipboard(resString(R.string.fixture), fixture.trim());
                return true;

            default:
                // Items other than share and copy go to the superclass.
                return super.b(item);
        }
    }

    /**
     * Set in onCreateView and null until then. The try blocks around resume, pause and destroy
     * absorb calls made before it is set.
     */
    private AdView adView = null;

    @Override
    public void d() {
        super.d();
    }

    @Override
    public void e(Bundle savedState) {
        super.e(savedState);
    }

    @Override
    public void n() {
        super.n();

        // The tables are created once. If creation throws, the flag is written as 0, so the next n
        // call tries again.
        if(settings.getInt(resString(R.string.dbnew)) != 1) {
            try {
                database.createTables();
                settings.putInt(resString(R.string.dbnew), 1);
            } catch (Exception ex) {
                settings.putInt(resString(R.string.dbnew), 0);
            }
        }

        // When a refresh is already under way, only the ad is resumed and no new load starts.
        if(!refreshing)
            try { ensureLoaded(); } catch(Exception e) {}
        else {
			try {
				if (!AppSettings.adsDisabled) {
					adView.resume();
				}
			} catch (Exception ex) {}
		}
    }

    @Override
    public void o() {

    	try {
			// Paused before the superclass call. Skipped when ads are disabled, because the banner
			// was hidden.
			if (!AppSettings.adsDisabled) {
				adView.pause();
			}
    	} catch(Exception ex) {}

        super.o();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Marks a refresh as under way, so the next n call resumes the ad instead of reloading the
        // list.
        refreshing = true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Every long-press gets the same share and copy menu, inflated through the MenuInflater of
        // h().
        MenuInflater inflater = h().getMenuInflater();
        inflater.inflate(R.menu.context_menu, menu);
    }

    @Override
    public void p() {
        // Clearing refreshing lets a new view load again. A load still running is cancelled. Ad
        // destruction and database close are guarded separately, so one failure does not skip the
        // other.
        refreshing = false;
        if (loadTask != null) loadTask.cancel(true);

		try { adView.destroy(); } catch(Exception ex) {}
        try { database.close(); } catch(Exception e) {}

        super.p();
    }
}
