// Stand-in for the OpenConnect VPN library, which no registry here serves and whose tunnel needs
// a device and a VPN server: its states, profiles, traffic figures and free-time countdown work,
// and no tunnel is made (the README names it).
package m2;

import android.content.SharedPreferences;

/** A VPN profile: its UUID, its name and the preferences that hold its "server_address". */
public class d {
    public SharedPreferences a;
    public String e;
    public String name;

    public d(SharedPreferences prefs, String uuid, String name) {
        this.a = prefs;
        this.e = uuid;
        this.name = name;
    }
}
