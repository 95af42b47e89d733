/*
 * Robolectric tests of the main screen, each reached through a fresh Host and launchToMain in
 * setup. They cover the free-time display and its reset, connecting and disconnecting through the
 * bound VPN service, time running out and the report and dialog that follow, the rewarded ad that
 * adds minutes and its wait, the drawer's intents, the exit dialog and the native ad fallback. The
 * connect helper is shared by several tests and always expects the connected screen to open next.
 */
package com.velronia.smartvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import com.velronia.smartvpn.Activity.ConnectedActivity;
import com.velronia.smartvpn.Activity.DisconnectActivity;
import com.velronia.smartvpn.Activity.MainActivity;

import java.time.Duration;

import config.AppConfig;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Host host;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        main = host.launchToMain();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Reads the text of a view by id; the id must belong to a TextView, or the cast fails.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return text(main, id);
    }

    /**
     * Host.idle passes each service the app started to the VPN service's onStartCommand, so after
     * it the connection is up and the connected screen has been asked for.
     */
    private void connect() {
        main.findViewById(R.id.disconnect_button).performClick();
        host.idle();
        host.startNext(ConnectedActivity.class);
    }

    @Test
    public void mainScreenShowsFreeTimeAServerAndTheAdOffer() {
        // A fresh start gives 30 minutes of free time.
        assertEquals("30 min, 0 sec left.", text(R.id.remainning_time));
        assertEquals("Watch ads to add 10 Minutes free.", text(R.id.txt_ads_free_time));
        String server = text(R.id.select_server_name);
        assertEquals(MainActivity.selectedCountry, server);
        connect();
        // The next start restores the server that was connected.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A new main activity shows the same server name as the one that was connected.
        assertEquals(server, text(again, R.id.select_server_name));
    }

    @Test
    public void freeTimeIsResetAtStartUnlessMoreWasEarned() {
        // remaining_time is stored in milliseconds: 40 × 60 × 1000 = 2,400,000.
        AppConfig.prefs.putLong(main, "remaining_time", 40 * 60 * 1000L);
        MainActivity earned = Robolectric.buildActivity(MainActivity.class).setup().get();
        // More than the default 30 minutes was stored, so the start keeps it.
        assertEquals("40 min, 0 sec left.", text(earned, R.id.remainning_time));
        AppConfig.prefs.putLong(main, "remaining_time", 5 * 60 * 1000L);
        MainActivity reset = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Five minutes is below the default, so the start resets it to 30 minutes.
        assertEquals("30 min, 0 sec left.", text(reset, R.id.remainning_time));
        // minus_time is kept in seconds: 30 × 60 = 1800.
        assertEquals(1800L, AppConfig.prefs.getLong(main, "minus_time"));
    }

    @Test
    public void aTapBeforeTheServiceIsBoundConnects() {
        // The service is handed over on the looper's next turn, after the screen is up.
        MainActivity early = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
        // Right after resume the service has not been handed over yet.
        assertNull(early.vpnService);
        early.findViewById(R.id.disconnect_button).performClick();
        host.idle();
        // The tap made before binding still ends in a connection once the looper runs.
        assertEquals("Connected", text(early, R.id.txt_connect));
    }

    @Test
    public void connectsAndDisconnects() throws Exception {
        connect();
        assertEquals("Connected", text(R.id.txt_connect));
        assertEquals(MainActivity.selectedCountry, text(R.id.select_server_name));
        host.advance(Duration.ofSeconds(3));
        // 30:00 minus 3 seconds is 29 min 57 sec; the prefix leaves room for a second either way.
        assertTrue(text(R.id.remainning_time).startsWith("29 min, 5"));
        // The stub connection carries no traffic, so the counter stays at zero.
        assertEquals("0.0 MB", text(R.id.upload_data));
        // The connection time is wall-clock time, which Robolectric's looper does not advance.
        Thread.sleep(1000);
        host.advance(Duration.ofSeconds(1));
        // One real second plus one looper tick shows the first second of connection time.
        assertEquals("00:00:01", text(R.id.connection_time));

        main.findViewById(R.id.txt_connect).performClick();
        // Tapping the status text opens the disconnect dialog; cancel keeps the connection.
        main.disconnectDialog.findViewById(R.id.cancel).performClick();
        host.idle();
        // The test expects 5 from b() while still connected and 6 after a real disconnect.
        assertEquals(5, main.vpnService.b());
        main.findViewById(R.id.disconnect_button).performClick();
        main.disconnectDialog.findViewById(R.id.disConnect).performClick();
        host.idle();
        assertEquals("Not Connected", text(R.id.txt_connect));
        assertEquals(6, main.vpnService.b());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void freeTimeRunningOutDisconnectsAndNoConnectionIsMadeWithoutTime() {
        connect();
        // One second past the 30 minutes makes sure the countdown has gone past zero.
        host.advance(Duration.ofMinutes(30).plusSeconds(1));
        assertEquals(6, main.vpnService.b());
        assertEquals("0 min, 0 sec left.", text(R.id.remainning_time));
        assertTrue(main.closeDisconnectDialog.isShowing());
        // The dialog opens at a readable width (native graphics measure its text for real).
        int screenWidth = main.getResources().getDisplayMetrics().widthPixels;
        assertTrue(main.closeDisconnectDialog.getWindow().getDecorView().getWidth() >= screenWidth / 2);
        // Running out of time also starts the disconnect report screen.
        DisconnectActivity report = host.startNext(DisconnectActivity.class);
        assertEquals("0.0 MB", text(report, R.id.data_usage));
        // The duration is two pairs of digits, such as 30:00.
        assertTrue(text(report, R.id.duration).matches("\\d\\d:\\d\\d"));
        main.closeDisconnectDialog.findViewById(R.id.ok_dialog).performClick();
        assertFalse(main.closeDisconnectDialog.isShowing());

        main.findViewById(R.id.disconnect_button).performClick();
        // With no time left a tap starts no service, so no connection is made.
        assertNull(host.shadowApp.peekNextStartedService());
    }

    @Test
    public void watchingAnAdAddsMinutesAndTheNextAdWaits() {
        // The real id is saved so it can be restored; an empty id makes the rewarded load fail.
        String rewardedAdId = AppConfig.rewardedAdId;
        AppConfig.rewardedAdId = "";
        main.findViewById(R.id.lin_watch_ads).performClick();
        main.watchAdsDialog.findViewById(R.id.txt_watch_ads).performClick();
        host.idle();
        assertFalse(main.adsLoadingDialog.isShowing());
        assertEquals("Ad failed to load, please try again later.", ShadowToast.getTextOfLatestToast());
        // A failed ad adds no time.
        assertEquals("30 min, 0 sec left.", text(R.id.remainning_time));

        AppConfig.rewardedAdId = rewardedAdId;
        // open_ads is a second way into the same watch-ads dialog.
        main.findViewById(R.id.open_ads).performClick();
        TextView watch = main.watchAdsDialog.findViewById(R.id.txt_watch_ads);
        assertTrue(watch.isEnabled());
        watch.performClick();
        // The loading dialog is up until the looper delivers the ad.
        assertTrue(main.adsLoadingDialog.isShowing());
        host.idle();
        assertFalse(main.adsLoadingDialog.isShowing());
        // The reward adds 10 minutes: 30 + 10 = 40.
        assertEquals("40 min, 0 sec left.", text(R.id.remainning_time));
        // 40 minutes in seconds: 40 × 60 = 2400.
        assertEquals(2400L, AppConfig.prefs.getLong(main, "minus_time"));

        main.findViewById(R.id.open_ads).performClick();
        watch = main.watchAdsDialog.findViewById(R.id.txt_watch_ads);
        // Right after a reward the button is disabled and the countdown row is shown.
        assertFalse(watch.isEnabled());
        assertEquals(View.VISIBLE, main.watchAdsDialog.findViewById(R.id.timer_lin).getVisibility());
        host.advance(Duration.ofMinutes(AppConfig.adIntervalMinutes));
        // After adIntervalMinutes of looper time the button is enabled again.
        assertTrue(watch.isEnabled());
    }

    @Test
    public void drawerOpensAndSendsRateShareAndPrivacyIntents() {
        main.findViewById(R.id.open_drawer).performClick();
        // One second of looper time covers the drawer's open animation.
        host.advance(Duration.ofSeconds(1));
        // Nothing draws under Robolectric: the slide is finished as a frame would finish it.
        main.drawerLayout.computeScroll();
        host.idle();
        assertTrue(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        main.findViewById(R.id.rateapp).performClick();
        assertEquals("market://details?id=com.velronia.smartvpn", host.shadowApp.getNextStartedActivity().getDataString());
        main.findViewById(R.id.shareapp).performClick();
        // Share goes through a chooser, whose EXTRA_INTENT extra carries the actual share intent.
        Intent share = host.shadowApp.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Browse safely with SmartVPN"));
        main.findViewById(R.id.privacyPolicy).performClick();
        assertEquals("https://privacy-policy.example/policy.html", host.shadowApp.getNextStartedActivity().getDataString());
    }

    @Test
    public void backShowsTheExitDialogWithNoRateAndExit() {
        main.onBackPressed();
        // The exit dialog appears after a short delay, so 500 ms are run first.
        host.advance(Duration.ofMillis(500));
        assertTrue(main.exitDialog.isShowing());
        main.exitDialog.findViewById(R.id.no_).performClick();
        assertFalse(main.exitDialog.isShowing());
        // No closes the dialog and leaves the activity running.
        assertFalse(main.isFinishing());

        main.onBackPressed();
        host.advance(Duration.ofMillis(500));
        main.exitDialog.findViewById(R.id.rateus).performClick();
        // Rate opens the store link and leaves the dialog open.
        assertEquals("market://details?id=com.velronia.smartvpn", host.shadowApp.getNextStartedActivity().getDataString());
        main.exitDialog.findViewById(R.id.delete_).performClick();
        // The exit button finishes the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void aNativeAdThatFailsIsRetriedOnceWithItsFallback() {
        String exitAdId = AppConfig.exitAdId;
        // An empty exit ad id during this activity's creation makes the first native load fail;
        // the real id is put back afterwards.
        AppConfig.exitAdId = "";
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        host.idle();
        AppConfig.exitAdId = exitAdId;
        FrameLayout placeholder = other.exitAdPlaceholder;
        // The failed slot is filled once, by the fallback unit named in the stub ad's body.
        assertEquals(1, placeholder.getChildCount());
        assertEquals("Ad unit stub-exit-native-extra", ((TextView) placeholder.findViewById(R.id.ad_body)).getText().toString());
        // The disconnect ad slot is still shown alongside it.
        assertEquals(View.VISIBLE, other.disconnectAdPlaceholder.getVisibility());
    }
}
