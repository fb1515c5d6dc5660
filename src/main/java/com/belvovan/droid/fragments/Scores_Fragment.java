/*
 * Shows live scores for the selected match and records which match scores have changed. onAttach
 * builds the helpers and copies alarmMatchNo and alarmMatches from Main_Activity. On each n call
 * that is not marked refreshing, refreshData checks permissions and connectivity and updates the
 * ads. startLoad then builds the result URL from string resources, resets the score buffers and
 * runs a ScoresLoadTask. updateScore keeps teamPairs and scoreValues as parallel lists that share
 * one index, and reports when a known match gets a new nonzero score, leaving its text in
 * changeMessage. A ScoresRefreshTimer, created with 5500 and 5500, is cancelled by menu refresh,
 * low memory, showNoData and p.
 */
package com.belvovan.droid.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.belvovan.droid.Main_Activity;
import com.belvovan.droid.R;
import com.belvovan.droid.adapters.ScoreAdapter;
import com.belvovan.droid.settings.AppSettings;
import com.belvovan.droid.helpers.AdManager;
import com.belvovan.droid.helpers.DatabaseHelper;
import com.belvovan.droid.helpers.NetworkHelper;
import com.belvovan.droid.helpers.PreferenceStore;
import com.belvovan.droid.helpers.ScoreEntry;
import com.belvovan.droid.helpers.ScoreValues;
import com.belvovan.droid.helpers.TeamPair;

import java.util.ArrayList;

public class Scores_Fragment extends Fragment {
    PreferenceStore settings;
    DatabaseHelper database;
    Context context;
    ListView scoresList;
    TextView leagueTitle;
    ArrayList pendingItems = null;
    String resultUrl = null;
    /**
     * Parallel lists: entry n of teamPairs names the home and visitor teams whose latest score is
     * entry n of scoreValues.
     */
    ArrayList teamPairs, scoreValues;
    AdManager adManager;
    NetworkHelper networkHelper;
	/**
	 * Holds the text of the last change that updateScore detected, in the form "home
	 * homeScore\tvs\tvisitorScore visitor".
	 */
	String changeMessage = "";

    boolean connected = false;
    boolean refreshing = false;
    ScoreAdapter adapter = null;
    ScoresLoadTask loadTask;
	String sourceId = "";
	/**
	 * Copied from Main_Activity in onAttach. sourceId fills the matchno parameter and matchDay
	 * fills the matches parameter.
	 */
	String matchDay = null;

    CountDownTimer refreshTimer = new ScoresRefreshTimer(this, 5500, 5500);

    /**
     * Appends, in order, the selected team, then the matches, matchno and sport pairs, each joined
     * with the amp and equal resources. The sport value is the app_name resource. Returns null
     * when no team is selected, and startLoad then skips the load.
     */
    private String buildResultUrl()
    {
        String url = resString(R.string.dds_json_result_url);

        if (AppSettings.selectedTeam != null) {
			// Only a non-null matchDay goes through encodeUrl. The else branch appends matchDay as
			// it is.
			if(matchDay != null) {
				url += AppSettings.selectedTeam + resString(R.string.amp) + resString(R.string.matches) + resString(R.string.equal) + encodeUrl(matchDay) + resString(R.string.amp) +
						resString(R.string.matchno) + resString(R.string.equal) + sourceId + resString(R.string.amp) + resString(R.string.sport) + resString(R.string.equal) + resString(R.string.app_name);

				return url;
			}
			else {
				url += AppSettings.selectedTeam + resString(R.string.amp) + resString(R.string.matches) + resString(R.string.equal) + matchDay + resString(R.string.amp) +
						resString(R.string.matchno) + resString(R.string.equal) + sourceId + resString(R.string.amp) + resString(R.string.sport) + resString(R.string.equal) + resString(R.string.app_name);

				return url;
			}
		}
        else {
            return null;
        }
    }

    private void startLoad()
    {
        // Runs only when refreshData has just found the device online. Every exception is
        // swallowed.
        try {
            if (connected) {
                resultUrl = buildResultUrl();

                if (resultUrl != null) {
                    // New lists replace the earlier buffers before networkHelper.reset and the
                    // task run.
                    scoreValues = new ArrayList();
                    teamPairs = new ArrayList();
                    pendingItems = new ArrayList();

                    networkHelper.reset();
                    runLoadTask();
                }
            }
        }catch (Exception e) {}
    }

    private void runLoadTask()
    {
        if(connected) {
            // Unlike the fixtures screen, this starts a new task without checking whether an
            // earlier one is still running.
            loadTask = new ScoresLoadTask(this);
            loadTask.execute();
        }
    }

