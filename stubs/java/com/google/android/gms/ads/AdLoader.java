// Stand-in for the Google Mobile Ads SDK, which no registry here serves: a plain ad service
// with only the members this app calls (the README names it).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

/** Loads native ads: the ad goes to the native-ad listener, a failed load to the AdListener. */
public class AdLoader {
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        this.adUnitId = builder.adUnitId;
        this.nativeAdListener = builder.nativeAdListener;
        this.adListener = builder.adListener;
    }

    /**
     * The request is ignored; unlike the real SDK, the ad loads whenever the ad unit id is
     * non-empty.
     */
    public void loadAd(AdRequest request) {
        StandInAd.load(adUnitId, new AdLoadCallback<NativeAd>() {
            @Override
            public void onAdLoaded(NativeAd ad) {
                nativeAdListener.onNativeAdLoaded(ad);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(error);
                }
            }
        }, new NativeAd(adUnitId));
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
