/*
 * Only dismisses the close-disconnect dialog, like DisconnectOkListener; DelayedActivityTask
 * already cleared the flag that showed it.
 */
package listeners;

import android.view.View;

import com.velronia.smartvpn.Activity.MainActivity;

/** The close-disconnect dialog's close button. */
public class CloseDisconnectDialogListener implements View.OnClickListener {
    public MainActivity activity;

    public CloseDisconnectDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.closeDisconnectDialog.dismiss();
    }
}
