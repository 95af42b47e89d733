package f3;

import android.app.Dialog;
import android.view.View;

import com.velronia.smartvpn.Activity.SplashActivity;

/** The check-internet dialog's Try again: the launch goes on once a network is up. */
public class TryAgainClickListener implements View.OnClickListener {
    public SplashActivity activity;
    public Dialog dialog;

    public TryAgainClickListener(SplashActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // With no network the dialog stays up and the tap does nothing.
        if (activity.isNetworkConnected()) {
            dialog.dismiss();
            // Dismissed first, so the flow does not start under the dialog.
            activity.startAppFlow();
        }
    }
}
