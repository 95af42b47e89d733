package f3;

import android.view.View;

import com.velronia.smartvpn.Activity.SplashActivity;

/** Taps on the update dialog's body are taken by the dialog: only its button acts. */
public class UpdateLayoutClickListener implements View.OnClickListener {
    public SplashActivity activity;

    public UpdateLayoutClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    /**
     * Left empty on purpose: the body takes the tap so nothing behind it acts.
     */
    @Override
    public void onClick(View view) {
    }
}
