package f3;

import android.animation.AnimatorListenerAdapter;

import com.velronia.smartvpn.Activity.SplashActivity;

/** The splash waits for its timer, so nothing follows the end of the animation. */
public class SplashAnimationEndListener extends AnimatorListenerAdapter {
    /**
     * No callback is overridden, so the animation's end triggers nothing.
     */
    public SplashActivity activity;

    public SplashAnimationEndListener(SplashActivity activity) {
        this.activity = activity;
    }
}
