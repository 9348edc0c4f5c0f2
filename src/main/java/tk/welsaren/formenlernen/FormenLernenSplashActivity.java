package tk.welsaren.formenlernen;

import android.content.Intent;

import tk.welsaren.learning.AbstractLearningSet;
import tk.welsaren.learning.LA_LearningAppSplashActivity;

public class FormenLernenSplashActivity extends LA_LearningAppSplashActivity {

    /**
     * Gets the intent to launch the main app.
     */
    @Override
    public final Intent getMainIntent() {
        return new Intent(this, FormenLernenMainAcitivity.class);
    }

    /**
     * Gets the name of the app to show on the splash screen.
     */
    @Override
    public final String getAppName() {
        // Shown as the title text on the splash screen.
        return getString(R.string.app_name);
    }

    /**
     * Creates the exercises for preferences.
     */
    @Override
    public final AbstractLearningSet createExerciseSet() {
        // Only the item names and descriptions of this set are used, to fill the preferences
        // selection list.
        return new ShapeExerciseSet(this);
    }
}
