/*
 * Runs once, after the delay posted by the splash activity's onCreate: it sets splashDone so the
 * back button takes effect, then hides the animated splash image.
 */
package tk.welsaren.learning;

import android.view.View;

import tk.welsaren.resources.ViewIds;

/**
 * Callback that receives the splash timeout event.
 */
final class SplashTimeoutTask implements Runnable {
    final LA_LearningAppSplashActivity activity;

    SplashTimeoutTask(LA_LearningAppSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.splashDone = true;
        activity.findViewById(ViewIds.splashImage).setVisibility(View.GONE);
    }
}
