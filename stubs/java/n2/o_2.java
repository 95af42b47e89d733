// Stand-in for the OpenConnect VPN library, which no registry here serves and whose tunnel needs
// a device and a VPN server: its states, profiles, traffic figures and free-time countdown work,
// and no tunnel is made (the README names it).
package n2;

import android.app.Activity;
import android.app.AlertDialog;

/** A status message from the service that waits for an activity to show it. */
public class o_2 {
    public String message;

    public o_2(String message) {
        this.message = message;
    }

    public void d(Activity activity) {
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }
}
