package tk.welsaren.learning;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import tk.welsaren.resources.AnimationIds;
import tk.welsaren.resources.LayoutIds;
import tk.welsaren.resources.ViewIds;

/**
 * Splash screen activity for the learning apps.
 */
public abstract class LA_LearningAppSplashActivity extends Activity implements SplashConfig {
    /** Contains the duration of the splash screen. */
    private final int splashDelayMillis = 4000; // 4 seconds

    /** Set to true after the splash screen is allowed to be closed. */
    boolean splashDone = false;

    /**
     * Joins the elements of an array, separated by "WALDFEE".
     *
     * @param array
     *            a CharSequence[] object.
     * @return The array as a string object, separated by "WALDFEE"
     */
    private static String joinEntries(CharSequence[] array) {
        // The separator must match the split in LA_LearningAppPreferences. For example,
        // {"a","b","c"} joins to "aWALDFEEbWALDFEEc", and an empty array gives "".
        String result = "";
        for (CharSequence element : array) {
            // The test is on the result, not the position: leading empty elements add no
            // separator, so {"", "b"} joins to "b".
            if (result.length() == 0) {
                // no leading "WALDFEE" token:
                result = result + element;
            } else {
                // normal case:
                result = result + "WALDFEE" + element;
            }
        }
        return result;
    }

    /**
     * Back is only handled once the splash screen is done.
     */
    @Override
    public void onBackPressed() {
        // Back is ignored until SplashTimeoutTask sets splashDone, which happens 4000 ms after
        // onCreate.
        if (splashDone) {
            super.onBackPressed();
        }
    }
    /**
     * Called when the splash screen is opened, and sets the splash screen for
     * the app.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide the title bar (use the whole screen) :
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above must run before setContentView below.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Switch to the splash layout:
        setContentView(LayoutIds.splashLayout);

        // Display the name of the app on the splash screen:
        TextView textView = (TextView) findViewById(ViewIds.messageText);
        textView.setText(getAppName());

        // Register a click event handler with the start button
        Button startButton = (Button) findViewById(ViewIds.startButton);
        startButton.setOnClickListener(new StartButtonListener(this));

        // Register a click event handler with the preferences button
        Button preferencesButton = (Button) findViewById(ViewIds.preferencesButton);
        preferencesButton.setOnClickListener(new PreferencesButtonListener(this));

        // Register event handler to dismiss the splash screen after a certain
        // amount of time:
        Handler splashTimer = new Handler();
        Runnable splashTimeoutTask = new SplashTimeoutTask(this);
        // Runs once, 4000 ms later, on this thread's looper. It hides the image and enables Back.
        splashTimer.postDelayed(splashTimeoutTask, splashDelayMillis);

        // Put the animation in the ImageView:
        Animation animation = AnimationUtils.loadAnimation(this, AnimationIds.splashAnimation);
        ImageView splashImage = (ImageView) findViewById(ViewIds.splashImage);
        splashImage.startAnimation(animation);
    }

    /**
     * Creates, starts and displays the preferences activity.
     */
    public void openPreferences() {

        // A fresh set is made only to read its item names and descriptions, and it is not kept.
        AbstractLearningSet exerciseSet = createExerciseSet();

        // Create new intent, store the names and values of the different
        // items:
        Intent preferencesIntent = new Intent(this, LA_LearningAppPreferences.class);
        // Names become the visible entries and descriptions become the stored values. Both arrays
        // must have the same length and order, or the multi-select dialog throws.
        preferencesIntent.putExtra("listentries", joinEntries(exerciseSet.getItemNames()));
        preferencesIntent.putExtra("listkeys", joinEntries(exerciseSet.getItemDescriptions()));

        // Start sub activity, which opens the preferences window:
        startActivityForResult(preferencesIntent, 0);
    }

    /**
     * Opens the main app.
     */
    public void startMainApp() {
        // This activity is not finished here, so Back from the main app returns to the splash
        // screen.
        startActivity(getMainIntent());
    }
}
