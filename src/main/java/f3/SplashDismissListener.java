package f3;

import android.content.DialogInterface;

import com.velronia.smartvpn.Activity.SplashActivity;

/** Records that the check-internet dialog is gone, however it was closed. */
public class SplashDismissListener implements DialogInterface.OnDismissListener {
    public SplashActivity activity;

    public SplashDismissListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Set on every close, whether by Try again, back or a tap outside.
        activity.isInternetDialogDismissed = true;
    }
}
