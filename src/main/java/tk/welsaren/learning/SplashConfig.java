package tk.welsaren.learning;

import android.content.Intent;

// Package private interface for the apps to implement their splash screen.
interface SplashConfig {
    /**
     * The intent that the Start button launches.
     */
    Intent getMainIntent();

    String getAppName();

    AbstractLearningSet createExerciseSet();
}
