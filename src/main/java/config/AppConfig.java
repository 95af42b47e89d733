package config;

/**
 * The app's settings. The ad unit ids and the update and splash-ad flags come from the ads-config
 * server (h3.AdsServerCallback); the ids that SplashActivity reads back on later launches are kept
 * in configHelper too.
 */
public class AppConfig {
    // The two servers the app talks to. Runs and tests point these at a local server.
    public static String adsServerUrl = "http://203.0.113.20/firebase/api/";
    public static String serverListUrl = "https://203.0.113.10:8080/vpnservers/v2/";

    // One settings store under the two names the screens use.
    public static final PreferenceHelper prefs = new PreferenceHelper(null);
    /**
     * The same object as prefs; built with no context, so call only the methods that take one.
     */
    public static final PreferenceHelper configHelper = prefs;

    // Free minutes at start, minutes added by a rewarded ad, and the wait before the next ad.
    public static int freeMinutes = 30;
    public static int adMinutes = 10;
    public static int adIntervalMinutes = 5;
    public static long connectStartTime = 0L;

    public static boolean adsInitialized = false;
    public static boolean hasShownLaunchAd = false;
    public static boolean skipSplashAd = false;
    public static String updateAvailable = "no";
    /**
     * String flags hold the settings' text and stay "no" until settings arrive.
     */
    public static String showAdOnSplash = "no";
    public static String adsOnLaunch = "no";
    public static String externalUrl = "";

    /**
     * Empty until the ad settings arrive or SplashActivity restores them from configHelper.
     */
    public static String appOpenAdId = "";
    public static String appOpenSplashAdId = "";
    public static String interstitialAdId = "";
    public static String interstitialExtraAdId = "";
    public static String bannerAdId = "";
    public static String bannerExtraAdId = "";
    public static String nativeAdId = "";
    public static String nativeExtraAdId = "";
    public static String nativeBannerAdId = "";
    public static String nativeBannerExtraAdId = "";
    public static String backupNativeAdId = "";
    public static String exitAdId = "";
    public static String exitAdFallbackId = "";
    public static String disconnectAdId = "";
    public static String disconnectAdFallbackId = "";
    public static String rewardedAdId = "";
}
