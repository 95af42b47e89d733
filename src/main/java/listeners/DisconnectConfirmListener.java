/*
 * Confirms a disconnect: the dialog closes first, and then MainActivity's disconnectVpn ends the
 * connection.
 */
package listeners;

import android.view.View;

import com.velronia.smartvpn.Activity.MainActivity;

/** The disconnect dialog's Disconnect. */
public class DisconnectConfirmListener implements View.OnClickListener {
    public MainActivity activity;

    public DisconnectConfirmListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.disconnectDialog.dismiss();
        activity.disconnectVpn();
    }
}
