// Stand-in for the OpenConnect VPN library, which no registry here serves and whose tunnel needs
// a device and a VPN server: its states, profiles, traffic figures and free-time countdown work,
// and no tunnel is made (the README names it).
package n2;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import m2.d;

/** The profile registry: profiles by UUID, and the app context their preferences live in. */
public class n_2 {
    public static Map<String, d> a_4 = new HashMap<>();
    public static Context b;

    // The name tried for a new profile: the base, then "base (1)", "base (2)" and so on.
    public static String e(String base, int index) {
        return index == 0 ? base : base + " (" + index + ")";
    }

    public static d c(String name) {
        for (d profile : a_4.values()) {
            if (profile.name.equals(name)) {
                return profile;
            }
        }
        return null;
    }
}
