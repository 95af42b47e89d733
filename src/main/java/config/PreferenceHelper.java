/*
 * Wraps the default SharedPreferences in typed get and put pairs. Each call finds the store again
 * from a context. The one-argument long methods use the context given at construction, and the
 * rest take it on each call, which is how a helper built with a null context can still be used.
 */
package config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's one settings store, the default SharedPreferences. AppConfig.prefs and
 * AppConfig.configHelper are this store too; they name the context on each call.
 */
public class PreferenceHelper {
    private final Context context;

    public PreferenceHelper(Context context) {
        this.context = context;
    }

    public static PreferenceHelper getInstance(Context context) {
        // Returns a new helper on every call; helpers share nothing but the store.
        return new PreferenceHelper(context);
    }

    private static SharedPreferences store(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public long getLong(String key) {
        return getLong(context, key);
    }

    public void putLong(String key, long value) {
        putLong(context, key, value);
    }

    public long getLong(Context context, String key) {
        // Missing keys read as 0L here and as false, "" or 0 in the other getters.
        return store(context).getLong(key, 0L);
    }

    public void putLong(Context context, String key, long value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // it sees the new value.
        store(context).edit().putLong(key, value).apply();
    }

    public boolean getBoolean(Context context, String key) {
        return store(context).getBoolean(key, false);
    }

    public void putBoolean(Context context, String key, boolean value) {
        store(context).edit().putBoolean(key, value).apply();
    }

    public String getString(Context context, String key) {
        return store(context).getString(key, "");
    }

    public void putString(Context context, String key, String value) {
        store(context).edit().putString(key, value).apply();
    }

    public int getInt(Context context, String key) {
        return store(context).getInt(key, 0);
    }

    public void putInt(Context context, String key, int value) {
        store(context).edit().putInt(key, value).apply();
    }
}
