package com.velronia.smartvpn.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velronia.smartvpn.R;

/**
 * Shown after the free time ended a connection: the data used, the upload and the duration that
 * MainActivity saved. Close returns to MainActivity.
 */
public class DisconnectActivity extends AppCompatActivity {

    /**
     * Reads what MainActivity saved under these keys; a missing key shows as an empty label.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disconnect);
        // Key names here must match the ones MainActivity writes.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        ((TextView) findViewById(R.id.data_usage)).setText(prefs.getString("data_usage", ""));
        ((TextView) findViewById(R.id.upload_data)).setText(prefs.getString("upload_data", ""));
        ((TextView) findViewById(R.id.duration)).setText(prefs.getString("duration", ""));
        findViewById(R.id.close).setOnClickListener(view -> finish());
    }
}
