/*
 * Only hides the ads-loading dialog and stops no pending load; RewardedAdLoadListener dismisses
 * the same dialog again when a result arrives.
 */
package listeners;

import android.view.View;

import com.velronia.smartvpn.Activity.MainActivity;

/** The ads-loading dialog's close button. */
public class CloseAdsDialogListener implements View.OnClickListener {
    public MainActivity activity;

    public CloseAdsDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.adsLoadingDialog.dismiss();
    }
}
