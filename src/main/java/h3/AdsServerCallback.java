/*
 * Reads the JSON body of the ad settings request into AppConfig's ad unit ids and its update and
 * splash flags, and into AdsHelper's interstitial limits. Values read through save and saveInt are
 * also written to configHelper under the same JSON key, with the activity as context. Values read
 * only through text stay in memory for this run. Both outcomes end by clearing
 * AdsConfig.isLoading.
 */
package h3;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velronia.smartvpn.Activity.SplashActivity;

import config.AppConfig;
import helper.AdsHelper;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Takes the app's ad settings from the ads-config server into AppConfig and AdsHelper. The values
 * that SplashActivity reads back on later launches are kept in configHelper under their keys. A
 * failed request leaves the settings as they were and the launch goes on.
 */
public class AdsServerCallback implements Callback<JsonObject> {
    public SplashActivity activity;

    public AdsServerCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        JsonObject data = response.body();
        if (response.isSuccessful() && data != null) {
            AppConfig.appOpenAdId = save(data, "google_appopen");
            AppConfig.appOpenSplashAdId = save(data, "google_appopensplash");
            AppConfig.interstitialAdId = save(data, "google_interstitial");
            AppConfig.interstitialExtraAdId = save(data, "google_interstitial_extra");
            AppConfig.bannerAdId = save(data, "google_banner");
            AppConfig.bannerExtraAdId = save(data, "google_banner_extra");
            AppConfig.nativeAdId = save(data, "google_native");
            AppConfig.nativeExtraAdId = save(data, "google_native_extra");
            AppConfig.nativeBannerAdId = save(data, "google_native_banner");
            AppConfig.nativeBannerExtraAdId = save(data, "google_native_banner_extra");
            AppConfig.backupNativeAdId = text(data, "google_native_backup");
            AppConfig.exitAdId = text(data, "google_exit_native");
            AppConfig.exitAdFallbackId = text(data, "google_exit_native_extra");
            AppConfig.disconnectAdId = text(data, "google_disconnect_native");
            AppConfig.disconnectAdFallbackId = text(data, "google_disconnect_native_extra");
            AppConfig.rewardedAdId = text(data, "google_rewarded");
            AppConfig.updateAvailable = text(data, "update_required");
            AppConfig.externalUrl = text(data, "update_url");
            AppConfig.showAdOnSplash = text(data, "show_ad_on_splash");
            AppConfig.adsOnLaunch = text(data, "ads_on_launch");

            AdsHelper.maxInterAdsShow = saveInt(data, "ginter_max_inter_ads_show");
            AdsHelper.interGapMillis = saveInt(data, "ginter_gapbetweentwointer");
            AdsHelper.interCountDownTimer = saveInt(data, "ginter_CountDownTimer");
            // A missing "firsttime" key gives false.
            AdsHelper.firstTimeLaunch = data.has("firsttime") && data.get("firsttime").getAsBoolean();
            AppConfig.configHelper.putBoolean(activity, "firsttime", AdsHelper.firstTimeLaunch);
            // This is written only after a usable body, so it marks that the settings were saved
            // at least once.
            AppConfig.configHelper.putBoolean(activity, "firsttime_load", true);
        }
        // Cleared whether or not the body was usable, so the flag never stays set after a reply.
        AdsConfig.isLoading = false;
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        AdsConfig.isLoading = false;
    }

    private static String text(JsonObject data, String key) {
        JsonElement value = data.get(key);
        // A missing key or a JSON null gives "", so these fields are never set to null here.
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private String save(JsonObject data, String key) {
        String value = text(data, key);
        // putString applies in the background, and the value is returned for use right away.
        AppConfig.configHelper.putString(activity, key, value);
        return value;
    }

    private int saveInt(JsonObject data, String key) {
        // A missing key gives 0; with maxInterAdsShow at 0, AdsHelper's count check lets no
        // interstitial through.
        int value = data.has(key) ? data.get(key).getAsInt() : 0;
        AppConfig.configHelper.putInt(activity, key, value);
        return value;
    }
}
