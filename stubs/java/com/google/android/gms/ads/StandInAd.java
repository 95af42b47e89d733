// Stand-in for the Google Mobile Ads SDK, which no registry here serves: a plain ad service
// with only the members this app calls (the README names it).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * What the stand-in's full-screen ads share. An ad loads for a non-empty ad unit id and fails to
 * load for an empty one; a shown ad reports shown, then dismissed. Callbacks arrive on the main
 * looper, as the real SDK's do.
 */
public abstract class StandInAd {
    private FullScreenContentCallback fullScreenContentCallback;

    public static <T> void load(final String adUnitId, final AdLoadCallback<T> callback, final T ad) {
        post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    callback.onAdFailedToLoad(new LoadAdError("No ad unit id"));
                } else {
                    callback.onAdLoaded(ad);
                }
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    // Shown, then what the ad hands over while it is up (a reward), then dismissed.
    protected void showFullScreen(final Runnable whileShown) {
        final FullScreenContentCallback callback = fullScreenContentCallback;
        // Nothing appears on screen; the real SDK dismisses only when the user closes the ad.
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAdShowedFullScreenContent();
                }
                if (whileShown != null) {
                    whileShown.run();
                }
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
    }
}
