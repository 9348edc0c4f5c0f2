package tk.welsaren.learning;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;

import tk.welsaren.resources.LayoutIds;
import tk.welsaren.resources.StringIds;
import tk.welsaren.resources.ViewIds;

/**
 * This class contains generic GUI logic that is common for all learning apps for
 * kids.
 */
public abstract class LA_LearningAppActivity extends Activity implements ExerciseFactory {

    private SharedPreferences preferences; ///<For modifiable shared preferences.

    /** For playing sounds. */
    SoundPlayer soundPlayer;

    /** Size of the grid. */
    int gridSize = 4;

    /** Set to true when user could start pushing an image. */
    boolean awaitingTouch = false;

    /** Set to true when a new grid is to be shown after the sounds have finished. */
    boolean pendingNext = false;

    /** Plays the repeat prompt instead of the first prompt on resume. */
    private boolean repeatMode = false;

    /** For holding the current set of exercises. */
    AbstractLearningSet exerciseSet;

    /** For scaling images nicely. */
    DisplayMetrics displayMetrics;

    /** "onTouch" event for the image grid. */
    private View.OnTouchListener touchListener = null;

    /** Set from the exercise set's result after an answer; skips the next sound completion. */
    boolean soundsQueued = false;

    /**
     * Chooses new items and shows them in the grid.
     */
    private void refreshGrid() {
        // Actually pick the correct sequence of resources (shapes, sounds):
        GridView gridView = (GridView) findViewById(ViewIds.gridView);
        // This must run before the adapter reads getSelectedItems and before touches are checked
        // against getCorrectItem.
        exerciseSet.chooseItems(gridSize);

        // Remove the old ImageButtons, losing the registered onClick events as
        // well:
        gridView.setEnabled(false);
        // The grid stays disabled while its views are replaced, and it is enabled again at the
        // end.
        gridView.removeAllViewsInLayout();

        if (isPortrait()) {
            // Reset to auto mode
            gridView.setNumColumns(GridView.AUTO_FIT);
        } else {
            // Landscape uses two rows, so gridSize 4 gives 2 columns and gridSize 6 gives 3.
            // ActivityTouchListener assumes this same layout.
            gridView.setNumColumns(gridSize / 2);
        }

        // The clone gives the adapter its own array, separate from the set's array. The height
        // passed is 18 pixels less than the display.
        gridView.setAdapter(new ShapeGridAdapter(this, displayMetrics.widthPixels,
                displayMetrics.heightPixels - 18, exerciseSet.getSelectedItems()
                .clone(), isPortrait()));

        gridView.setBackgroundColor(Color.WHITE);

        ArrayList<View> touchable = new ArrayList<View>();
        touchable.add(gridView);
        gridView.addTouchables(touchable);

        // Set the "onTouch" event:
        if (touchListener == null) {
            // The listener is created once and reused on every refresh.
            touchListener = new ActivityTouchListener(this);
        }
        gridView.setOnTouchListener(touchListener);

        gridView.setEnabled(true);
    }

    /**
     * Orientation is read on every call, so the touch mapping follows the current orientation.
     */
    final boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Called by the sound player after all queued sounds have been played.
     */
    public final void onSoundsFinished() {
        // A true result from provideChoices uses up exactly one completion with no further action.
        if (soundsQueued) {
            soundsQueued = false;
        } else if (pendingNext) {
            pendingNext = false;
            refreshGrid();
            SoundClip[] soundArray = exerciseSet.getRepeatPromptSounds(exerciseSet.getCorrectItem());
            soundPlayer.playSounds(soundArray);
        } else {
            // Touches are ignored until a prompt has been played through.
            awaitingTouch = true;
        }
    }

    /** App startup. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide window title:
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Install a volumeControl handler. Then, pressing the volume control
        // sets the media volume:
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // This must come after requestWindowFeature, because Android rejects feature requests once
        // content is set.
        setContentView(LayoutIds.mainLayout);

        // Set the background to some concrete color:
        findViewById(ViewIds.gridView).getRootView().setBackgroundColor(getResources().getColor(android.R.color.white));

        // Get the screen dimensions for image scaling:
        displayMetrics = new DisplayMetrics();
        // The full display size. The touch listener divides these same numbers to map a touch to a
        // cell.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Set up the soundPlayer object:
        soundPlayer = new SoundPlayer(this);
    }

    /** Stop all sound when paused. */
    @Override
    protected void onPause() {
        // Sound is stopped before the activity leaves the foreground, and the queue is cleared.
        soundPlayer.stopAll();
        super.onPause();
    }

    /** Frees the media player when the activity goes away. */
    @Override
    protected void onDestroy() {
        soundPlayer.release();
        super.onDestroy();
    }

    /** Called if activity starts or returns to foreground. */
    @Override
    protected void onResume() {
        super.onResume();

        // Read user preferences:
        String gridSizeKey = getResources().getString(StringIds.gridSizeKey);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The value is read as a string with default "4". A non-numeric value throws
        // NumberFormatException here.
        gridSize = Integer.parseInt(preferences.getString(gridSizeKey, "4"));

        // A new set is made on every resume, so returning from the background starts a new round.
        // The old round's flags go with it, as onPause dropped the sounds that would clear them.
        exerciseSet = createExerciseSet();
        awaitingTouch = false;
        pendingNext = false;

        // Initialize shape images, choose correct shape, and start new
        // game:
        refreshGrid();

        SoundClip[] soundArray;
        if (!repeatMode) {
            soundArray = exerciseSet.getPromptSounds(exerciseSet.getCorrectItem());
            soundPlayer.playSounds(soundArray);
        } else {
            soundArray = exerciseSet.getRepeatPromptSounds(exerciseSet.getCorrectItem());
            soundPlayer.playSounds(soundArray);
        }

        // The grid and prompt are still tried when ready is false; the toast only informs the
        // user.
        if (!exerciseSet.ready) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(StringIds.missingDataMessage),
                    Toast.LENGTH_LONG).show();
        }
    }
}
