package helper;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import config.AppConfig;

/**
 * Interstitial ads. At most maxInterAdsShow are shown in a run of the app, and showAd keeps
 * interGapMillis between two of them; the ads at launch and on exit are held back by the count
 * alone. The ad settings set these values (SplashActivity).
 */
public class AdsHelper {
    public static int maxInterAdsShow = 0;
    public static int interGapMillis = 0;
    public static int interCountDownTimer = 0;
    public static boolean firstTimeLaunch = false;
    public static int interAdsShown = 0;
    /**
     * 0 lets the first ad pass any gap, since now minus 0 exceeds every gap.
     */
    public static long lastInterAdTime = 0L;

    /**
     * Example: with a 60000 gap and the last ad at time t, the next may load from t + 60000.
     */
    public static void showAd(Activity activity) {
        show(activity, interGapMillis);
    }

    /**
     * A gap of 0 leaves only the count limit.
     */
    public static void showInitialAd(Activity activity) {
        show(activity, 0);
    }

    public static void showExitAd(Activity activity) {
        show(activity, 0);
    }

    private static void show(Activity activity, long gapMillis) {
        // Checked when the load starts; the count and time change only when an ad loads.
        if (interAdsShown < maxInterAdsShow && System.currentTimeMillis() - lastInterAdTime >= gapMillis) {
            load(activity, AppConfig.interstitialAdId, true);
        }
    }

    // A failed load is tried once more with the extra ad unit.
    private static void load(final Activity activity, String adUnitId, final boolean retry) {
        InterstitialAd.load(activity, adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // Counted on load, not on request, so failed loads use none of the allowance.
                interAdsShown++;
                lastInterAdTime = System.currentTimeMillis();
                ad.show(activity);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                if (retry) {
                    // retry false stops here: at most two loads per show call.
                    load(activity, AppConfig.interstitialExtraAdId, false);
                }
            }
        });
    }
}