    final void showNoData() {
		// Also cancels the refresh timer, before the message, which stopRefresh would hide.
		stopRefresh();
		networkHelper.showMessage(resString(R.string.nodataerror));
    }

    /**
     * Hides the network helper's message and cancels the timer. Both calls share one try block,
     * and exceptions are swallowed.
     */
    private void stopRefresh()
    {
        try { networkHelper.hideMessage(); refreshTimer.cancel(); }catch(Exception e) {}
    }

    @SuppressLint("NewApi")
    private void setupListView()
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            scoresList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
            scoresList.setMultiChoiceModeListener(multiChoiceListener);
        }
        else a(scoresList);
    }

    @SuppressLint("NewApi")
    AbsListView.MultiChoiceModeListener multiChoiceListener = new ScoresActionModeCallback(this);

    private void showErrorDialog(String title, String message, int icon)
    {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            // set title
            alertDialogBuilder.setTitle(title);
            // set dialog message
            alertDialogBuilder
                    .setMessage(message)
                    .setIcon(icon)
                    .setPositiveButton(R.string.enable, new ScoresWirelessClickListener(this))
                    .setNeutralButton(R.string.retry, new ScoresRetryClickListener(this))
                    .setNegativeButton(R.string.cancel, new ScoresDismissClickListener(this));

            // create alert dialog and show it
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
        catch(Exception e) {}
    }

    // Percent-encodes every character of the text
    private String encodeUrl(String dateTimeString)
    {
        // Each char becomes "%" followed by its code in lowercase hex from Integer.toHexString.
        // For example, "A 1" becomes "%41%20%31".
        String str = "";

        for(int n = 0; n < dateTimeString.length(); n++) {
            str += "%" + Integer.toHexString(dateTimeString.charAt(n));
        }

        return str;
    }

    /**
     * Returns true only when a known home/visitor pair gets a score that differs from the stored
     * one and is above zero. An unknown pair is appended to both lists and returns false. Any
     * exception, including a score that is not a number, gives false.
     */
    boolean updateScore(String home, String visitor, String homeScore, String visitorScore)
    {
        TeamPair tp;
        ScoreValues scores;
        boolean result = false;

        try {
            tp = new TeamPair(home, visitor);
            scores = new ScoreValues(homeScore, visitorScore);

            // Update existing records
            if (scoreValues != null && teamPairs != null) {
                // Both lists must be non-empty before stored pairs are searched. Otherwise the new
                // pair is simply appended.
                if (scoreValues.size() > 0 & teamPairs.size() > 0) {
                    for (int n = 0; n < scoreValues.size(); n++) {
                        // Update score value only
                        if (tp.getHome().equals(((TeamPair) teamPairs.get(n)).getHome()) && tp.getVisitor().equals(((TeamPair) teamPairs.get(n)).getVisitor())) {
                            // The stored home and visitor scores for the matching pair. Their text
                            // must parse as integers, or the catch returns false.
                            int x = Integer.valueOf(((ScoreValues) scoreValues.get(n)).getHomeScore()), y = Integer.valueOf(((ScoreValues) scoreValues.get(n)).getVisitorScore());
                            // Ignore 0-0 scores
							if (Integer.valueOf(homeScore) == 0 && Integer.valueOf(visitorScore) == 0) return false;

                            // The home side is checked first. For example, with 1-0 stored, a call
                            // with "1","1" leaves home unchanged, but visitor 1 differs from 0 and
                            // is above zero, so changeMessage becomes "Home 1\tvs\t1 Away" and the
                            // method returns true.
                            if (Integer.valueOf(homeScore) != x && Integer.valueOf(homeScore) > 0) {
                                changeMessage = home + " " + homeScore + "\tvs\t" + visitorScore + " " + visitor;
								result = true;
							}
                            else if (Integer.valueOf(visitorScore) != y && Integer.valueOf(visitorScore) > 0) {
                                changeMessage = home + " " + homeScore + "\tvs\t" + visitorScore + " " + visitor;
								result = true;
							}
							// The stored score is replaced whether or not a change was reported. A
							// 0-0 input returns before this point and leaves the stored score in
							// place.
							scoreValues.set(n, scores);
                            return result;
                        }
                    }
                }
            }

            scoreValues.add(scores);
            teamPairs.add(tp);
            result = false;
        }
        catch(Exception e) {
            result = false;
        }

        return result;
    }

    String resString(int id) { return i().getString(id); }

	/**
	 * True only when Integer.parseInt accepts the text, so "7" or "-3" pass but "7a" and "" do
	 * not.
	 */
	boolean isNumber(String text) {
		try {
			Integer.parseInt(text);
			return true;
		}
		catch (NumberFormatException ex) {
			return false;
		}
	}

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_layout, container, false);
        scoresList = (ListView) rootView.findViewById(R.id.listView);
        adView = (AdView) rootView.findViewById(R.id.adView);
        refreshing = false;

        // Built after adView is found, because the manager wraps that view for the banner and
        // interstitial calls.
        adManager = new AdManager(adView);
        leagueTitle = (TextView) rootView.findViewById(R.id.leaguetitle);
        leagueTitle.setText(AppSettings.selectedLeague);

        setupListView();

        if (AppSettings.adsDisabled) {
            adManager.hideBanner();
        }

        return rootView;
    }

    @SuppressLint("InlinedApi")
    public void refreshData()
    {
        // On API 23 and later, only one missing permission is requested per call, with request
        // code 517, and the method returns without loading.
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

        // Offline, the dialog offers enable, retry and cancel, and no load starts.
        if(!connected) showErrorDialog(resString(R.string.dataservices), resString(R.string.accessinternet), R.drawable.ic_launcher);
        else {
            if (!AppSettings.adsDisabled) {
                try {
                    // Display an interstitial
                    if (AppSettings.selectedTab == 1) {
                        adManager.loadInterstitial(context);
                    }
                } catch (Exception ex) {}

                try { adManager.loadBanner(); } catch (Exception ex) {}
            }
            else {
                adManager.hideBanner();
            }

            // startLoad swallows its own exceptions, and this outer guard adds a second layer.
            try { startLoad(); } catch (Exception e) {}
        }
    }

    public Scores_Fragment() { refreshing = false; }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
        settings = new PreferenceStore(context);
        networkHelper = new NetworkHelper(context);
        database = new DatabaseHelper(context);
        teamPairs = new ArrayList();
        scoreValues = new ArrayList();
        // The alarm values are read once per attach, so later changes to the Main_Activity fields
        // do not reach this fragment until it attaches again.
        sourceId = Main_Activity.alarmMatchNo;
        matchDay = Main_Activity.alarmMatches;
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
                refreshing = true;
                // The timer is cancelled before the refresh, so a countdown that is running cannot
                // overlap the manual reload.
                try { refreshTimer.cancel(); }catch(Exception e) {}
                refreshData();
                break;
            default:
                taken = false;
                break;
        }

        return taken;
    }

    @Override
    public boolean b(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int listPosition = info.position;

        // The match text must contain " vs " and the score text " : ", or the [1] index below
        // throws. For example, "Home vs Away" with "2 : 1" gives "Home 2  :  1 Away\n".
        String fixture = ((ScoreEntry) adapter.getItem(listPosition)).getMatch(), scores = ((ScoreEntry) adapter.getItem(listPosition)).getScore();
        String match[] = fixture.split(" vs ");
        String score[] = scores.split(" : ");
        String scoreStr = match[0].trim() + " " + score[0].trim() + "  :  " + score[1].trim() + " " + match[1].trim() + "\n";

        switch(item.getItemId()) {
            case R.id.menu_share:
                if(scoreStr != "" && scoreStr != null)
                    networkHelper.share(resString(R.string.matchscores), scoreStr);
                return true;

            case R.id.menu_copy:
                if(scoreStr != "" && scoreStr != null)
                    networkHelper.copyToClipboard(resString(R.string.scores), scoreStr.trim());
                // Copying trims the trailing newline. Sharing keeps it.
                return true;

            default:
                return super.b(item);
        }
    }

    /**
     * Set in onCreateView. The try blocks around resume, pause and destroy absorb calls made while
     * it is still null.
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

        // Unlike the fixtures screen, there is no local-database path, so each n call that is not
        // marked refreshing goes back to the network.
        if(!refreshing)
            refreshData();
        else {
            try {
                if (!AppSettings.adsDisabled) {
                    adView.resume();
                }
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void o() {
		// Paused before the superclass call, and only when ads are enabled.
		try {
			if (!AppSettings.adsDisabled) {
				adView.pause();
			}
		} catch(Exception ex) {}

        super.o();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        MenuInflater inflater = h().getMenuInflater();
        inflater.inflate(R.menu.context_menu, menu);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Low memory stops the refresh countdown and hides any shown message.
        stopRefresh();
    }

    @Override
    public void p() {
        // The ad view, database and timer are each released with their own failure handling before
        // the superclass call. A load still running is cancelled.
        refreshing = false;
        if (loadTask != null) loadTask.cancel(true);
		try { adView.destroy(); } catch(Exception ex) {}
		try { database.close(); } catch(Exception ex) {}
        stopRefresh();

        super.p();
    }
}
