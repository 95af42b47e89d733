/*
 * Lists VPN servers for the user to pick, fetching the list over the network when the shared
 * SplashActivity.serverList is empty and reusing it otherwise. onCreate binds the views, starts a
 * native ad load and calls loadServers, which enqueues a Retrofit request. Its ServerListCallback
 * decrypts the body, parses the "Data" array into Server objects, refills the shared list and
 * calls showServerList to attach a ServerAdapter. The search box in the options menu filters
 * through that adapter once it exists. A no-internet layout with a Try again link covers failed or
 * offline loads, and MainActivity.isPaused is set true on creation and false when the screen is
 * left.
 */
package com.velronia.smartvpn.Activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.google.firebase.analytics.FirebaseAnalytics;

import adapter.ServerAdapter;
import config.AppConfig;
import helper.AdsHelper;
import helper.VpnApiService;
import network.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public RecyclerView countryList;
    /**
     * The ad currently shown; it is replaced on each new load and destroyed in onDestroy so the
     * previous ad's resources are released.
     */
    public NativeAd nativeAd;
    public EditText searchEditText;
    public FrameLayout adPlaceholder;
    public FrameLayout tempAdLayout;
    public LinearLayout noInternetLayout;
    public TextView tryAgainView;
    public ProgressBar progressBar;
    public ServerAdapter serverAdapter;
    public FirebaseAnalytics analytics;
    public String logTag = "ServerActivity---";
    /**
     * Set on the first ad load failure and never cleared, so the backup ad unit is requested at
     * most once per activity instance.
     */
    public boolean adFailed = false;

    /**
     * Handles the server-list response off the activity's fields; a new instance is made per
     * request, so the two partition lists start empty each time.
     */
    public static class ServerListCallback implements Callback<String> {
        public ArrayList<Server> featuredServers = new ArrayList<>();
        public ArrayList<Server> otherServers = new ArrayList<>();
        /**
         * Decryption key read from default SharedPreferences under "Key" when the request is made,
         * not when the response arrives.
         */
        public String key;
        public ServerActivity activity;

        public ServerListCallback(ServerActivity activity, String key) {
            this.activity = activity;
            this.key = key;
        }

        /**
         * Network or conversion failure: the shared list is left untouched, the spinner is hidden
         * and the retry layout is shown.
         */
        @Override
        public final void onFailure(Call<String> call, Throwable t) {
            this.activity.analytics = FirebaseAnalytics.getInstance(this.activity);
            this.activity.analytics.logEvent("sel_con_get_server_failed", new Bundle());
            this.activity.progressBar.setVisibility(View.GONE);
            this.activity.noInternetLayout.setVisibility(View.VISIBLE);
        }

        /**
         * The error layout is hidden first and is shown again at the end if parsing produced
         * nothing.
         */
        @Override
        public final void onResponse(Call<String> call, Response<String> response) {
            this.activity.noInternetLayout.setVisibility(View.GONE);
            this.activity.analytics = FirebaseAnalytics.getInstance(this.activity);
            this.activity.analytics.logEvent("sel_con_get_server_success", new Bundle());
            // A non-2xx response skips parsing entirely and falls through to the empty-list check
            // below.
            if (response.isSuccessful()) {
                try {
                    // The response body is encrypted with the stored key.
                    String decrypted = ApiClient.decrypt(response.body(), this.key);
                    // Cleared only after decryption succeeds, so a decryption exception leaves the
                    // list as it was; loadServers only sends the request when that list is empty,
                    // so the empty check below still shows the retry layout.
                    SplashActivity.serverList.clear();
                    try {
                        // If the decrypted text is not an object with a "Data" array, the list
                        // stays cleared and empty, and the retry layout appears.
                        JSONArray jsonArray = new JSONObject(decrypted).getJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each entry is parsed on its own: an entry missing name, image or ip
                            // is skipped silently and the rest are still added.
                            try {
                                JSONObject entry = jsonArray.getJSONObject(i);
                                String name = entry.getString("name");
                                String image = entry.getString("image");
                                String ip = entry.getString("ip");
                                String ipLink = "https://" + ip + ":443";
                                Server server = new Server(name, image, ip, ipLink);
                                // These regions are listed first.
                                if (name.equals("USA") || name.equals("Canada") || name.equals("Singapore")) {
                                    this.featuredServers.add(server);
                                } else {
                                    this.otherServers.add(server);
                                }
                            } catch (JSONException unused) {
                            }
                        }
                        // Featured servers go first in their arrival order, then the rest; for
                        // entries Germany, USA, Japan, Canada the list becomes USA, Canada,
                        // Germany, Japan.
                        SplashActivity.serverList.addAll(this.featuredServers);
                        SplashActivity.serverList.addAll(this.otherServers);
                        this.activity.showServerList();
                    } catch (JSONException e) {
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
            // No list came of the answer: stop the spinner and offer Try again.
            if (SplashActivity.serverList.isEmpty()) {
                this.activity.progressBar.setVisibility(View.GONE);
                this.activity.noInternetLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Both the system back button and the toolbar's navigation icon end up here, so each clears
     * the paused flag set in onCreate.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AdsHelper.showAd(this);
        MainActivity.isPaused = false;
    }

    /**
     * Views must be bound before loadServers or showServerList runs, since both touch progressBar,
     * noInternetLayout and countryList.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_server);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        AdsHelper.showAd(this);
        // Held true while this screen is open; onBackPressed and onDestroy set it back to false.
        MainActivity.isPaused = true;
        this.toolbar = findViewById(R.id.toolbar_server);
        getDelegate().setSupportActionBar(this.toolbar);
        this.countryList = findViewById(R.id.CountryList);
        this.noInternetLayout = findViewById(R.id.no_internet);
        this.tryAgainView = findViewById(R.id.try_again);
        this.progressBar = findViewById(R.id.progress_bar);
        this.adPlaceholder = findViewById(R.id.vpn_fl_adplaceholder);
        this.tempAdLayout = findViewById(R.id.vpn_lytTemp);
        // The ad is requested only when a network is up; offline, the temporary ad layout stays as
        // inflated.
        if (isNetworkAvailable()) {
            loadNativeAd(AppConfig.nativeAdId);
        }
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ServerActivity.this.onBackPressed();
            }
        });
        // Online, loadServers fetches or reuses the list; offline, a cached list is still shown,
        // and the retry layout appears only when nothing is cached.
        if (isNetworkAvailable()) {
            this.noInternetLayout.setVisibility(View.GONE);
            loadServers();
        } else {
            this.progressBar.setVisibility(View.GONE);
            if (SplashActivity.serverList.size() == 0) {
                this.noInternetLayout.setVisibility(View.VISIBLE);
            } else {
                showServerList();
                this.noInternetLayout.setVisibility(View.GONE);
            }
        }
        // Try again re-runs loadServers, which sends a fresh request when the shared list is still
        // empty; offline it only shows a toast.
        this.tryAgainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ServerActivity.this.isNetworkAvailable()) {
                    ServerActivity.this.loadServers();
                } else {
                    Toast.makeText(ServerActivity.this, "Check your internet connection..", Toast.LENGTH_SHORT).show();
                }
            }
        });
        this.analytics = FirebaseAnalytics.getInstance(this);
        this.analytics.logEvent("vpn_ServerActivity", new Bundle());
    }

    /**
     * Recolors the search field and swaps its icons, then filters the list on every keystroke.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_video, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setQueryHint("Type something...");
        this.searchEditText = searchView.findViewById(R.id.search_src_text);
        this.searchEditText.setTextColor(getResources().getColor(R.color.black));
        this.searchEditText.setHintTextColor(getResources().getColor(R.color.black));
        ImageView imageView = searchView.findViewById(R.id.search_button);
        imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_search));
        ((ImageView) searchView.findViewById(R.id.search_close_btn)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_close));
        ((ImageView) searchView.findViewById(R.id.search_mag_icon)).setImageResource(R.drawable.ic_search);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // The adapter exists only after showServerList has run with a non-empty list, so
                // typing before servers load does nothing.
                if (ServerActivity.this.serverAdapter != null) {
                    ServerActivity.this.serverAdapter.filter(query);
                }
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The ad is destroyed before the superclass teardown; the paused flag is cleared after it.
     */
    @Override
    public void onDestroy() {
        if (this.nativeAd != null) {
            this.nativeAd.destroy();
        }
        super.onDestroy();
        MainActivity.isPaused = false;
    }

    /**
     * A non-empty shared list, for example one already filled by an earlier visit, is shown at
     * once without a network request.
     */
    public void loadServers() {
        if (SplashActivity.serverList.size() == 0) {
            this.noInternetLayout.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.VISIBLE);
            this.analytics = FirebaseAnalytics.getInstance(this);
            this.analytics.logEvent("sel_con_request_get_server", new Bundle());
            // Builds a Retrofit client for the configured URL and enqueues the call
            // asynchronously; the callback receives this activity so it can update its views.
            ApiClient.getClient(AppConfig.serverListUrl).create(VpnApiService.class).getServerList().enqueue(new ServerListCallback(this, PreferenceManager.getDefaultSharedPreferences(this).getString("Key", "")));
        } else {
            showServerList();
        }
    }

    /**
     * False when there is no active network or it reports not connected; used before each ad and
     * server request.
     */
    public boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            return false;
        }
        return true;
    }

    /**
     * Does nothing for a null or empty list, leaving the spinner and any error layout as they are.
     */
    public final void showServerList() {
        if (SplashActivity.serverList != null && !SplashActivity.serverList.isEmpty()) {
            this.countryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            // A new adapter is created on each call, so the search filter applies to the one most
            // recently attached.
            this.serverAdapter = new ServerAdapter(this, SplashActivity.serverList);
            this.countryList.setAdapter(this.serverAdapter);
            this.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Called once from onCreate with the main ad unit and, from the failure listener, at most once
     * more with the backup unit.
     */
    public final void loadNativeAd(String adUnitId) {
        // Initialization is started on every call; the completion callback does nothing, and the
        // load below is issued without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdLoader.Builder builder = new AdLoader.Builder(this, adUnitId);
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // A second successful load, such as from the backup unit, destroys the earlier ad
                // before replacing it.
                if (ServerActivity.this.nativeAd != null) {
                    ServerActivity.this.nativeAd.destroy();
                }
                ServerActivity.this.nativeAd = nativeAd;
                ServerActivity.this.tempAdLayout.setVisibility(View.GONE);
                ServerActivity.this.adPlaceholder.setVisibility(View.VISIBLE);
                NativeAdView nativeAdView = (NativeAdView) ServerActivity.this.getLayoutInflater().inflate(R.layout.small_native_google_ads_layout, null);
                nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_app_icon));
                nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
                nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
                nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
                ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
                // A missing body is made INVISIBLE so the layout keeps its space, while a missing
                // icon below is removed with GONE.
                if (nativeAd.getBody() == null) {
                    nativeAdView.getBodyView().setVisibility(View.INVISIBLE);
                } else {
                    nativeAdView.getBodyView().setVisibility(View.VISIBLE);
                    ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
                }
                if (nativeAd.getIcon() == null) {
                    nativeAdView.getIconView().setVisibility(View.GONE);
                } else {
                    ((ImageView) nativeAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                    nativeAdView.getIconView().setVisibility(View.VISIBLE);
                }
                if (nativeAd.getCallToAction() == null) {
                    nativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
                } else {
                    nativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
                    ((TextView) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
                }
                // Registering the ad comes after its asset views are filled, and the placeholder
                // is emptied first so only one ad view is attached.
                nativeAdView.setNativeAd(nativeAd);
                ServerActivity.this.adPlaceholder.removeAllViews();
                ServerActivity.this.adPlaceholder.addView(nativeAdView);
            }
        });
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Retry once with the backup ad unit.
                if (!ServerActivity.this.adFailed) {
                    // The flag is set before retrying so a failure of the backup request stops
                    // here instead of retrying again.
                    ServerActivity.this.adFailed = true;
                    ServerActivity.this.loadNativeAd(AppConfig.backupNativeAdId);
                }
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }
}
