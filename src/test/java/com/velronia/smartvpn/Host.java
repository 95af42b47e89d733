package com.velronia.smartvpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.openconnect.core.OpenVpnService;

import com.velronia.smartvpn.Activity.MainActivity;
import com.velronia.smartvpn.Activity.SplashActivity;
import com.velronia.smartvpn.Ads.Vpn_AppOpenManagerNew;
import com.velronia.smartvpn.Ads.Vpn_SplashOpenAds;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import config.AppConfig;
import h3.AdsConfig;
import helper.AdsHelper;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowVpnService;
import stubserver.StubServer;

/**
 * Plays Android's part for the app under Robolectric: the stub server stands for the app's servers,
 * the key is stored as on a phone that had one, the VPN service is bound and started when the app
 * asks, and the main looper is advanced.
 */
public class Host {
    public static final String KEY = "local-stub-key";
    public final Application app = (Application) RuntimeEnvironment.getApplication();
    public final ShadowApplication shadowApp = shadowOf(app);
    public final StubServer server;
    public final OpenVpnService vpn;

    public Host() throws Exception {
        // Robolectric keeps static fields from test to test; a new process starts with these.
        AppConfig.adsInitialized = false;
        AppConfig.appOpenSplashAdId = "";
        AppConfig.updateAvailable = "no";
        AppConfig.connectStartTime = 0L;
        AdsHelper.interAdsShown = 0;
        AdsHelper.lastInterAdTime = 0L;
        Vpn_SplashOpenAds.appOpenAd = null;
        Vpn_AppOpenManagerNew.instance = null;
        SplashActivity.mainActivityLaunched = false;
        MainActivity.isPaused = false;
        MainActivity.isBackgroundDisconnectPending = false;
        MainActivity.disconnectToastShown = false;

        // The stub server is built with KEY, the same key stored below as the app's, so the app
        // can decrypt its answers.
        server = new StubServer(KEY);
        AppConfig.adsServerUrl = server.url("/firebase/api/");
        AppConfig.serverListUrl = server.url("/vpnservers/v2/");
        // commit() writes synchronously, so the key is in place before any activity starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("Key", KEY).commit();
        // The user has let the app make VPN connections.
        ShadowVpnService.setPrepareResult(null);
        vpn = Robolectric.buildService(OpenVpnService.class).create().get();
        // Every bind then gets this one service's binder, so the app and the tests work on the
        // same OpenVpnService.
        shadowApp.setComponentNameAndServiceForBindService(
                new ComponentName(app, OpenVpnService.class), vpn.onBind(null));
    }

    /** Runs what is due on the main looper, and the services the app started. */
    public void idle() {
        // Each start request is delivered to the one vpn instance. The looper is idled again
        // afterwards, since handling a start may post more work.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        while ((started = shadowApp.getNextStartedService()) != null) {
            vpn.onStartCommand(started, 0, 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public void advance(Duration duration) {
        // idleFor moves the looper clock and runs what falls due, and idle() then handles services
        // started meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        idle();
    }

    /** Waits, in real time, for the servers' answers to reach the main looper. */
    public void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 s, before giving up.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        // Checked once more so that a condition met on the last round still passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Launches the app as its launcher icon does, once the servers have answered. */
    public SplashActivity launch() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        waitFor(() -> !AdsConfig.isLoading && !SplashActivity.serverList.isEmpty());
        return splash;
    }

    /** Follows the launch past the splash's timer into the main screen. */
    public MainActivity launchToMain() throws InterruptedException {
        launch();
        advance(Duration.ofSeconds(12));
        return startNext(MainActivity.class);
    }

    /** Starts the activity that the app asked for next, which must be of this class. */
    public <T extends Activity> T startNext(Class<T> type) {
        Intent intent = shadowApp.getNextStartedActivity();
        // getNextStartedActivity consumes the request, so a wrong or missing start fails here and
        // is not seen again.
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        // Built from the app's own intent, so that its extras reach the activity.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    public void stop() {
        server.stop();
    }
}
