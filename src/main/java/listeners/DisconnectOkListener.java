/*
 * Acknowledges that the free time ended the connection by dismissing the close-disconnect dialog;
 * nothing else changes.
 */
package listeners;

import android.view.View;

import com.velronia.smartvpn.Activity.MainActivity;

/** The close-disconnect dialog's OK. */
public class DisconnectOkListener implements View.OnClickListener {
    public MainActivity activity;

    public DisconnectOkListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.closeDisconnectDialog.dismiss();
    }
}
