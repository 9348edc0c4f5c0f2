/*
 * Drives activities under Robolectric as a device would. launch resolves the package's launch
 * intent, and click fires a view's handler and opens the intent it recorded. Both go through open,
 * which builds and sets up the activity and then idles the main looper. launch also installs the
 * hooks that fill the shared played list, so it must run before any check on played. idle and play
 * advance the paused main looper, where clips end and queued work runs.
 */
package tk.welsaren.learning;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import tk.welsaren.formenlernen.FormenLernenSplashActivity;
import tk.welsaren.formenlernen.R;
import tk.welsaren.formenlernen.ShapeExerciseSet;
import tk.welsaren.resources.StringIds;

/**
 * Test helper that does the phone's part: starts activities as the manifest and the app's intents
 * join them, plays the clips through the audio stand-in and notes their names.
 */
public final class App {
    /** Names of the raw clips handed to the media player, in order. */
    public static final List<String> played = new ArrayList<>();

    /** Sets the audio stand-in and starts the launcher activity that the manifest names. */
    public static <T extends Activity> ActivityController<T> launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Map<Long, String> clips = new HashMap<>();
        // Maps each raw clip's start offset to its field name, because the data-source hook
        // receives only a descriptor and an offset and needs this map to recover the clip.
        for (Field raw : R.raw.class.getFields()) {
            // The descriptor is closed right away, so this mapping adds nothing to the open-file
            // count that ExerciseTest measures.
            try (AssetFileDescriptor clip = context.getResources().openRawResourceFd(raw.getInt(null))) {
                clips.put(clip.getStartOffset(), raw.getName());
            }
        }
        // The list is static, so it is emptied on every launch.
        played.clear();
        // A clip's data source is its name, so a test can make one clip fail.
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            // Runs whenever a media player is given a clip, so played follows load order and also
            // records clips that later fail to prepare.
            played.add(clips.get(offset));
            return clips.get(offset);
        });
        // Audio stand-in: each clip plays for 100 ms of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        return open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Clicks a view and starts the activity that the click asked for. */
    public static <T extends Activity> ActivityController<T> click(Activity from, int viewId) throws Exception {
        from.findViewById(viewId).performClick();
        // getNextStartedActivity takes the intent the click recorded; if the click started nothing
        // it yields null and open fails.
        return open(shadowOf(from).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> open(Intent intent) throws Exception {
        // Only intents that name an explicit component can be opened, since the class is loaded
        // from that name.
        Class<T> activity = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup runs the activity through create, start, resume and visible; idling afterwards
        // runs posted work such as layout, so callers see measured views.
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        idle();
        return controller;
    }

    /** Runs what is due on the main looper, such as layout. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run for the given time, so that queued clips complete. */
    public static void play(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Labels of the items that the set chose last. */
    static Set<String> chosenLabels(AbstractLearningSet set) {
        Set<String> labels = new HashSet<>();
        for (Exercise item : set.getSelectedItems())
            labels.add(item.getLabel());
        return labels;
    }

    /** Stores the preferences, then builds the shape set as the app does. */
    static ShapeExerciseSet shapeSet(String gridSize, boolean listDisabled, String lessons) {
        // The built activity only supplies a context and the key strings; commit writes
        // synchronously, so the set built next reads these values.
        Activity activity = Robolectric.buildActivity(FormenLernenSplashActivity.class).create().get();
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString(activity.getString(StringIds.gridSizeKey), gridSize)
                .putBoolean(activity.getString(StringIds.listDisabledKey), listDisabled)
                .putString(activity.getString(StringIds.listKey), lessons).commit();
        return new ShapeExerciseSet(activity);
    }
}
