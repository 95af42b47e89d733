// Stand-in for the OpenConnect VPN library, which no registry here serves and whose tunnel needs
// a device and a VPN server: its states, profiles, traffic figures and free-time countdown work,
// and no tunnel is made (the README names it).
package app.openconnect.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.net.VpnService;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;

import com.velronia.smartvpn.Activity.MainActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import config.AppConfig;
import m2.d;
import n2.n_2;
import n2.o_2;
import n2.p_2;

/**
 * The VPN service. Started with a profile's UUID it goes from connecting (4) to connected (5);
 * b() is 6 when not connected. While connected, A counts the free time down and disconnects at
 * zero.
 */
public class OpenVpnService extends VpnService {
    public Date f;
    public CountDownTimer A;
    public o_2 o;
    public Activity p;
    private int state = 6;
    private long txStart;
    private long rxStart;
    private final List<p_2> connectors = new ArrayList<>();

    public class LocalBinder extends Binder {
        public OpenVpnService getService() {
            return OpenVpnService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        d profile = intent == null ? null : n_2.a_4.get(intent.getStringExtra("app.openconnect.UUID"));
        if (profile == null) {
            o = new o_2("The VPN profile was not found.");
            p = null;
            setState(6);
            return START_NOT_STICKY;
        }
        setState(4);
        // Connected is posted with no tunnel built and no VpnService.Builder used, unlike the real
        // service; the traffic figures then count only this app's own bytes since that moment.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                f = new Date();
                txStart = TrafficStats.getUidTxBytes(Process.myUid());
                rxStart = TrafficStats.getUidRxBytes(Process.myUid());
                setState(5);
            }
        });
        return START_NOT_STICKY;
    }

    public int b() {
        return state;
    }

    /** Stops the VPN. */
    public void k() {
        setState(6);
    }

    /** A byte count in megabytes, of 1000 or 1024 kilobytes. */
    public static String d(long bytes, boolean si) {
        return String.format(Locale.US, "%.1f MB", bytes / (si ? 1e6 : 1048576.0));
    }

    /**
     * (Re)starts the countdown over the free time left ("minus_time", in seconds). Each second it
     * keeps "minus_time" and "remaining_time" (ms) current; at zero it disconnects and marks the
     * disconnect for MainActivity.
     */
    public void i(final Context context) {
        if (A != null) {
            A.cancel();
        }
        A = new CountDownTimer(AppConfig.prefs.getLong(context, "minus_time") * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                AppConfig.prefs.putLong(context, "minus_time", millisUntilFinished / 1000);
                AppConfig.prefs.putLong(context, "remaining_time", millisUntilFinished);
                notifyConnectors();
            }

            @Override
            public void onFinish() {
                AppConfig.prefs.putLong(context, "minus_time", 0);
                AppConfig.prefs.putLong(context, "remaining_time", 0);
                AppConfig.prefs.putBoolean(context, "back_ground_disconnect", true);
                MainActivity.isBackgroundDisconnectPending = true;
                k();
            }
        }.start();
    }

    public void addConnector(p_2 connector) {
        connectors.add(connector);
        connector.a(this);
    }

    private void setState(int newState) {
        state = newState;
        notifyConnectors();
    }

    private void notifyConnectors() {
        for (p_2 connector : new ArrayList<>(connectors)) {
            if (state == 5) {
                connector.c.txBytes = Math.max(0, TrafficStats.getUidTxBytes(Process.myUid()) - txStart);
                connector.c.rxBytes = Math.max(0, TrafficStats.getUidRxBytes(Process.myUid()) - rxStart);
            }
            connector.a(this);
        }
    }
}
