/*
 * Dismisses the exit dialog and nothing else, so MainActivity keeps running;
 * ExitDeleteClickListener is the path that finishes it.
 */
package listeners;

import android.view.View;

import com.velronia.smartvpn.Activity.MainActivity;

/** The exit dialog's No keeps the app open. */
public class ExitNoClickListener implements View.OnClickListener {
    public MainActivity activity;

    public ExitNoClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.exitDialog.dismiss();
    }
}
