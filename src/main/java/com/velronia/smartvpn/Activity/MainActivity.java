/*
 * Drives the main VPN screen: it picks or restores a server, asks for VPN permission, starts
 * OpenVpnService for that server and shows what the service reports in the connect button, status
 * text, clock and traffic counters. A tap on connect goes through onActivityResult with request
 * code 4, which calls VpnService.prepare and then startVpn. The callback built in onResume reads
 * vpnService.b() on each call and changes the UI only when that value differs from the last one
 * seen. Free usage time is kept in preferences under "remaining_time", "minus_time" and
 * "total_free_minutes"; onCreate seeds it and grantAdReward extends it after a rewarded ad. Native
 * ads fill the exit and disconnect areas, with a single fallback retry guarded by one shared flag,
 * and several static flags carry state across activity instances.
 */
package com.velronia.smartvpn.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.VpnService;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.openconnect.core.OpenVpnService;

import com.velronia.smartvpn.Ads.Vpn_AppOpenManagerNew;
import com.velronia.smartvpn.Application;
import com.velronia.smartvpn.Model.Server;
import com.velronia.smartvpn.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import listeners.CloseAdsDialogListener;
import listeners.CloseDisconnectDialogListener;
import listeners.DelayedActivityTask;
import listeners.DisconnectCancelListener;
import listeners.DisconnectConfirmListener;
import listeners.DisconnectOkListener;
import listeners.ExitDeleteClickListener;
import listeners.ExitNoClickListener;
import listeners.NativeAdLoadedListener;
import listeners.RateUsClickListener;
import listeners.RewardedAdLoadListener;
import listeners.WatchAdsClickListener;

import helper.AdsHelper;

import config.AppConfig;
import config.PreferenceHelper;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import m2.d;

