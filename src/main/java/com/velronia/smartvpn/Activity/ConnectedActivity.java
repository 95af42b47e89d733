package com.velronia.smartvpn.Activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velronia.smartvpn.R;

/** Tells that the VPN is connected and to which server; Close returns to MainActivity. */
public class ConnectedActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connected);
        ((TextView) findViewById(R.id.connected_server)).setText(MainActivity.selectedCountry);
        findViewById(R.id.close).setOnClickListener(view -> finish());
    }
}
