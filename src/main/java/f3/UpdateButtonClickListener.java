/*
 * Passes a tap on the update dialog's button to the splash activity's openExternalUrl and holds no
 * state besides that activity.
 */
package f3;

import android.view.View;

import com.velronia.smartvpn.Activity.SplashActivity;

/** The update dialog's button opens the update link. */
public class UpdateButtonClickListener implements View.OnClickListener {
    public SplashActivity activity;

    public UpdateButtonClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openExternalUrl();
    }
}
