package h3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;

import helper.VpnApiService;

/** The state of the ad settings request that SplashActivity makes at each launch. */
public class AdsConfig {
    /**
     * volatile so a write from one thread is seen by readers on another.
     */
    public static volatile boolean isLoading = false;
    public static FirebaseAnalytics analytics;
    public static AdsLoadTask loadTask;
    /**
     * Bound to the main looper: posted tasks run on the UI thread.
     */
    public static Handler handler = new Handler(Looper.getMainLooper());
    public static VpnApiService apiService;
    public static Context context;
}
