package listeners;

import android.view.View;

import com.velronia.smartvpn.Activity.MainActivity;

/** The exit dialog's Rate us opens the app's store page. */
public class RateUsClickListener implements View.OnClickListener {
    public MainActivity activity;

    public RateUsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Leaves the exit dialog open.
        activity.rateApp();
    }
}
