/*
 * Robolectric tests of the launch path through the splash: the server list fetch, the splash's
 * app-open ad, the no-network dialog and its retry, the forced update dialog, a failed ad-settings
 * request, the decryption round trip and a launch without a stored key. Each test gets a fresh
 * Host whose stub server answers the app's requests and is stopped after it.
 */
package com.velronia.smartvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.velronia.smartvpn.Activity.MainActivity;
import com.velronia.smartvpn.Activity.SplashActivity;
import com.velronia.smartvpn.Ads.Vpn_SplashOpenAds;
import com.velronia.smartvpn.Model.Server;

import java.net.ServerSocket;
import java.security.GeneralSecurityException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import config.AppConfig;
import h3.AdsConfig;
import network.ApiClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Sets the shadow ConnectivityManager's active network to a connected Wi-Fi network when up is
     * true, and to null, meaning no network, when it is false.
     */
    private void setNetwork(boolean up) {
        ConnectivityManager manager = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void splashFetchesTheServerListAndOpensTheMainScreen() throws Exception {
        // launchToMain waits for the ad settings and the server list, runs the splash timer and
        // checks that the main screen starts next.
        host.launchToMain();
        List<String> names = new ArrayList<>();
        for (Server server : SplashActivity.serverList) {
            names.add(server.getCountry());
        }
        // The list keeps the order the stub server sends the countries in.
        assertEquals(List.of("USA", "Canada", "Singapore", "Germany", "Japan", "France"), names);
        assertEquals("https://us.vpn.example:443", SplashActivity.serverList.get(0).getIPLink());
    }

    @Test
    public void splashShowsItsAppOpenAdBeforeTheMainScreen() throws Exception {
        // Ad settings kept from an earlier launch name the splash ad.
        AppConfig.configHelper.putBoolean(host.app, "firsttime_load", true);
        AppConfig.configHelper.putString(host.app, "google_appopensplash", "stub-app-open-splash");
        host.launch();
        // launch waits for the ad settings to finish loading, so the splash ad has been loaded by
        // this point.
        assertTrue(Vpn_SplashOpenAds.isAdAvailable());
        host.advance(Duration.ofSeconds(12));
        host.startNext(MainActivity.class);
        // Once the main screen has started the splash ad reference is cleared, so the ad is used
        // up rather than kept.
        assertNull(Vpn_SplashOpenAds.appOpenAd);
    }

    @Test
    public void withoutNetworkTryAgainGoesOnOnceTheNetworkIsUp() throws Exception {
        setNetwork(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With no network the splash stops at this dialog instead of loading.
        assertTrue(splash.internetDialog.isShowing());
        splash.internetDialog.findViewById(R.id.try_again).performClick();
        // Trying again while the network is still down keeps the dialog open.
        assertTrue(splash.internetDialog.isShowing());

        setNetwork(true);
        splash.internetDialog.findViewById(R.id.try_again).performClick();
        // With the network back, the same button closes the dialog and the launch goes on.
        assertFalse(splash.internetDialog.isShowing());
        // Only the ad settings are awaited here; the main screen must still open after the timer.
        host.waitFor(() -> !AdsConfig.isLoading);
        host.advance(Duration.ofSeconds(12));
        host.startNext(MainActivity.class);
    }

    @Test
    public void updateRequiredShowsTheUpdateDialogWhoseButtonOpensTheLink() throws Exception {
        // Flips the flag in the stub's ad settings; replace matches this exact spacing only, so if
        // the stub's text differs nothing changes and the dialog check below fails.
        host.server.adsConfig = host.server.adsConfig.replace("\"update_required\": \"no\"", "\"update_required\": \"yes\"");
        SplashActivity splash = host.launch();
        host.advance(Duration.ofSeconds(12));
        assertTrue(splash.updateDialog.isShowing());
        // While the update dialog is up, no activity has been started, so the main screen stays
        // closed.
        assertNull(host.shadowApp.peekNextStartedActivity());
        splash.updateDialog.findViewById(R.id.btnUpdateApp).performClick();
        // The button opens the store page with an ACTION_VIEW intent.
        Intent opened = host.shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.velronia.smartvpn", opened.getDataString());
    }

    @Test
    public void aFailedAdSettingsRequestDoesNotStopTheLaunch() throws Exception {
        // Binding port 0 takes a free port, and closing the socket right away leaves an address
        // that refuses connections.
        try (ServerSocket closed = new ServerSocket(0)) {
            AppConfig.adsServerUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        host.launchToMain();
        assertEquals("no", AppConfig.updateAvailable);
        // The defaults stay in place, so nothing from the failed request was stored.
        assertFalse(AppConfig.configHelper.getBoolean(host.app, "firsttime_load"));
    }

    @Test
    public void decryptUndoesTheServersEncryptionOnlyWithItsKey() throws Exception {
        // Encrypts with the stub server's scheme under the same key that Host stores on the
        // device.
        String body = StubServer.encrypt("{\"Data\":[]}", Host.KEY);
        assertEquals("{\"Data\":[]}", ApiClient.decrypt(body, Host.KEY));
        try {
            // A wrong key either throws or yields different text; the test accepts both outcomes.
            assertNotEquals("{\"Data\":[]}", ApiClient.decrypt(body, "another key"));
        } catch (GeneralSecurityException expected) {
            // A wrong key mostly fails the padding check.
        }
    }

    @Test
    public void aFirstLaunchWithoutAStoredKeyGoesOnWithoutAServerList() throws Exception {
        // Without a stored key the splash has no key to decrypt the server list with.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().remove("Key").commit();
        // An installed app is signed; Robolectric's package has no signature of its own.
        shadowOf(host.app.getPackageManager()).getInternalMutablePackageInfo(host.app.getPackageName()).signatures =
                new android.content.pm.Signature[] {new android.content.pm.Signature("0123456789abcdef")};
        // Built without the launcher intent, unlike Host.launch, and without waiting for a server
        // list.
        Robolectric.buildActivity(SplashActivity.class).setup();
        host.waitFor(() -> !AdsConfig.isLoading);
        host.advance(Duration.ofSeconds(12));
        host.startNext(MainActivity.class);
        // The main screen opens even though the list stayed empty.
        assertTrue(SplashActivity.serverList.isEmpty());
    }
}
