package com.velronia.smartvpn.Ads;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.velronia.smartvpn.Application;

import config.AppConfig;
import j3.ScreenCallbacks;

/** The app-open ad that the splash shows before the main screen. */
public class Vpn_SplashOpenAds {
    /**
     * Static, so the splash can ask for it later; set only once the load succeeds.
     */
    public static AppOpenAd appOpenAd = null;
    public static boolean adsPaused = false;
    public static boolean skipAd = false;

    public Vpn_SplashOpenAds(Application application) {
        // Each new loader clears the flag from an earlier failed load.
        skipAd = false;
        AppOpenAd.load(application, AppConfig.appOpenSplashAdId, new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // No ad to wait for: the splash goes straight on.
                        skipAd = true;
                    }
                });
    }

    public static boolean isAdAvailable() {
        return appOpenAd != null;
    }

    /** Shows the ad unless the splash is paused; the main screen opens once it is dismissed. */
    public static void showAd(final Activity activity) {
        // Returns silently with nothing shown, so the caller must go on to the main screen itself.
        if (adsPaused || !isAdAvailable()) {
            return;
        }
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Cleared first so the same ad is never shown twice.
                appOpenAd = null;
                ((ScreenCallbacks) activity).openMainActivity();
            }
        });
        appOpenAd.show(activity);
    }
}
