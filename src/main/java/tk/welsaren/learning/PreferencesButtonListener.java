package tk.welsaren.learning;

import android.view.View;

/** Button click listener for the splash activity's {Preferences} button. */
final class PreferencesButtonListener implements View.OnClickListener {
    final LA_LearningAppSplashActivity activity;

    PreferencesButtonListener(LA_LearningAppSplashActivity activity) {
        this.activity = activity;
    }

    @Override
  public final void onClick(View v) {
        // Builds the preferences intent from a fresh exercise set, then opens it.
        activity.openPreferences();
  }
}
