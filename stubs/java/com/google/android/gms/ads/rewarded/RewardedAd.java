// Stand-in for the Google Mobile Ads SDK, which no registry here serves: a plain ad service
// with only the members this app calls (the README names it).
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandInAd;

/** A rewarded ad: shown, it hands its reward to the listener, then is dismissed. */
public class RewardedAd extends StandInAd {
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        load(adUnitId, callback, new RewardedAd());
    }

    public void show(Activity activity, final OnUserEarnedRewardListener listener) {
        // Always rewards; real rewards need the ad watched.
        showFullScreen(new Runnable() {
            @Override
            public void run() {
                listener.onUserEarnedReward(new RewardItem() {
                });
            }
        });
    }
}
