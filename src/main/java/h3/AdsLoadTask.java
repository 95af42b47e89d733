package h3;

import com.velronia.smartvpn.Activity.SplashActivity;

/**
 * Runs once the launch flow has started loading the ad settings: from then on a splash that is
 * paused and resumed only resumes its timer instead of starting the flow again.
 */
public class AdsLoadTask implements Runnable {
    @Override
    public void run() {
        // Only sets the flag; the timer itself is run elsewhere.
        SplashActivity.adTimeoutPending = true;
    }
}