import n2.n_2;
import n2.o_2;
import n2.p_2;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class MainActivity extends AppCompatActivity {
    public TextView uploadText;
    public TextView downloadText;
    public LinearLayout watchAdsLayout;
    public RelativeLayout rateAppLayout;
    public RelativeLayout shareAppLayout;
    public RelativeLayout privacyPolicyLayout;
    public ImageView openDrawerButton, openAdsButton;
    public TextView connectStatusText;
    public TextView remainingTimeText;
    public RelativeLayout selectServerLayout;
    /**
     * Static, so it points at the view of the most recently created instance; timerHandler writes
     * the elapsed connection time into it.
     */
    public static TextView connectionTimeText;
    public FirebaseAnalytics analytics;
    public int screenHeight;
    public DrawerLayout drawerLayout;
    public ImageView connectButton;
    public TextView selectedServerText;
    public Dialog exitDialog, disconnectDialog, watchAdsDialog, adsLoadingDialog,
            extraDialog, closeDisconnectDialog;
    /**
     * Restored from the saved JSON, picked at random from SplashActivity.serverList, or set from
     * the ServerActivity result; stays null when there is no saved JSON and the list is empty.
     */
    public Server selectedServer;
    public FrameLayout exitAdFrame, exitAdContainer, exitAdPlaceholder,
            disconnectAdContainer, disconnectAdPlaceholder;
    public TextView adsFreeTimeText;
    /**
     * Last formatted connection duration, refreshed on each connected callback and saved under
     * "duration" when a background disconnect is handled.
     */
    public String durationText;
    public NativeAd nativeAd, disconnectNativeAd;
    public Space exitSpace;
    public RewardedAd rewardedAd;
    /**
     * Rebuilt on every onResume; disconnectVpn checks it before doing anything, and the traffic
     * text reads its c field.
     */
    public p_2 serviceCallback;
    /**
     * Static; set from selectedServer.getCountry() each time a server is restored, picked or
     * returned by ServerActivity.
     */
    public static String selectedCountry = "";
    /**
     * Set true in onCreate, onStart and onResume and false in onPause; together with isPaused it
     * gates the DisconnectActivity launch.
     */
    public static boolean isResumed= false;
    public static boolean isPaused = false;
    /**
     * Last value seen from vpnService.b(). It starts at 6, so a first reading of 6 changes
     * nothing, and only a different value runs the transition block in the onResume callback.
     */
    public int lastVpnState = 6;
    /**
     * Reset to false by startVpn and set on the first reading of 5 afterwards, so the success
     * event, toast, start time and ConnectedActivity launch happen once per connect attempt.
     */
    public boolean hasConnectedOnce = false;
    /**
     * Set in onCreate so the first callback after creation makes the button and status text match
     * the service, even when the value equals lastVpnState; cleared after that single sync.
     */
    public Boolean isUiUpdatePending = false;
    /**
     * Gates the per-call refresh of duration, remaining time and traffic in the onResume callback.
     */
    public boolean isConnectedState = false;
    /**
     * Set by startVpn; the first reading of 5 switches the UI to Connected only while this is
     * true, and then clears it.
     */
    public boolean isConnecting = false;
    public String logTag = "MainActivity----";
    /**
     * Static, so only one disconnect toast appears per disconnection, even across instances; a
     * successful connect clears it again.
     */
    public static boolean disconnectToastShown = false;
    /**
     * Static gate for timerHandler: when it is false the handler stops re-posting itself and the
     * clock text freezes.
     */
    public static boolean isConnectedTimerRunning = false;
    /**
     * Static; the next service callback clears it, posts DelayedActivityTask and may open
     * DisconnectActivity.
     */
    public static boolean isBackgroundDisconnectPending = false;
    public boolean isNativeAdShown = false;

    /**
     * Once-a-second clock for connectionTimeText. Each run posts the next message (what 100) after
     * 1000 ms, and the chain ends on the first run that finds isConnectedTimerRunning false.
     * onStart and the change to 5 in the onResume callback both start it.
     */
    public Handler timerHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (!isConnectedTimerRunning) {
                return false;
            }
            // The in-memory start time is 0 until a connect is recorded here and again after
            // disconnectVpn resets it, so the value saved under "vpn_start_connect_time" is used
            // instead.
            if (AppConfig.connectStartTime == 0L) {
                AppConfig.connectStartTime = PreferenceHelper.getInstance(MainActivity.this)
                        .getLong("vpn_start_connect_time");
            }

            long elapsedMillis = System.currentTimeMillis() - AppConfig.connectStartTime;

            // Splits the elapsed milliseconds into hours, minutes within the hour and seconds
            // within the minute. For 3,725,000 ms that is 1 h, 62 - 60 = 2 min and 3725 - 3720 = 5
            // s, shown as "01:02:05". Hours are not capped at 24.
            connectionTimeText.setText(String.format(Locale.getDefault(),
                    "%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(elapsedMillis),
                    TimeUnit.MILLISECONDS.toMinutes(elapsedMillis)
                            - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(elapsedMillis)),
                    TimeUnit.MILLISECONDS.toSeconds(elapsedMillis)
                            - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(elapsedMillis))));


            // Re-posting from inside the callback keeps the clock ticking; onDestroy drops the
            // pending message with removeCallbacksAndMessages.
            timerHandler.sendEmptyMessageDelayed(100, 1000);
            return false;
        }
    });



    /**
     * Assigned each time the onResume callback runs and null before the first call, which is why
     * the click handlers check it before reading b().
     */
    public OpenVpnService vpnService;


    /**
     * watchAdsDialog is only built by showWatchAdsDialog, so before the first call no watch-ads
     * dialog can be covering the screen.
     */
    public boolean isWatchAdsDialogClosed() {
        if (watchAdsDialog == null) return true; // null = considered closed
        return !watchAdsDialog.isShowing();
    }



    /**
     * Returns false when there is no active network or it is not connected; startVpn and the ad
     * loads in onCreate depend on it.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    /**
     * Acts only when online and when the server link is non-empty after all whitespace is removed;
     * an empty link returns silently, with no toast. It saves the server as JSON, builds a new
     * profile in n_2.a_4, and starts OpenVpnService only while "minus_time" is above 0.
     */
    public final void startVpn(Server server) {
        if (isNetworkAvailable()) {
            // The "\\s" pattern removes every whitespace character, not only those at the ends, so
            // a link made only of spaces or newlines counts as empty.
            String trimmedAddress = server.getIPLink().replaceAll("\\s", "");
            if (!trimmedAddress.equals("")) {
                isConnecting = true;
                // Save selected server
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                Gson serializer = new Gson();
                String serverJson = serializer.toJson(server);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("server", serverJson);
                // commit writes synchronously, so the chosen server is stored before the profile
                // and the service are set up.
                editor.commit();

                // Create VPN profile from current server
                d profile;
                // Takes the lock on n_2.class while the shared map is cleared and replaced, so
                // after this block the map holds only the profile created here.
                synchronized (n_2.class) {
                    n_2.a_4.clear();
                    n_2.a_4 = new HashMap<>();
                    int index = 0;
                    // Tries index 0, 1, 2 and so on, asking n_2.e for a name and stopping at the
                    // first one for which n_2.c returns null. That name and a new random UUID form
                    // the profile.
                    while (true) {
                        String profileName = n_2.e(trimmedAddress, index);
                        if (n_2.c(profileName) == null) {
                            String uuid = UUID.randomUUID().toString();
                            // Each profile gets its own preferences file named "profile-" plus a
                            // random UUID, private to the app.
                            SharedPreferences profilePrefs = n_2.b.getSharedPreferences("profile-" + uuid, Context.MODE_PRIVATE);
                            // Stores the whitespace-free link under "server_address" in the
                            // profile's own preferences before the profile object is built from
                            // them.
                            profilePrefs.edit().putString("server_address", trimmedAddress).commit();
                            profile = new d(profilePrefs, uuid, profileName);
                            n_2.a_4.put(uuid, profile);
                            break;
                        }
                        index++;
                    }
                }

                analytics = FirebaseAnalytics.getInstance(this);
                Bundle bundle = new Bundle();
                analytics.logEvent("start_vpn_request", bundle);

                // With "minus_time" at 0 or below, no service is started. isConnecting stays true,
                // and the saved server and profile remain.
                if (AppConfig.prefs.getLong(this, "minus_time") > 0L){
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_animation);
                    connectButton.startAnimation(animation);
                    Intent vpnService = new Intent(getBaseContext(), OpenVpnService.class);
                    // The service is given only profile.e, as a string, under the
                    // "app.openconnect.UUID" extra.
                    vpnService.putExtra("app.openconnect.UUID", profile.e.toString());
                    startService(vpnService);
                }

                // Reset so that the next reading of 5 in the onResume callback runs the one-time
                // connected handling.
                hasConnectedOnce = false;
            }


        }else  {
            Toast.makeText(MainActivity.this, "Please check your internet connection..", Toast.LENGTH_SHORT).show();

        }
    }


    public void toggleDrawer() {
        if(drawerLayout.isDrawerOpen(GravityCompat.START)){
            drawerLayout.closeDrawer(GravityCompat.START);
        }else{
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    public void showDisconnectDialog(){
        // Returns early when the dialog is already showing, so a double tap does not show it
        // twice.
        if (disconnectDialog != null && disconnectDialog.isShowing()) {
            return;
        }
        disconnectDialog.show();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == RESULT_OK) {
            // The parsed server is kept in selectedServer and selectedCountry and saved under
            // "server", so onCreate restores it on the next creation.
            Gson serializer = new Gson();
            Server server = serializer.fromJson(data.getStringExtra("server"), Server.class);
            selectedServer = server;
            selectedCountry = selectedServer.getCountry();

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            Gson json = new Gson();
            String serverJson = json.toJson(selectedServer);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("server", serverJson);
            editor.commit();

            try {
                // VpnService.prepare returns an Intent only while the user still has to grant VPN
                // permission; otherwise the code goes straight to the request-code-4 branch. Any
                // exception here is caught and ignored, so the user sees nothing.
                Intent intent = VpnService.prepare(this);
                if (intent != null) {
                    startActivityForResult(intent, 4);
                } else {
                    onActivityResult(4, Activity.RESULT_OK, null);
                }
            } catch (Exception e) {
            }
        } else if (requestCode == 4 && resultCode == RESULT_OK) {

            // When the service reports 5, the running connection is torn down first so that the
            // new server replaces it.
            if (vpnService != null && vpnService.b() == 5) {
                disconnectVpn();
            }

            if (selectedServer != null) {
                try {
                    // prepare is called again here because button taps enter this branch directly,
                    // not only after the consent screen.
                    Intent intent = VpnService.prepare(MainActivity.this);
                    if (intent != null) {
                        startActivityForResult(intent, 4);
                    } else {
                        if (selectedServer != null) {
                            startVpn(selectedServer);
                        } else {
                            if (SplashActivity.serverList!=null && SplashActivity.serverList.size() > 0) {
                                selectedServer = SplashActivity.serverList.get(0);
                                selectedCountry = selectedServer.getCountry();
                                startVpn(SplashActivity.serverList.get(0));
                            } else {
                                Toast.makeText(MainActivity.this, "Select Server Please", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (Exception e) {
                }
            } else {
                // With no server selected, one is picked at random and stored, but no connection
                // starts; the next tap enters the branch above with it. For a list of 4,
                // nextInt(4) returns 0 to 3.
                if (SplashActivity.serverList!=null && SplashActivity.serverList.size() > 0) {
                    int randomNum = new Random().nextInt(SplashActivity.serverList.size());
                    selectedServer = SplashActivity.serverList.get(randomNum);
                } else {
                    Toast.makeText(MainActivity.this, "Please select server", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a later back press reaches the exit flow.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }

        // The exit dialog appears 500 ms after AdsHelper.showExitAd is called, and not at all if
        // the activity is finishing by then.
        AdsHelper.showExitAd(this);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if ((exitDialog == null || !exitDialog.isShowing()) && !isFinishing()) {
                    exitDialog.show();
                }
            }
        }, 500);

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_layout);
        // The light status bar flag gives the status bar dark icons; it is set once, at creation.
        getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        isResumed = true;

        // Which launch ad is shown depends on AdsHelper.firstTimeLaunch, and on the "yes" setting
        // and the shown-once flag on the first launch.
        if (!AdsHelper.firstTimeLaunch) {
            AdsHelper.showInitialAd(this);
        } else if (!AppConfig.hasShownLaunchAd &&
                AppConfig.adsOnLaunch.matches("yes")) {
            AdsHelper.showExitAd(this);
        }



        // App open ads
        Vpn_AppOpenManagerNew.isShowingAd = false;
        // isShowingAd is reset first, and a new app open manager is built only when
        // Vpn_AppOpenManagerNew.instance is still null and Application.instance exists.
        if (Vpn_AppOpenManagerNew.instance == null &&
                Application.instance != null) {
            new Vpn_AppOpenManagerNew(Application.instance);
        }


        // The exit dialog ignores back presses and outside taps, so the user must use one of its
        // three buttons.
        exitDialog  = new Dialog(MainActivity.this);
        exitDialog.setContentView(R.layout.exit_dialog);
        exitDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.setCancelable(false);

        exitAdContainer = exitDialog.findViewById(R.id.lytTempBig);
        exitAdFrame = exitDialog.findViewById(R.id.ads);
        exitSpace = exitDialog.findViewById(R.id.space);
        exitAdPlaceholder = exitDialog.findViewById(R.id.fl_adplaceholder);



        // Get screen height
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        // The spacer in the exit dialog is one fifth of the screen height at full width; on a 2400
        // px tall display that is 480 px.
        ViewGroup.LayoutParams layoutParams = exitSpace.getLayoutParams();

        // Set the calculated height
        layoutParams.height = screenHeight / 5;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        exitSpace.setLayoutParams(layoutParams);



        // The exit native ad is requested only when online; offline, the container is hidden so
        // the dialog shows no empty ad area.
        if (isNetworkAvailable()) {
            exitAdContainer.setVisibility(View.VISIBLE);
            loadNativeAdWithFallback(AppConfig.exitAdId);
        } else {
            exitAdContainer.setVisibility(View.GONE);
        }


        TextView no_ = exitDialog.findViewById(R.id.no_);
        TextView delete = exitDialog.findViewById(R.id.delete_);
        TextView rateus = exitDialog.findViewById(R.id.rateus);



        rateus.setOnClickListener(new RateUsClickListener(this));
        no_.setOnClickListener(new ExitNoClickListener(this));
        delete.setOnClickListener(new ExitDeleteClickListener(this));

        // When the stored remaining time is at or below AppConfig.freeMinutes in milliseconds, all
        // three time values are reset to that allowance. With 30 free minutes, for example,
        // "remaining_time" and "total_free_minutes" become 1,800,000 ms and "minus_time" becomes
        // 1800 s. Larger balances earned through grantAdReward are kept.
        long totalFreeMilliseconds = AppConfig.prefs.getLong(getApplicationContext(), "remaining_time");
        long milliseconds = TimeUnit.MINUTES.toMillis(AppConfig.freeMinutes);

        if (totalFreeMilliseconds <= milliseconds) {
            AppConfig.prefs.putLong(getApplicationContext(), "total_free_minutes", TimeUnit.MINUTES.toMillis(AppConfig.freeMinutes));
            AppConfig.prefs.putLong(getApplicationContext(), "minus_time", TimeUnit.MINUTES.toMillis(AppConfig.freeMinutes) / 1000);
            AppConfig.prefs.putLong(getApplicationContext(), "remaining_time", TimeUnit.MINUTES.toMillis(AppConfig.freeMinutes));
        }


        // Shown from onResume when the "back_ground_disconnect" preference is set. It ignores back
        // presses, so the user must pick close, OK or watch ads.
        closeDisconnectDialog = new Dialog(MainActivity.this, R.style.dialog);
        closeDisconnectDialog.setContentView(R.layout.close_dis_dialog);
        closeDisconnectDialog.setCancelable(false);
        ImageView close = closeDisconnectDialog.findViewById(R.id.close_dialog);
        TextView ok = closeDisconnectDialog.findViewById(R.id.ok_dialog);

        TextView watchAds = closeDisconnectDialog.findViewById(R.id.txt_watch_ads);

        close.setOnClickListener(new CloseDisconnectDialogListener(this));
        ok.setOnClickListener(new DisconnectOkListener(this));
        watchAds.setOnClickListener(new WatchAdsClickListener(this));


        // Forces a one-time sync of the connect button with the service on the first callback
        // after creation.
        isUiUpdatePending = true;


        // These views belong to the activity layout, not to a dialog; loadNativeAd fills the
        // placeholder and hides the container once an ad arrives.
        disconnectAdPlaceholder = findViewById(R.id.dw_fl_adplaceholder);
        disconnectAdContainer = findViewById(R.id.dw_lytTemp);

        if (isNetworkAvailable()) {
            loadNativeAd(AppConfig.disconnectAdId);
        }

        // Disconnect confirmation, reached through showDisconnectDialog when the service reports
        // 5; back presses cannot close it.
        disconnectDialog= new Dialog(MainActivity.this, R.style.dialog);
        disconnectDialog.setContentView(R.layout.dialogue_disconnect);
        disconnectDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        TextView cancel = disconnectDialog.findViewById(R.id.cancel);
        TextView disConnect = disconnectDialog.findViewById(R.id.disConnect);

        cancel.setOnClickListener(new DisconnectCancelListener(this));
        disConnect.setOnClickListener(new DisconnectConfirmListener(this));
        disconnectDialog.setCancelable(false);


        // Shown by the watch-ads button while a rewarded ad loads; CloseAdsDialogListener handles
        // its close button.
        adsLoadingDialog = new Dialog(MainActivity.this, R.style.dialog);
        adsLoadingDialog.setContentView(R.layout.ads_loading_dialog);
        adsLoadingDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        ImageView closeAds = adsLoadingDialog.findViewById(R.id.close_ads);
        closeAds.setOnClickListener(new CloseAdsDialogListener(this));
        adsLoadingDialog.setCancelable(false);

        adsFreeTimeText = findViewById(R.id.txt_ads_free_time);
        connectionTimeText = findViewById(R.id.connection_time);
        watchAdsLayout = findViewById(R.id.lin_watch_ads);
        rateAppLayout = findViewById(R.id.rateapp);
        shareAppLayout = findViewById(R.id.shareapp);
        privacyPolicyLayout = findViewById(R.id.privacyPolicy);
        uploadText = findViewById(R.id.upload_data);
        downloadText = findViewById(R.id.download_data);
        openDrawerButton = findViewById(R.id.open_drawer);
        openAdsButton = findViewById(R.id.open_ads);
        drawerLayout = findViewById(R.id.drawer_layout);
        connectStatusText = findViewById(R.id.txt_connect);
        selectedServerText = findViewById(R.id.select_server_name);
        connectButton = findViewById(R.id.disconnect_button);
        selectServerLayout = findViewById(R.id.select_server);
        remainingTimeText = findViewById(R.id.remainning_time);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Gson serializer = new Gson();
        String serverJson = prefs.getString("server", "");


        // Records the first launch time once; later launches find a non-zero value and leave it
        // unchanged.
        long firstLaunchTimestamp = PreferenceHelper.getInstance(this).getLong("first_launch_timestamp");

        if (firstLaunchTimestamp == 0) {
            PreferenceHelper.getInstance(this).putLong("first_launch_timestamp", System.currentTimeMillis());
        }


        // A saved server takes priority; otherwise a random entry from SplashActivity.serverList
        // is shown, without being saved. If both are missing, selectedServer stays null and the
        // connect path picks a server later.
        if (serverJson != null && !serverJson.isEmpty()) {
            Type type = new TypeToken<Server>() {}.getType();
            selectedServer = serializer.fromJson(serverJson, type);
            selectedServerText.setText(selectedServer.getCountry());
            selectedCountry = selectedServer.getCountry();
        } else {
            if (SplashActivity.serverList!=null && SplashActivity.serverList.size() > 0) {
                int randomNum = new Random().nextInt(SplashActivity.serverList.size());
                selectedServer = SplashActivity.serverList.get(randomNum);
                selectedServerText.setText(selectedServer.getCountry());
                selectedCountry = selectedServer.getCountry();
            }
        }

        long remainingTime = AppConfig.prefs.getLong(this, "remaining_time");
        // For example, 125,000 ms is shown as "2 min, 5 sec left."
        remainingTimeText.setText(formatRemainingTime(remainingTime) + " left.");




        openAdsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWatchAdsDialog();
            }
        });

        rateAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateApp();
                toggleDrawer();
            }
        });

        shareAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT,  getResources().getString(R.string.app_name));
                    String shareMessage= getString(R.string.share_app_message);
                    // The shared text is the app's message followed by a store page link built
                    // from the package name. Any failure, such as no app able to share, is
                    // ignored, and the drawer still toggles.
                    shareMessage = shareMessage + "\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName();
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    startActivity(Intent.createChooser(shareIntent, "choose one"));
                } catch(Exception e) {
                }
                toggleDrawer();
            }
        });

        privacyPolicyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy-policy.example/policy.html"));
                startActivity(browserIntent);
                toggleDrawer();
            }
        });


        selectServerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ServerActivity.class);
                // Request code 2 routes the result to the first branch of onActivityResult.
                startActivityForResult(intent, 2);
            }
        });

        openDrawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDrawer();
            }
        });

        // State 5 means connected
        connectStatusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Tapping while the service reports 5 stops the spinner and asks for confirmation
              // before disconnecting. Any other value, or no service yet, takes the connect path
              // through request code 4.
              if (vpnService != null && vpnService.b() == 5) {
                    connectButton.clearAnimation();
                    showDisconnectDialog();
                } else {
                    onActivityResult(4, RESULT_OK, null);
                }
            }
        });

        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same behaviour as a tap on the status text, so both controls stay consistent.
                if ( vpnService != null && vpnService.b() == 5) {
                    connectButton.clearAnimation();
                    showDisconnectDialog();
                } else {
                    onActivityResult(4, RESULT_OK, null);
                }
            }
        });

        watchAdsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWatchAdsDialog();
            }
        });


        // Builds "Watch ads to add N Minutes free." with only the minutes part in the accent
        // colour; showWatchAdsDialog builds the same text for its dialog.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        SpannableString str = new SpannableString("Watch ads to add ");
        str.setSpan(new ForegroundColorSpan(  getResources().getColor(R.color.black)), 0, str.length(), 0);
        ssb.append(str);
        String adMinutesText = AppConfig.adMinutes + " Minutes";
        SpannableString minutesText = new SpannableString(adMinutesText);
        minutesText.setSpan(new ForegroundColorSpan(  getResources().getColor(R.color.text_color)), 0, adMinutesText.length(), 0);
        ssb.append(minutesText);
        str = new SpannableString(" free.");
        str.setSpan(new ForegroundColorSpan(  getResources().getColor(R.color.black)), 0, str.length(), 0);
        ssb.append(str);
        adsFreeTimeText.setText(ssb, TextView.BufferType.SPANNABLE);

        // The flag is cleared here, so only a creation that finds it set logs "VPN_MainActivity";
        // every other creation logs "VPN_Mainact_from_noti".
        if (SplashActivity.mainActivityLaunched) {
            SplashActivity.mainActivityLaunched = false;
            analytics = FirebaseAnalytics.getInstance(this);
            Bundle bundle = new Bundle();
            analytics.logEvent("VPN_MainActivity", bundle);
        } else {
            analytics = FirebaseAnalytics.getInstance(this);
            Bundle bundle = new Bundle();
            analytics.logEvent("VPN_Mainact_from_noti", bundle);
        }
    }

    @Override
    public void onDestroy() {
        // Drops the pending clock message so the handler stops writing to the views of a destroyed
        // activity.
        timerHandler.removeCallbacksAndMessages(null);
        if (disconnectNativeAd != null) {
            disconnectNativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Loads the small native ad for the disconnect area. Each loaded ad replaces and destroys the
     * previous one, and a failure triggers one retry with AppConfig.disconnectAdFallbackId,
     * guarded by isFallbackAdRequested.
     */
    public final void loadNativeAd(String id) {
        // MobileAds.initialize runs on every call; its completion callback is empty, and the
        // request below does not wait for it.
        MobileAds.initialize(MainActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdLoader.Builder builder = new AdLoader.Builder(MainActivity.this, id);
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            // OnNativeAdLoadedListener implementation.
            @Override
            public void onNativeAdLoaded(NativeAd ad) {

                // Destroying the old ad before keeping the new one releases its resources; only
                // disconnectNativeAd is kept, and onDestroy destroys it.
                if ( disconnectNativeAd != null) {
                    disconnectNativeAd.destroy();
                }

                disconnectNativeAd = ad;

                disconnectAdContainer.setVisibility(View.GONE);
                disconnectAdPlaceholder.setVisibility(View.VISIBLE);

                NativeAdView adView = (NativeAdView) getLayoutInflater()
                        .inflate(R.layout.small_native_google_ads_layout, null);



                populateNativeAdView(disconnectNativeAd, adView);


                // Clearing the placeholder first keeps repeated loads from stacking several ad
                // views inside it.
                disconnectAdPlaceholder.removeAllViews();
                disconnectAdPlaceholder.addView(adView);
            }
        });


        AdLoader adLoader = builder
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // isFallbackAdRequested is shared with loadNativeAdWithFallback, so once
                        // either loader has retried, a later failure in either one makes no
                        // further request.
                        if (!isFallbackAdRequested) {
                            isFallbackAdRequested = true;
                            loadNativeAd(AppConfig.disconnectAdFallbackId);
                        }
                    }
                })
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Registers each asset view with the ad view before filling it, and calls setNativeAd last so
     * the SDK sees views that are already bound. A missing body or call to action becomes
     * INVISIBLE and keeps its space; a missing icon becomes GONE and frees its space.
     */
    public void populateNativeAdView(NativeAd ad, NativeAdView adView) {
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        if (ad.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(ad.getBody());
        }
        if (ad.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (ad.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());
        }
        adView.setNativeAd(ad);
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        isResumed = false;

        // Closes every dialog that could be showing except closeDisconnectDialog, so none stays up
        // while the activity is in the background.
        if (disconnectDialog != null && disconnectDialog.isShowing()) {
            disconnectDialog.dismiss();
        }
        if (watchAdsDialog != null && watchAdsDialog.isShowing()) {
            watchAdsDialog.dismiss();
        }
        if (extraDialog != null && extraDialog.isShowing()) {
            extraDialog.dismiss();
        }
        if (adsLoadingDialog != null && adsLoadingDialog.isShowing()) {
            adsLoadingDialog.dismiss();
        }
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        isPaused = false;

        // A new p_2 subclass is built on each resume. Its override of a(OpenVpnService) holds all
        // the UI syncing: assigning vpnService, the transitions, the stats refresh and the
        // pending-flag handling run on every call to a.
        serviceCallback = new p_2(MainActivity.this,false) {
            @Override
            public void a(OpenVpnService service) {
                vpnService = service;
                // Under the service's lock, this activity is stored in service.p and passed to o.d
                // only when service.o exists and p is still null. Repeated calls therefore do this
                // at most once while p stays set.
                synchronized (service) {
                    o_2 statusListener = service.o;
                    if (statusListener != null &&  service.p == null) {
                        service.p =  MainActivity.this;
                        statusListener.d(MainActivity.this);
                    }
                }

                // States: 6 not connected, 5 connected, 1 and 4 connecting
                int currentVpnState = service.b();
                // Only a change from the last seen value runs the transitions, so repeated
                // callbacks with the same value do not replay toasts, events or animations. For
                // example, 6 to 4 starts the spinner, 4 to 5 switches to Connected, and 5 to 6
                // returns to Not Connected.
                if (lastVpnState != currentVpnState) {
                    if (currentVpnState == 6) {
                        isConnectedTimerRunning = false;
                        connectStatusText.setText("Not Connected");
                        connectButton.setImageResource(R.drawable.ic_connect);
                        connectButton.clearAnimation();
                        // The static flag limits the toast to one per disconnection, even across
                        // activity instances.
                        if (!disconnectToastShown) {
                            disconnectToastShown = true;
                            Toast.makeText(MainActivity.this, "VPN DisConnected..", Toast.LENGTH_SHORT).show();
                        }
                        isConnectedState = false;
                    } else if (currentVpnState == 5) {
                        // Starts the clock loop, which runs until a later 1, 4 or 6 clears
                        // isConnectedTimerRunning.
                        timerHandler.sendEmptyMessage(100);
                        isConnectedTimerRunning = true;

                        // Only a connect started by startVpn in this instance switches to
                        // Connected here; a 5 seen without it, such as after recreation, is
                        // handled by the isUiUpdatePending block below.
                        if (isConnecting) {
                            connectButton.clearAnimation();
                            isConnecting = false;
                            connectStatusText.setText("Connected");
                            connectButton.setImageResource(R.drawable.ic_disconnect);
                            selectedServerText.setText(selectedServer.getCountry());


                            if (!hasConnectedOnce) {
                                hasConnectedOnce = true;
                                disconnectToastShown = false;
                                analytics = FirebaseAnalytics.getInstance(MainActivity.this);
                                Bundle bundle = new Bundle();
                                analytics.logEvent("vpn_connected_success", bundle);


                                vpnService.i(MainActivity.this);

                                Toast.makeText(MainActivity.this, "VPN Connected..", Toast.LENGTH_SHORT).show();
                                // The start time is recorded both in AppConfig and in preferences,
                                // so timerHandler can recover it when the in-memory value is 0.
                                AppConfig.connectStartTime = System.currentTimeMillis();
                                PreferenceHelper.getInstance(MainActivity.this).putLong("vpn_start_connect_time", AppConfig.connectStartTime);

                                // ConnectedActivity opens only when this activity is not paused
                                // and no exit, watch-ads or ads-loading dialog is showing.
                                if (!isPaused &&
                                        !exitDialog.isShowing() &&
                                        isWatchAdsDialogClosed() &&
                                        !adsLoadingDialog.isShowing()) {
                                    startActivity(new Intent(MainActivity.this, ConnectedActivity.class));
                                }
                            }


                            isConnectedState = true;
                        }
                    } else if (currentVpnState == 1 ||
                            currentVpnState == 4) {
                        isConnectedTimerRunning = false;
                        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_animation);
                        connectButton.startAnimation(animation);
                    }

                    // Updated after the transitions, so the next call compares against this value.
                    lastVpnState = currentVpnState;
                }

                // Runs on every call, not only on changes, so duration, remaining time and traffic
                // refresh each time the callback fires while connected.
                if (currentVpnState == 5) {
                    if (isConnectedState) {
                        long vpnConnectedDate = service.f.getTime();
                        StringBuilder vpnConnectedText = new StringBuilder();
                        Date now = new Date();
                        // Elapsed seconds since service.f, formatted as [days:][hh:]mm:ss. 3725 s
                        // skips the day part, prints "01:" for the hour, leaves 125 s and gives
                        // "01:02:05". 90061 s gives "1:", then 3661 s for "01:", then 61 s for
                        // "01:01", so "1:01:01:01".
                        long difference = (now.getTime() - vpnConnectedDate) / 1000;
                        if (difference >= 86400) {
                            vpnConnectedText.append(String.format("%1$d:", difference / 86400));
                        }
                        if (difference >= 3600) {
                            difference %= 86400;
                            vpnConnectedText.append(String.format("%1$02d:", difference / 3600));
                            difference %= 3600;
                        }
                        vpnConnectedText.append(String.format("%1$02d:%2$02d", difference / 60, difference % 60));
                        durationText = vpnConnectedText.toString();
                        long remainingTime = AppConfig.prefs.getLong(MainActivity.this, "remaining_time");
                        remainingTimeText.setText(formatRemainingTime(remainingTime) + " left.");
                        // The traffic text comes from the txBytes and rxBytes of
                        // serviceCallback.c, passed through OpenVpnService.d with false.
                        uploadText.setText(OpenVpnService.d(serviceCallback.c.txBytes, false));
                        downloadText.setText(OpenVpnService.d(serviceCallback.c.rxBytes, false));

                    }
                } else if (lastVpnState == 6) {
                    isConnectedState = false;
                    uploadText.setText("0.0 MB");
                    downloadText.setText("0.0 MB");
                    connectionTimeText.setText("00:00:00");
                }

                // The static flag is cleared first, so the delayed task and the screen change
                // happen once per pending disconnect. The values saved under "data_usage",
                // "upload_data" and "duration" come from the latest counters and durationText.
                if (isBackgroundDisconnectPending) {
                    isBackgroundDisconnectPending = false;
                    final Handler handler = new Handler();
                    handler.postDelayed(new DelayedActivityTask(MainActivity.this), 100);

                    if (isResumed && !isPaused &&
                            !exitDialog.isShowing() &&
                            isWatchAdsDialogClosed() &&
                            !adsLoadingDialog.isShowing()) {
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("data_usage", OpenVpnService.d(serviceCallback.c.rxBytes, false));
                        editor.putString("upload_data", OpenVpnService.d(serviceCallback.c.txBytes, false));
                        editor.putString("duration", durationText);
                        editor.commit();

                        // Clearing "back_ground_disconnect" here stops onResume from also showing
                        // closeDisconnectDialog for the same disconnect.
                        AppConfig.prefs.putBoolean(MainActivity.this, "back_ground_disconnect", false);
                        startActivity(new Intent(MainActivity.this, DisconnectActivity.class));
                    }
                }


                // One-time sync after onCreate: a reading of 5 shows Connected, and any other
                // value cancels all of this app's notifications and shows Not Connected.
                if (isUiUpdatePending) {
                    if (vpnService.b() == 5) {
                        connectStatusText.setText("Connected");
                        connectButton.setImageResource(R.drawable.ic_disconnect);
                        isConnectedState = true;
                    } else {
                        NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancel(0);
                        notificationManager.cancel(1);
                        notificationManager.cancelAll();
                        connectStatusText.setText("Not Connected");
                        connectButton.setImageResource(R.drawable.ic_connect);
                        isConnectedState = false;
                    }
                    isUiUpdatePending = false;
                }




            }

        };

        // A disconnect flagged in "back_ground_disconnect" is shown once through
        // closeDisconnectDialog. The flag is cleared only when the dialog is actually shown, so it
        // stays set while the dialog is already open.
        if (AppConfig.prefs.getBoolean(this, "back_ground_disconnect")) {
            if (closeDisconnectDialog != null && !closeDisconnectDialog.isShowing()) {
                AppConfig.prefs.putBoolean(MainActivity.this, "back_ground_disconnect", false);
                closeDisconnectDialog.show();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        isResumed = true;
        // Restarts the clock loop, which continues past its first run only while
        // isConnectedTimerRunning is true.
        timerHandler.sendEmptyMessage(100);
    }

    /**
     * Adds AppConfig.adMinutes to the stored allowance and starts the cooldown before the next ad.
     * "total_free_minutes" and "remaining_time" hold milliseconds, while "minus_time" holds
     * seconds. Starting from 1,800,000 ms with 10 ad minutes, both millisecond values become
     * 2,400,000 and "minus_time" becomes 2400. The next ad unlocks adIntervalMinutes after now.
     */
    public void grantAdReward() {
        NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancel(0);

        long totalFreeMilliseconds = AppConfig.prefs.getLong(getApplicationContext(), "total_free_minutes");
        long milliseconds = TimeUnit.MINUTES.toMillis(AppConfig.adMinutes);
        totalFreeMilliseconds += milliseconds;
        AppConfig.prefs.putLong(getApplicationContext(), "total_free_minutes", totalFreeMilliseconds);
        AppConfig.prefs.putLong(MainActivity.this, "minus_time", totalFreeMilliseconds / 1000);
        AppConfig.prefs.putLong(MainActivity.this, "remaining_time", totalFreeMilliseconds);

        long currentTimeMillis = System.currentTimeMillis();
        long nextAdTime = currentTimeMillis + TimeUnit.MINUTES.toMillis(AppConfig.adIntervalMinutes);

        AppConfig.prefs.putLong(MainActivity.this, "max_time_between_to_ads", nextAdTime);
        long remainingTime = AppConfig.prefs.getLong(MainActivity.this, "remaining_time");
        remainingTimeText.setText(formatRemainingTime(remainingTime) + " left.");





        // When the service reports 5, vpnService.i is called with this activity after the new
        // balance is stored, as on the first connect.
        if (vpnService.b() == 5) {
            vpnService.i(this);

        }
    }
    /**
     * Minutes are not capped at 60, and the seconds are what is left over; 3,725,000 ms gives "62
     * min, 5 sec".
     */
    public String formatRemainingTime(long remainingTimeInMillis) {
        return String.format("%d min, %d sec",
                TimeUnit.MILLISECONDS.toMinutes(remainingTimeInMillis),
                TimeUnit.MILLISECONDS.toSeconds(remainingTimeInMillis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(remainingTimeInMillis)));
    }
    /**
     * Builds a new dialog on each call and replaces watchAdsDialog. "max_time_between_to_ads"
     * holds the earliest time the next ad may be watched. Before then the button is disabled at
     * 70% opacity, and a one-second countdown shows the minutes and seconds left, enabling the
     * button when it ends.
     */
    public void showWatchAdsDialog() {
        watchAdsDialog = new Dialog(MainActivity.this, R.style.dialog);
        watchAdsDialog.setContentView(R.layout.dialog_watch_ads);
        watchAdsDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        TextView cancel = watchAdsDialog.findViewById(R.id.cancel);
        TextView watchAdsBtn = watchAdsDialog.findViewById(R.id.txt_watch_ads);

        TextView minText = watchAdsDialog.findViewById(R.id.txt_min);
        TextView secText = watchAdsDialog.findViewById(R.id.txt_sec);
        LinearLayout timerLin = watchAdsDialog.findViewById(R.id.timer_lin);
        TextView next_video = watchAdsDialog.findViewById(R.id.next_video);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        SpannableString str = new SpannableString("Watch ads to add ");
        str.setSpan(new ForegroundColorSpan(  getResources().getColor(R.color.black)), 0, str.length(), 0);
        ssb.append(str);

        String adMinutesText = AppConfig.adMinutes + " Minutes";
        SpannableString minutesText = new SpannableString(adMinutesText);
        minutesText.setSpan(new ForegroundColorSpan(  getResources().getColor(R.color.text_color)), 0, adMinutesText.length(), 0);
        ssb.append(minutesText);

        str = new SpannableString(" free.");
        str.setSpan(new ForegroundColorSpan(  getResources().getColor(R.color.black)), 0, str.length(), 0);
        ssb.append(str);

        TextView adsTime = watchAdsDialog.findViewById(R.id.txt_ads_time);
        adsTime.setText(ssb, TextView.BufferType.SPANNABLE);

        long maxTimeBetweenAds =AppConfig.prefs.getLong(MainActivity.this, "max_time_between_to_ads");
        // For example, 125,000 ms left shows "2" in the minutes text and "5" in the seconds text.
        long millisInFuture = maxTimeBetweenAds - System.currentTimeMillis();
        final CountDownTimer countDownTimer;

        if (System.currentTimeMillis() > maxTimeBetweenAds) {
            timerLin.setVisibility(View.GONE);
            next_video.setVisibility(View.GONE);
            watchAdsBtn.setEnabled(true);
            watchAdsBtn.setAlpha(1f);
            countDownTimer = null;
        } else {
            timerLin.setVisibility(View.VISIBLE);
            next_video.setVisibility(View.VISIBLE);
            watchAdsBtn.setEnabled(false);
            watchAdsBtn.setAlpha(.7f);
            countDownTimer = new CountDownTimer(millisInFuture, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    minText.setText(String.valueOf(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                    secText.setText(String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                            - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                }

                @Override
                public void onFinish() {
                    watchAdsBtn.setAlpha(1f);
                    watchAdsBtn.setEnabled(true);
                    timerLin.setVisibility(View.GONE);
                    next_video.setVisibility(View.GONE);
                }
            }.start();
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the timer stops its ticks from updating a dismissed dialog.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                watchAdsDialog.dismiss();
            }
        });

        watchAdsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ads-loading dialog stays up while RewardedAd.load runs, and
                // RewardedAdLoadListener receives the result.
                watchAdsDialog.dismiss();
                if (adsLoadingDialog == null || !adsLoadingDialog.isShowing()) {
                    adsLoadingDialog.show();
                }
                AdRequest adRequest = new AdRequest.Builder().build();
                RewardedAd.load(MainActivity.this, AppConfig.rewardedAdId, adRequest,
                        new RewardedAdLoadListener(MainActivity.this));
            }
        });
        watchAdsDialog.setCancelable(false);
        if (watchAdsDialog == null || !watchAdsDialog.isShowing()) {
            watchAdsDialog.show();
        }
    }
    /**
     * Opens the store app through the market scheme; if no app handles it, the
     * ActivityNotFoundException leads to the web store page for the same package.
     */
    public void rateApp() {
        final String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }


    /**
     * Does nothing until serviceCallback exists, which only happens once onResume has run. It
     * cancels vpnService.A if set, zeroes the in-memory start time and calls
     * serviceCallback.a_4.k(). The remaining-time text is refreshed 100 ms later from the stored
     * value.
     */
    public void disconnectVpn() {
        if (serviceCallback != null) {
            analytics = FirebaseAnalytics.getInstance(this);
            Bundle bundle = new Bundle();
            analytics.logEvent("disconnect_vpn", bundle);


            CountDownTimer serviceTimer = vpnService.A;
            if (serviceTimer != null) {
                serviceTimer.cancel();
            }


            AppConfig.connectStartTime = 0;
            serviceCallback.a_4.k();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    long remainingTime = AppConfig.prefs.getLong(MainActivity.this, "remaining_time");
                    remainingTimeText.setText(formatRemainingTime(remainingTime) + " left.");
                }
            }, 100);

        }
    }

    /**
     * Shared by both native ad loaders: it is set on the first failure of either one, and after
     * that no further fallback is requested.
     */
    public boolean isFallbackAdRequested = false;

    /**
     * Loads the exit dialog's native ad and hands loaded ads to NativeAdLoadedListener; on
     * failure, one retry uses AppConfig.exitAdFallbackId, guarded by isFallbackAdRequested.
     */
    public final void loadNativeAdWithFallback(String adUnitId) {
        AdLoader.Builder builder = new AdLoader.Builder(this, adUnitId);
        builder.forNativeAd(new NativeAdLoadedListener(this));

        AdLoader adLoader = builder
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        if (!isFallbackAdRequested) {
                            isFallbackAdRequested = true;
                            loadNativeAdWithFallback(AppConfig.exitAdFallbackId); // fallback
                        }
                    }
                })
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
