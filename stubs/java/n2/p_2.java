// Stand-in for the OpenConnect VPN library, which no registry here serves and whose tunnel needs
// a device and a VPN server: its states, profiles, traffic figures and free-time countdown work,
// and no tunnel is made (the README names it).
package n2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.openconnect.core.OpenVpnService;

/**
 * Binds the VPN service and hands it to a(): once bound, and again on every state change and
 * countdown tick. c holds the traffic figures of the connection.
 */
public abstract class p_2 {
    public OpenVpnService a_4;
    public final Stats c = new Stats();

    public p_2(Context context, boolean fromActivity) {
        context.bindService(new Intent(context, OpenVpnService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                a_4 = ((OpenVpnService.LocalBinder) binder).getService();
                a_4.addConnector(p_2.this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                a_4 = null;
            }
        }, Context.BIND_AUTO_CREATE);
    }

    public abstract void a(OpenVpnService service);

    public static class Stats {
        public long txBytes;
        public long rxBytes;
    }
}
