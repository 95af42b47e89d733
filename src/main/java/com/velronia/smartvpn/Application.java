package com.velronia.smartvpn;

import n2.n_2;

public class Application extends android.app.Application {
    public static Application instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any activity starts, so screens can read it.
        instance = this;
        // The VPN library keeps its profiles in this context's preferences.
        n_2.b = this;
    }
}
