package f3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.velronia.smartvpn.Activity.SplashActivity;

/** Shows the logo and its text as they start to fly in. */
public class SplashAnimationStartListener extends AnimatorListenerAdapter {
    public SplashActivity activity;

    public SplashAnimationStartListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Both views become visible as the animation starts, not before.
        activity.splashLogo.setVisibility(View.VISIBLE);
        activity.splashText.setVisibility(View.VISIBLE);
    }
}
