package tk.welsaren.learning;

import android.view.View;

/** Button click listener for the splash activity's {Start App} button. */
final class StartButtonListener implements View.OnClickListener {
    final LA_LearningAppSplashActivity activity;

    StartButtonListener(LA_LearningAppSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Launches whatever intent the concrete splash activity returns from getMainIntent.
        activity.startMainApp();
    }
}
