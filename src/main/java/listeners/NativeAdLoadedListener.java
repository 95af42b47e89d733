/*
 * Swaps each newly loaded native ad into MainActivity's exit slot, keeping the activity's nativeAd
 * field pointed at the ad on screen.
 */
package listeners;

import android.view.View;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.velronia.smartvpn.Activity.MainActivity;
import com.velronia.smartvpn.R;

/** Puts the exit dialog's native ad in its place, as the disconnect area's ad is shown. */
public class NativeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener {
    public MainActivity activity;

    public NativeAdLoadedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNativeAdLoaded(NativeAd ad) {
        // The old ad is destroyed before it is replaced, so its resources are released.
        if (activity.nativeAd != null) {
            activity.nativeAd.destroy();
        }
        activity.nativeAd = ad;
        activity.exitAdPlaceholder.setVisibility(View.VISIBLE);
        NativeAdView adView = (NativeAdView) activity.getLayoutInflater()
                .inflate(R.layout.small_native_google_ads_layout, null);
        activity.populateNativeAdView(ad, adView);
        // Clearing first keeps exactly one ad view in the slot when ads load again.
        activity.exitAdPlaceholder.removeAllViews();
        activity.exitAdPlaceholder.addView(adView);
    }
}
