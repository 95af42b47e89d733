/*
 * Registers itself for the lifecycle of every activity and loads one app-open ad as soon as it is
 * built, keeping it in appOpenAd. startedActivities goes up on each start and down on each stop,
 * so it reaches 1 only when the app comes back from having no started activity, and that is the
 * one moment an ad may show. isShowingAd and isSplashActive are static, so they are shared through
 * the class, and instance points at the last manager built.
 */
package com.velronia.smartvpn.Ads;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.velronia.smartvpn.Application;

import config.AppConfig;

/**
 * Shows an app-open ad when the app comes back to the front, except while the splash is up or
 * another such ad is showing, and loads the next one once it is dismissed.
 */
public class Vpn_AppOpenManagerNew implements android.app.Application.ActivityLifecycleCallbacks {
    public static Vpn_AppOpenManagerNew instance;
    public static boolean isShowingAd = false;
    public static boolean isSplashActive = false;
    public Application application;
    public AppOpenAd appOpenAd;
    /**
     * Example: A starts (1, an ad may show), B starts (2), A stops (1); no ad shows, because the
     * check runs only on a start.
     */
    public int startedActivities = 0;

    public Vpn_AppOpenManagerNew(Application application) {
        instance = this;
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        fetchAd();
    }

    public void fetchAd() {
        AppOpenAd.load(application, AppConfig.appOpenAdId, new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                    }

                    // A failed load leaves appOpenAd as it was, so after a dismissal it stays null
                    // and the next return to the front shows nothing.
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                    }
                });
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        if (startedActivities == 1 && !isSplashActive && !isShowingAd && appOpenAd != null) {
            // Set before show so the check stays false until the dismissal callback clears it.
            isShowingAd = true;
            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Each AppOpenAd is shown once, so it is dropped here and a new one is fetched
                    // for the next return.
                    appOpenAd = null;
                    isShowingAd = false;
                    fetchAd();
                }
            });
            appOpenAd.show(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
