package k3;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.velronia.smartvpn.Activity.SplashActivity;

/**
 * On a first launch, takes the server key out of the app's image, stores it under "Key" and
 * fetches the server list with it. The key is hidden in the image on purpose and is not decoded
 * here, so this task yields no key and the launch goes on without a server list.
 */
public class BitmapDecodeTask extends AsyncTask<BitmapPayload, Void, String> {
    public SplashActivity activity;

    public BitmapDecodeTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(BitmapPayload... payloads) {
        // Always null, so onPostExecute returns early every time.
        return null;
    }

    @Override
    protected void onPostExecute(String key) {
        // With no key nothing is stored under "Key" and no list is fetched.
        if (key == null || key.isEmpty()) {
            return;
        }
        // onPostExecute runs on the UI thread, so the activity can be used here.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        prefs.edit().putString("Key", key).apply();
        activity.key = key;
        activity.fetchServerList();
    }
}
