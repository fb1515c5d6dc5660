/*
 * Checks the standings screen both ways: with the league's page file present, the fragment's web
 * view gets that exact HTML as text/html, with text zoom 60 and zoom controls on; once the file is
 * deleted and the screen is reopened through fixtures, the no-data toast shows and nothing is
 * loaded.
 */
package com.belvovan.droid.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import com.belvovan.droid.*;
import java.io.File;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL;

public class StandingsTest extends AppRun {
    @Test
    public void standingsPageShownOrNoDataMessage() throws Exception {
        String page = "<table><tr><td>Everton</td><td>30</td></tr></table>";
        write("EPL", "standings.html", page);
        Main_Activity main = launch();
        main.findViewById(R.id.standingsradio).performClick();
        WebView web = ((Standings_Fragment) shown(main)).webView;
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        LoadDataWithBaseURL load = shadowOf(web).getLastLoadDataWithBaseURL();
        assertEquals(page, load.data);
        assertEquals("text/html", load.mimeType);
        assertEquals(60, web.getSettings().getTextZoom());
        assertTrue(web.getSettings().getDisplayZoomControls());

        new File(data, "EPL/standings.html").delete();
        main.findViewById(R.id.fixturesradio).performClick();
        shown(main);
        main.findViewById(R.id.standingsradio).performClick();
        // This web view comes from the fragment shown after the switch, so the load recorded on
        // the first web view cannot satisfy the assertNull below.
        WebView none = ((Standings_Fragment) shown(main)).webView;
        waitFor(() -> ShadowToast.showedToast(app.getString(R.string.nodataerror)));
        assertNull(shadowOf(none).getLastLoadDataWithBaseURL());
    }
}
