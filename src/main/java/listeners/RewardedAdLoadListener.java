/*
 * Handles the rewarded ad request that MainActivity makes behind its ads-loading dialog, and
 * closes that dialog on either outcome.
 */
package listeners;

import android.widget.Toast;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.velronia.smartvpn.Activity.MainActivity;

/** Shows the rewarded ad once it loads; its reward adds the free minutes. */
public class RewardedAdLoadListener extends RewardedAdLoadCallback {
    public MainActivity activity;

    public RewardedAdLoadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(RewardedAd ad) {
        activity.rewardedAd = ad;
        activity.adsLoadingDialog.dismiss();
        // grantAdReward runs only when the user earns the reward, not just because the ad closed.
        ad.show(activity, reward -> activity.grantAdReward());
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        // Cleared so MainActivity holds no stale ad after a failure; dismissing an already closed
        // dialog does nothing.
        activity.rewardedAd = null;
        activity.adsLoadingDialog.dismiss();
        Toast.makeText(activity, "Ad failed to load, please try again later.", Toast.LENGTH_SHORT).show();
    }
}
