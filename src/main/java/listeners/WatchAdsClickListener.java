package listeners;

import android.view.View;

import com.velronia.smartvpn.Activity.MainActivity;

/** The close-disconnect dialog's Watch ads: the watch-ads dialog replaces it. */
public class WatchAdsClickListener implements View.OnClickListener {
    public MainActivity activity;

    public WatchAdsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Dismissed first so that the two dialogs are never open at the same time.
        activity.closeDisconnectDialog.dismiss();
        activity.showWatchAdsDialog();
    }
}
