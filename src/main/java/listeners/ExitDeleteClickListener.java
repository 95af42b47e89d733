/*
 * Ends the exit flow; the dialog is dismissed before finish so that its window is not leaked when
 * the activity goes.
 */
package listeners;

import android.view.View;

import com.velronia.smartvpn.Activity.MainActivity;

/** The exit dialog's Exit closes the app. */
public class ExitDeleteClickListener implements View.OnClickListener {
    public MainActivity activity;

    public ExitDeleteClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.exitDialog.dismiss();
        activity.finish();
    }
}
