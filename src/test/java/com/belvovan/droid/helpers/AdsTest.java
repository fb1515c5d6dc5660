/*
 * Launches the main activity and reads its AdManager from a private field to check ads: a free
 * user on tab 1 gets a visible banner and a shown interstitial, and a stored subscription flag
 * turns both off.
 */
package com.belvovan.droid.helpers;

import static org.junit.Assert.*;

import android.view.View;

import com.belvovan.droid.AppRun;
import com.belvovan.droid.settings.AppSettings;
import com.google.android.gms.ads.AdListener;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class AdsTest extends AppRun {
    AdManager ads() {
        return ReflectionHelpers.getField(shown(launch()), "adManager");
    }

    @Test
    public void bannerAndTabOneInterstitialShownAndBannerHiddenOnLoadErrors() {
        AdManager ads = ads();
        View banner = ads.bannerView;
        assertEquals(1, AppSettings.selectedTab);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(ads.interstitialAd.isShowing());
        AdListener listener = ReflectionHelpers.getField(ads, "bannerListener");
        // Each round reports a load first so the banner is visible again; codes 0 to 3 then hide
        // it, while 4 leaves it shown.
        for (int code = 0; code <= 4; code++) {
            listener.onAdLoaded();
            listener.onAdFailedToLoad(code);
            assertEquals(code < 4 ? View.GONE : View.VISIBLE, banner.getVisibility());
        }
    }

    @Test
    public void subscriberSeesNoAds() {
        // Stored before ads() launches the activity, so the flag is already there when the
        // activity sets up its ads.
        new PreferenceStore(app).putInt("inappservice", 1);
        AdManager ads = ads();
        assertTrue(AppSettings.adsDisabled);
        assertEquals(View.GONE, ads.bannerView.getVisibility());
        assertNull(ads.interstitialAd);
    }
}
