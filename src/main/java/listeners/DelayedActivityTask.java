package listeners;

import com.velronia.smartvpn.Activity.MainActivity;

import config.AppConfig;

/** Shortly after the free time ended a connection, tells the user with the close-disconnect dialog. */
public class DelayedActivityTask implements Runnable {
    public MainActivity activity;

    public DelayedActivityTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Not shown over a finishing screen, or twice if already up.
        if (!activity.isFinishing() && !activity.closeDisconnectDialog.isShowing()) {
            // Shown here, the dialog is not shown again when the screen resumes.
            AppConfig.prefs.putBoolean(activity, "back_ground_disconnect", false);
            activity.closeDisconnectDialog.show();
        }
    }
}
