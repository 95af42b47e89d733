/*
 * Runs the VPN app's splash screen: it gets a decryption key, loads the server list, loads the ad
 * configuration, plays an intro animation and then, after a delay, either shows an update dialog,
 * shows a splash app-open ad or opens MainActivity. onCreate either starts a BitmapDecodeTask or,
 * when a key is already stored, calls fetchServerList directly; it then calls startAppFlow once
 * the network check passes. startAppFlow posts a delayed runnable that makes the final routing
 * decision. onPause cancels that runnable and onResume posts it again or restarts the flow. Static
 * flags such as adTimeoutPending, activityPaused and serverList are shared with the listener and
 * callback classes this activity passes itself to.
 */
package com.velronia.smartvpn.Activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velronia.smartvpn.Ads.Vpn_AppOpenManagerNew;
import com.velronia.smartvpn.Ads.Vpn_SplashOpenAds;
import com.velronia.smartvpn.Application;
import com.velronia.smartvpn.Model.Server;
import com.velronia.smartvpn.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import f3.SplashAnimationEndListener;
import f3.SplashAnimationStartListener;
import f3.SplashDismissListener;
import f3.TryAgainClickListener;
import f3.UpdateButtonClickListener;
import f3.UpdateLayoutClickListener;

import h3.AdsConfig;
import helper.AdsHelper;
import h3.AdsLoadTask;
import h3.AdsServerCallback;
import helper.VpnApiService;

import config.AppConfig;

import j3.ScreenCallbacks;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import k3.BitmapDecodeTask;
import k3.BitmapPayload;

import network.ApiClient;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.appcompat.app.AppCompatActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Entry screen that implements ScreenCallbacks so the listener and callback objects created here
 * can call back into it; most of its routing state lives in static fields, so it survives the
 * activity instance.
 */
