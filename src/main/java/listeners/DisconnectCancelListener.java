/*
 * Dismisses the disconnect dialog without touching the VPN, so the connection stays up;
 * DisconnectConfirmListener is the path that disconnects.
 */
package listeners;

import android.view.View;

import com.velronia.smartvpn.Activity.MainActivity;

/** The disconnect dialog's Cancel keeps the connection. */
public class DisconnectCancelListener implements View.OnClickListener {
    public MainActivity activity;

    public DisconnectCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.disconnectDialog.dismiss();
    }
}
