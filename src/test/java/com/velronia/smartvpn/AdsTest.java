/*
 * Robolectric tests of the app's ad rules, each run against a fresh Host that resets the static
 * state Robolectric carries between tests and serves stub answers, and is stopped afterwards. They
 * check that the interstitial counter respects the time gap and ends at its maximum, that an
 * app-open ad shows when the main activity comes back to the front and is replaced by a newly
 * loaded one once it closes, and that the server screen's native ad uses the backup unit when the
 * main unit id is empty.
 */
package com.velronia.smartvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.velronia.smartvpn.Activity.MainActivity;
import com.velronia.smartvpn.Activity.ServerActivity;
import com.velronia.smartvpn.Ads.Vpn_AppOpenManagerNew;

import java.time.Duration;

import config.AppConfig;
import helper.AdsHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        // A new Host per test resets the static ad counters and timestamps, so counts start at
        // zero in every test.
        host = new Host();
    }

    @After
    public void tearDown() {
        // Stops this test's stub server so the next test's Host can start its own.
        host.stop();
    }

    @Test
    public void interstitialsKeepToTheirCountAndGap() throws Exception {
        MainActivity main = host.launchToMain();
        // The launch through the splash already shows one interstitial, so the count starts at 1
        // here.
        assertEquals(1, AdsHelper.interAdsShown);
        AdsHelper.showAd(main);
        host.idle();
        // The second request comes within the gap after the first ad, so the count stays at 1.
        assertEquals(1, AdsHelper.interAdsShown);
        // The gap the ad settings give is measured in wall-clock time.
        AdsHelper.lastInterAdTime -= AdsHelper.interGapMillis;
        AdsHelper.showAd(main);
        AdsHelper.showExitAd(main);
        host.idle();
        // With the last ad moved back by one full gap, both the ordinary and the exit ad are
        // counted: 1 + 2 = 3.
        assertEquals(3, AdsHelper.interAdsShown);
        AdsHelper.showExitAd(main);
        host.idle();
        // One more exit ad leaves the count equal to maxInterAdsShow.
        assertEquals(AdsHelper.maxInterAdsShow, AdsHelper.interAdsShown);
    }

    @Test
    public void anAppOpenAdShowsWhenTheAppComesBackToTheFront() {
        // A non-empty unit id lets the app-open manager load an ad when the main activity starts.
        AppConfig.appOpenAdId = "stub-app-open";
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        host.idle();
        AppOpenAd first = Vpn_AppOpenManagerNew.instance.appOpenAd;
        assertNotNull(first);
        // Pausing, stopping and starting the same activity is how the app coming back to the front
        // looks to the manager.
        main.pause().stop();
        main.start();
        // The flag is set during start itself, before the looper has run anything.
        assertTrue(Vpn_AppOpenManagerNew.isShowingAd);
        host.idle();
        assertFalse(Vpn_AppOpenManagerNew.isShowingAd);
        // Once the shown ad is closed on the looper, a new ad object is loaded in its place.
        assertNotSame(first, Vpn_AppOpenManagerNew.instance.appOpenAd);
    }

    @Test
    public void theServerScreensNativeAdFallsBackToTheBackupUnit() {
        // An empty main unit id forces the load onto the backup unit.
        AppConfig.nativeAdId = "";
        AppConfig.backupNativeAdId = "stub-native-backup";
        ServerActivity servers = Robolectric.buildActivity(ServerActivity.class).setup().get();
        host.advance(Duration.ofMillis(10));
        // The stub ad's body names the unit it was loaded for, so this text shows which unit was
        // used.
        assertEquals("Ad unit stub-native-backup",
                ((TextView) servers.adPlaceholder.findViewById(R.id.ad_body)).getText().toString());
    }
}