public class SplashActivity extends AppCompatActivity implements ScreenCallbacks {
    /**
     * Static flag read in onResume; when true, resuming re-posts the pending routing runnable with
     * a shorter 3000 ms delay instead of rechecking the network. It is reset to false in onCreate
     * and is not set anywhere in this class.
     */
    public static boolean adTimeoutPending = false;
    public static boolean mainActivityLaunched = false;
    public static boolean forceUpdateRequired = false;
    /**
     * Set in onPause and consumed in onResume, so the resume logic runs only after a real pause
     * and not on the first resume after onCreate.
     */
    public static boolean activityPaused = false;
    /**
     * Shared server list filled by fetchServerList; static so other screens can read it after this
     * activity finishes.
     */
    public static ArrayList<Server> serverList = new ArrayList<>();
    /**
     * handler and runnable hold the delayed routing decision from startAppFlow so that onPause can
     * cancel it and onResume can re-post it.
     */
    public Handler handler;
    public Runnable runnable;
    public Dialog internetDialog;
    public FirebaseAnalytics analytics;
    public Dialog updateDialog;
    public ImageView splashLogo;
    public ImageView splashText;
    /**
     * Decryption key passed to ApiClient.decrypt for the server-list response; taken from the
     * "Key" preference when one is stored.
     */
    public String key;
    public boolean isInternetDialogDismissed = false;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Drops the static splash ad reference so a later launch does not reuse an ad loaded for
        // this screen.
        Vpn_SplashOpenAds.appOpenAd = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_splash_screen);


        // When no "Key" preference exists, a SHA digest of the first signing certificate is
        // computed, Base64-encoded and cut to six characters. The drawable named "enc" is then
        // loaded as a bitmap and handed, with a fixed string, to BitmapDecodeTask. Otherwise the
        // stored key is used at once to fetch servers.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this);
        String originalHash = "";
        String storedKey = sharedPreferences.getString("Key", "");
        if (storedKey.isEmpty()) {
            try {
                PackageInfo packageInfo = getPackageManager()
                        .getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
                Signature[] signatures = packageInfo.signatures;
                if (signatures.length > 0) {
                    byte[] cert = signatures[0].toByteArray();
                    // "SHA" requests the SHA-1 digest from the platform's security providers; an
                    // exception in this block leaves originalHash unchanged.
                    MessageDigest md = MessageDigest.getInstance("SHA");
                    md.update(cert);
                    byte[] signatureHash = md.digest();

                    originalHash = Base64.encodeToString(signatureHash, Base64.DEFAULT);
                }
            } catch (Exception e) {
            }
            String output = originalHash.substring(0, 6);

            Bitmap bitmap = null;
            try {
                Context context = SplashActivity.this;
                Uri imageUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                        "://" + context.getPackageName() + "/drawable/enc");
                bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), imageUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            @SuppressLint("StaticFieldLeak") BitmapPayload payload = new BitmapPayload("zqbi23", bitmap);
            BitmapDecodeTask task = new BitmapDecodeTask(this); task.execute(payload);
        } else {
            key = storedKey;
            // The fetch is enqueued asynchronously, and Retrofit delivers the response later on
            // the main thread, so the serverList.clear() further down in onCreate runs before any
            // results are appended.
            fetchServerList();
        }


        // The no-internet dialog is built once per activity and reused by showInternetDialog and
        // dismissInternetDialog; its try-again button and dismiss listener both receive this
        // activity.
        internetDialog = new Dialog(this, R.style.dialog);
        internetDialog.setContentView(R.layout.check_internet);
        internetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tryAgain = internetDialog.findViewById(R.id.try_again);
        internetDialog.setOnDismissListener( new SplashDismissListener(this));

        tryAgain.setOnClickListener(new TryAgainClickListener(this, internetDialog));

        // Resets the static state left from any earlier splash instance in the same process before
        // a new flow starts.
        activityPaused = false;
        adTimeoutPending = false;
        serverList.clear();

        Vpn_SplashOpenAds.adsPaused = false;
        Vpn_AppOpenManagerNew.isSplashActive = true;

        // When the "firsttime_load" config flag is set, the ad unit IDs and the interstitial
        // pacing values (maximum count, gap, countdown) are copied from the stored config into the
        // static holders the ad classes read.
        if (AppConfig.configHelper.getBoolean(this, "firsttime_load")) {
            AppConfig.appOpenAdId = AppConfig.configHelper.getString(this, "google_appopen");
            AppConfig.appOpenSplashAdId = AppConfig.configHelper.getString(this, "google_appopensplash");
            AppConfig.interstitialAdId = AppConfig.configHelper.getString(this, "google_interstitial");
            AppConfig.interstitialExtraAdId = AppConfig.configHelper.getString(this, "google_interstitial_extra");
            AppConfig.bannerAdId = AppConfig.configHelper.getString(this, "google_banner");
            AppConfig.bannerExtraAdId = AppConfig.configHelper.getString(this, "google_banner_extra");
            AppConfig.nativeAdId = AppConfig.configHelper.getString(this, "google_native");
            AppConfig.nativeExtraAdId = AppConfig.configHelper.getString(this, "google_native_extra");
            AppConfig.nativeBannerAdId = AppConfig.configHelper.getString(this, "google_native_banner");
            AppConfig.nativeBannerExtraAdId = AppConfig.configHelper.getString(this, "google_native_banner_extra");

            AdsHelper.maxInterAdsShow = AppConfig.configHelper.getInt(this, "ginter_max_inter_ads_show");
            AdsHelper.interGapMillis = AppConfig.configHelper.getInt(this, "ginter_gapbetweentwointer");
            AdsHelper.interCountDownTimer = AppConfig.configHelper.getInt(this, "ginter_CountDownTimer");
            AdsHelper.firstTimeLaunch = AppConfig.configHelper.getBoolean(this, "firsttime");
        }

        // With no connection, the flow waits on the dialog; startAppFlow is then reached through
        // onResume or the dialog's listeners.
        if (isNetworkConnected()) {
            startAppFlow();
        } else {
            showInternetDialog();
        }
        this.analytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        this.analytics.logEvent("vpn_SplashScreenActivity", params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Vpn_SplashOpenAds.appOpenAd = null;
    }

    @Override
    public void onPause() {
        // Marks splash ads paused and cancels the pending routing runnable, so no ad or navigation
        // fires while the screen is in the background.
        super.onPause();
        Vpn_SplashOpenAds.adsPaused = true;
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
        activityPaused = true;
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        dismissInternetDialog();

    }

    @Override
    public void onResume() {
        super.onResume();
        Vpn_SplashOpenAds.adsPaused = false;
        Vpn_AppOpenManagerNew.isSplashActive = true;

        // On return from a pause: if the ad timeout is pending, the decision is re-posted with a
        // shorter 3000 ms delay, and the whole flow is restarted only if no runnable was ever
        // created. Otherwise the network is checked again and either the flow restarts or the
        // internet dialog is shown.
        if (activityPaused) {
            activityPaused = false;
            if (adTimeoutPending) {
                if (handler != null && runnable != null) {
                    dismissInternetDialog();

                    handler.postDelayed(runnable, 3000);
                } else {
                    startAppFlow();
                }
            } else {
                if (isNetworkConnected()) {
                    dismissInternetDialog();
                    startAppFlow();
                } else {
                    isInternetDialogDismissed = false;
                    showInternetDialog();
                }
            }
        }
    }

    /**
     * Records the dismissal only when the dialog was actually showing, so the flag reflects a real
     * dismissal.
     */
    public void dismissInternetDialog() {
        if (internetDialog != null && internetDialog.isShowing()) {
            internetDialog.dismiss();
            isInternetDialogDismissed = true;
        }
    }

    /**
     * Starts ad loading and the intro. It posts AdsLoadTask to the shared AdsConfig handler,
     * builds a Retrofit client for the ads server with 5-minute timeouts, and posts the package
     * name to it with AdsServerCallback handling the reply. It creates the splash app-open ad once
     * per process, plays both animations and then schedules the routing decision 12000 ms later.
     * Calling it again repeats the request and replaces handler and runnable.
     */
    public final void startAppFlow() {
        AdsConfig.isLoading = true;
        AdsConfig.analytics = FirebaseAnalytics.getInstance(this);
        Bundle loadParams = new Bundle();
        AdsConfig.analytics.logEvent("AdsServerData_LOADDATA", loadParams);
        AdsLoadTask loadTask = new AdsLoadTask();
        AdsConfig.loadTask = loadTask;
        AdsConfig.handler.post(loadTask);

        long startTime = System.currentTimeMillis();

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES) // 5 minutes timeout
                .readTimeout(5, TimeUnit.MINUTES)    // 5 minutes timeout
                .writeTimeout(5, TimeUnit.MINUTES)   // 5 minutes timeout
                .build();
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(AppConfig.adsServerUrl);
        Gson gson = new Gson();
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
        retrofitBuilder.client(client);

        Retrofit retrofit = retrofitBuilder.build();
        AdsConfig.apiService = retrofit.create(VpnApiService.class);
        // The application context is stored in the static holder rather than the activity, so the
        // callback does not keep this activity alive.
        AdsConfig.context = getApplicationContext();

        // The request body is a JSON object such as {"package_name":"<this app's package>"}, sent
        // with the application/json media type.
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("package_name", AdsConfig.context.getPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestBody.toString());

        AdsConfig.apiService.postRequest(body).enqueue(new AdsServerCallback(this));


        // The adsInitialized flag limits construction of the splash app-open ad to the first call
        // in the process, and only when no ad is already held.
        if (!AppConfig.adsInitialized) {
            AppConfig.adsInitialized = true;
            if (Vpn_SplashOpenAds.appOpenAd == null) {
                new Vpn_SplashOpenAds(Application.instance);
            }
        }


        splashLogo = findViewById(R.id.splash_logo);
        splashText = findViewById(R.id.splash_text);

        // The logo starts 200 px left and 1000 px above its final position, fully transparent, and
        // slides into place while fading in over 1000 ms. The text below mirrors this from 1000 px
        // below, so both animations finish together.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(splashLogo, "translationY", -1000, 0),
                ObjectAnimator.ofFloat(splashLogo, "alpha", 0, 1),
                ObjectAnimator.ofFloat(splashLogo, "translationX", -200, 0)

        );
        animatorSet.setDuration(1000);
        animatorSet.addListener(new SplashAnimationEndListener(this));
        animatorSet.start();

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(splashText, "translationY", 1000, 0),
                ObjectAnimator.ofFloat(splashText, "alpha", 0, 1),
                ObjectAnimator.ofFloat(splashText, "translationX", -200, 0)
        );
        animatorSet.setDuration(1000);
        animatorSet.addListener(new SplashAnimationStartListener(this));
        animatorSet.start();

        handler = new Handler();
        // Routing decision, checked in order. If an update is flagged "yes", a non-cancelable
        // update dialog is shown and ads are paused. If skipAd is set, MainActivity opens. If an
        // ad is loaded, showAdOnSplash is "yes" and skipSplashAd is false, the ad is shown. Every
        // other case opens MainActivity directly.
        runnable = new Runnable() {
            @Override
            public void run() {
                if (AppConfig.updateAvailable.equals("yes")) {
                    Vpn_SplashOpenAds.adsPaused = true;
                    // Show the non-cancelable update dialog
                    updateDialog = new Dialog(SplashActivity.this);
                    updateDialog.setContentView(R.layout.dialog_update);
                    updateDialog.getWindow().setGravity(Gravity.CENTER);
                    updateDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    updateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    updateDialog.setCancelable(false);
                    updateDialog.show();
                    updateDialog.findViewById(R.id.lytDialog).setOnClickListener(new UpdateLayoutClickListener(SplashActivity.this));
                    updateDialog.findViewById(R.id.btnUpdateApp).setOnClickListener(new UpdateButtonClickListener(SplashActivity.this));
                } else if (Vpn_SplashOpenAds.skipAd) {
                    SplashActivity.this.openMainActivity();
                } else if (Vpn_SplashOpenAds.isAdAvailable()) {
                    // matches treats "yes" as a regular expression, and with no special characters
                    // it succeeds only when the whole string is exactly "yes".
                    if (AppConfig.showAdOnSplash.matches("yes")) {
                        if (!AppConfig.skipSplashAd) {
                            Vpn_SplashOpenAds.showAd(SplashActivity.this);
                        } else {
                            SplashActivity.this.openMainActivity();
                        }
                    } else {
                        SplashActivity.this.openMainActivity();
                    }
                } else {
                    SplashActivity.this.openMainActivity();
                }

            }
        };
        // 12000 ms gives the ads request and the splash ad time to load before the decision runs.
        handler.postDelayed(runnable, 12000);
    }

    /**
     * Requests the encrypted server list, decrypts it with key and appends the parsed servers to
     * the static serverList. Entries named USA, Canada or Singapore go first, and each group keeps
     * the response order. For example, Germany, USA, Japan, Canada becomes USA, Canada, Germany,
     * Japan. The list is not cleared here, so a second successful call adds the servers again.
     */
    public void fetchServerList() {
        // Initialize Firebase Analytics
        analytics = FirebaseAnalytics.getInstance(this);

        // Create a Bundle to log an event when the function is called
        Bundle params = new Bundle();
        analytics.logEvent("VPN_request_get_server", params);

        // Check if the network is connected
        if (isNetworkConnected()) {
            // Initialize the ArrayList to store server objects for priority locations
            ArrayList<Server> priorityServerList = new ArrayList<>();

            // Initialize the ArrayList to store server objects for other locations
            ArrayList<Server> otherServerList = new ArrayList<>();

            // Define the URL to fetch the server list
            String url = AppConfig.serverListUrl;

            // Initialize Retrofit client
            Retrofit retrofit = ApiClient.getClient(url);

            // Create an instance of the API service interface
            VpnApiService apiService = retrofit.create(VpnApiService.class);

            // Make a request to fetch the server list
            apiService.getServerList().enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // Log an event when the server list is fetched successfully
                    SplashActivity.this.analytics = FirebaseAnalytics.getInstance(SplashActivity.this);
                    Bundle params = new Bundle();
                    SplashActivity.this.analytics.logEvent("VPN_get_server_success", params);

                    // Handle the response
                    if (response.isSuccessful()) {
                        try {
                            // Decrypt the response
                            String decryptedResponse = ApiClient.decrypt(response.body(), key);

                            try {
                                // Parse the decrypted response into JSON
                                JSONObject jsonObject = new JSONObject(decryptedResponse);
                                JSONArray jsonArray = jsonObject.getJSONArray("Data");

                                // Loop through the JSON array and create Server objects
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // A per-entry try means an entry missing name, image or ip is
                                    // dropped on its own while the rest of the array is still
                                    // read.
                                    try {
                                        JSONObject server = jsonArray.getJSONObject(i);
                                        String name = server.getString("name");
                                        String imageString = server.getString("image");
                                        String ip = server.getString("ip");
                                        String serverAddress = "https://" + ip + ":443";
                                        Server serverObject = new Server(name, imageString, ip, serverAddress);

                                        // Categorize servers based on location
                                        if (name.equals("USA") || name.equals("Canada") || name.equals("Singapore")) {
                                            priorityServerList.add(serverObject);
                                        } else {
                                            otherServerList.add(serverObject);
                                        }
                                    } catch (JSONException e) {
                                        // Skip entries that fail to parse
                                    }
                                }

                                // Add servers from priority list first
                                serverList.addAll(priorityServerList);

                                // Add other servers to the main list
                                serverList.addAll(otherServerList);
                            } catch (JSONException e) {
                                // Handle JSON parsing exceptions
                                e.printStackTrace();
                            }

                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        } catch (InvalidKeySpecException e) {
                            e.printStackTrace();
                        } catch (InvalidKeyException e) {
                            e.printStackTrace();
                        } catch (InvalidAlgorithmParameterException e) {
                            e.printStackTrace();
                        } catch (IllegalBlockSizeException e) {
                            e.printStackTrace();
                        } catch (BadPaddingException e) {
                            e.printStackTrace();
                        } catch (NoSuchPaddingException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // Log an event when request of the server list fails
                    SplashActivity.this.analytics = FirebaseAnalytics.getInstance(SplashActivity.this);
                    Bundle params = new Bundle();
                    SplashActivity.this.analytics.logEvent("VPN_get_server_failed", params);
                }
            });
        } else {
            // Display a message when there is no internet connection
            Toast.makeText(this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens AppConfig.externalUrl with a generic view intent. If that throws, for example when no
     * activity can handle the intent, it retries with a selector intent that targets the browser
     * category. The fallback call is not inside a try.
     */
    public void openExternalUrl() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(AppConfig.externalUrl));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Intent webviewIntent = Intent.makeMainSelectorActivity("android.intent.action.MAIN", "android.intent.category.APP_BROWSER");
            webviewIntent.setData(Uri.parse(AppConfig.externalUrl));
            startActivity(webviewIntent);
        }
    }

    /**
     * Uses the legacy active-network query; the result is false both when no network exists and
     * when the active network is not yet connected.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return (activeNetwork != null && activeNetwork.isConnected());
    }

    /**
     * Returns early if the dialog is already showing, so repeated calls never stack it, and resets
     * the dismissal flag only when the dialog is actually shown.
     */
    public void showInternetDialog() {
        if (internetDialog != null && internetDialog.isShowing()) {
            return;
        }
        internetDialog.show();
        isInternetDialogDismissed = false;
    }

    /**
     * Clears the splash-active flag and pauses splash ads before navigation so the app-open
     * manager does not show an ad over MainActivity. finish removes the splash screen from the
     * back stack.
     */
    public void openMainActivity() {
        Vpn_AppOpenManagerNew.isSplashActive = false;
        Vpn_SplashOpenAds.adsPaused = true;
        mainActivityLaunched = true;
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

}
