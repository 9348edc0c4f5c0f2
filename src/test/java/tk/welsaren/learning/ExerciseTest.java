/*
 * Plays rounds of the shape exercise under Robolectric and checks what the grid shows, which clips
 * load and when touches count. Tests begin through start or promptedRound, which launch the splash
 * and tap Start; promptedRound also runs the looper past the prompt. touch turns an item into a
 * tap at its tile's centre, and App.play advances looper time so queued clips finish. Assertions
 * read the activity's exerciseSet, soundPlayer and awaitingTouch fields and the shared App.played
 * list.
 */
package tk.welsaren.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import tk.welsaren.formenlernen.R;
import tk.welsaren.resources.DrawableIds;
import tk.welsaren.resources.StringIds;
import tk.welsaren.resources.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class ExerciseTest {
    /**
     * Joins labels into the single string that the lesson preference stores, matching the saved
     * values checked in PreferencesTest.
     */
    private static final String SEPARATOR = "---0oOoOoO---";

    /** Launches the app and taps Start. */
    private static ActivityController<LA_LearningAppActivity> start() throws Exception {
        return App.click(App.launch().get(), ViewIds.startButton);
    }

    /** Starts a round and lets its prompt play through. */
    private static LA_LearningAppActivity promptedRound() throws Exception {
        LA_LearningAppActivity game = start().get();
        // Each clip lasts 100 ms of looper time, so 3000 ms ends the prompt; clearing played
        // afterwards leaves only what the test itself triggers.
        App.play(3000);
        App.played.clear();
        return game;
    }

    private static GridView grid(Activity game) {
        return (GridView) game.findViewById(ViewIds.gridView);
    }

    private static Bitmap tile(GridView grid, int position) {
        return ((BitmapDrawable) ((ImageView) grid.getChildAt(position)).getDrawable()).getBitmap();
    }

    /** Touches the middle of the tile that shows the given item. */
    private static void touch(LA_LearningAppActivity game, Exercise item) {
        // Tiles are found by the item's index in getSelectedItems, so this relies on the grid
        // keeping the set's order.
        View tile = grid(game).getChildAt(Arrays.asList(game.exerciseSet.getSelectedItems()).indexOf(item));
        // Only ACTION_DOWN is sent, at the tile's centre in grid coordinates; idling lets posted
        // redraws run before the caller checks the grid.
        grid(game).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                tile.getLeft() + tile.getWidth() / 2f, tile.getTop() + tile.getHeight() / 2f, 0));
        App.idle();
    }

    @Test
    public void roundShowsDistinctShapesOnDistinctColoursAndPrompts() throws Exception {
        LA_LearningAppActivity game = start().get();
        Exercise[] items = game.exerciseSet.getSelectedItems();
        Set<Integer> shapes = new HashSet<>(), colours = new HashSet<>();
        for (int i = 0; i < 4; i++) {
            shapes.add(items[i].getExerciseId());
            colours.add(items[i].getColor());
            // Pixel (0,0) of tile i must be item i's colour, which ties each tile to its item.
            assertEquals(items[i].getColor(), tile(grid(game), i).getPixel(0, 0));
        }
        assertEquals(4, grid(game).getChildCount());
        assertEquals(4, shapes.size());
        assertEquals(4, colours.size());
        Exercise correct = game.exerciseSet.getCorrectItem();
        touch(game, correct);
        // A touch before the prompt has played changes nothing: four tiles stay and the clips are
        // just press and the label.
        assertEquals(4, grid(game).getChildCount());
        App.play(3000);
        assertEquals(List.of("press", correct.getLabel()), App.played);
        assertTrue(game.awaitingTouch);
    }

    @Test
    public void rightAnswerShowsOnlyThatShapeThenANewGrid() throws Exception {
        LA_LearningAppActivity game = promptedRound();
        Exercise first = game.exerciseSet.getCorrectItem();
        touch(game, first);
        // Checked before any looper time passes, while the praise clips are still queued.
        assertEquals(1, grid(game).getChildCount());
        assertEquals(first.getColor(), tile(grid(game), 0).getPixel(0, 0));
        // 5000 ms covers right, one praise clip, a prompt clip and the new label, after which a
        // new correct item and a full grid are shown.
        App.play(5000);
        Exercise next = game.exerciseSet.getCorrectItem();
        assertNotSame(first, next);
        assertEquals(4, grid(game).getChildCount());
        assertEquals("right", App.played.get(0));
        assertTrue(List.of("fine", "great", "wonderful").contains(App.played.get(1)));
        assertTrue(List.of("press", "and_now_press").contains(App.played.get(2)));
        assertEquals(List.of(next.getLabel()), App.played.subList(3, 4));
        assertTrue(game.awaitingTouch);
    }

    @Test
    public void wrongAnswerNamesTheShapeAndRepeatsThePrompt() throws Exception {
        LA_LearningAppActivity game = promptedRound();
        Exercise correct = game.exerciseSet.getCorrectItem();
        Exercise[] items = game.exerciseSet.getSelectedItems();
        // With at least two tiles, one of items[0] and items[1] is always a wrong item.
        Exercise wrong = items[0] == correct ? items[1] : items[0];
        touch(game, wrong);
        App.play(8000);
        List<String> oops = List.of("wrong", "oops_you_pressed", wrong.getLabel(), "silence", "press", correct.getLabel());
        List<String> noYouHave = List.of("wrong", "no_you_have", wrong.getLabel(), "pressed", "silence", "press", correct.getLabel());
        // The feedback comes in two wordings; the played list is passed as the failure message, so
        // a mismatch shows the actual sequence.
        assertTrue(App.played.toString(), App.played.equals(oops) || App.played.equals(noYouHave));
        assertEquals(4, grid(game).getChildCount());
        touch(game, correct);
        assertEquals(1, grid(game).getChildCount());
    }

    @Test
    public void leavingStopsTheSoundAndComingBackStartsANewRound() throws Exception {
        ActivityController<LA_LearningAppActivity> controller = start();
        LA_LearningAppActivity game = controller.get();
        AbstractLearningSet before = game.exerciseSet;
        // Stopping must silence playback: nothing loads while the looper runs, and touches stop
        // counting.
        controller.pause().stop();
        App.played.clear();
        App.play(3000);
        assertEquals(List.of(), App.played);
        assertFalse(game.awaitingTouch);
        // Returning builds a new exercise set and starts its prompt at once; without any looper
        // time, only its first clip has loaded.
        controller.restart().start().resume();
        assertNotSame(before, game.exerciseSet);
        assertEquals(List.of("press"), App.played);
        // Leaving while touches count: the new round takes none before its prompt has played.
        App.play(3000);
        // Pausing after the prompt and resuming starts yet another round, whose touches wait for
        // its own prompt.
        controller.pause().resume();
        assertFalse(game.awaitingTouch);
        // Leaving during the praise: the new round keeps its grid after its prompt.
        App.play(3000);
        touch(game, game.exerciseSet.getCorrectItem());
        // Leaving during the praise and returning must not let the old praise go on to replace the
        // new round: after 3000 ms its correct item is unchanged.
        controller.pause().resume();
        Exercise correct = game.exerciseSet.getCorrectItem();
        App.play(3000);
        assertSame(correct, game.exerciseSet.getCorrectItem());
        assertTrue(game.awaitingTouch);
    }

    @Test
    public void landscapeShowsTwoRowsAndTouchesPickTheirCell() throws Exception {
        // Both are set before promptedRound builds the activity, so it starts in landscape with
        // six tiles.
        RuntimeEnvironment.setQualifiers("+land");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(RuntimeEnvironment.getApplication().getString(StringIds.gridSizeKey), "6").commit();
        LA_LearningAppActivity game = promptedRound();
        // Three columns: the third child is on the top row and the fourth starts the second row.
        assertEquals(3, grid(game).getNumColumns());
        assertEquals(0, grid(game).getChildAt(2).getTop());
        assertTrue(grid(game).getChildAt(3).getTop() > 0);
        // A wrong touch queues the touched shape's clip second; the right one plays "right".
        Field queue = SoundPlayer.class.getDeclaredField("queue");
        queue.setAccessible(true);
        Exercise correct = game.exerciseSet.getCorrectItem();
        for (Exercise item : game.exerciseSet.getSelectedItems()) {
            if (item != correct) {
                touch(game, item);
                // Read right after each touch, before the looper plays anything, so the whole
                // feedback sequence is still in the private queue.
                assertEquals(item.getSound(), ((List<?>) queue.get(game.soundPlayer)).get(1));
            }
        }
        touch(game, correct);
        assertEquals("right", App.played.get(App.played.size() - 1));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void countTilesDrawTheirNumberOfSymbolsAndKeepTheirPositions() throws Exception {
        // The logo's white pixel count is the unit: a tile drawing n symbols must have exactly n
        // times that many pixels in the symbol colour, which holds only if every symbol is drawn
        // whole and none overlap.
        Bitmap logo = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), DrawableIds.brandLogo);
        int logoPixels = countPixels(logo, 0xFFFFFFFF);
        Exercise[] items = {
                new Exercise(R.drawable.b_square, null, "3", "three", true, Category.COUNT),
                new Exercise(R.drawable.b_circle, null, "5", "five", true, Category.COUNT),
                new Exercise(R.drawable.b_star, null, "A", "a", true, Category.LETTER)};
        // Tiles are rendered by the adapter directly, without a grid or an activity.
        ShapeGridAdapter adapter = new ShapeGridAdapter(RuntimeEnvironment.getApplication(), 320, 452, items, true);
        Field answers = Exercise.class.getDeclaredField("answers");
        answers.setAccessible(true);
        ImageView letter = (ImageView) adapter.getView(2, null, null);
        assertEquals(items[2].getColor(), ((ColorDrawable) letter.getBackground()).getColor());
        for (int i = 0; i < 2; i++) {
            ImageView view = (ImageView) adapter.getView(i, null, null);
            Bitmap drawn = ((BitmapDrawable) view.getDrawable()).getBitmap();
            int number = items[i].getNumber();
            assertEquals(number * logoPixels, countPixels(drawn, items[i].getSymbolColor()));
            // getView fills the private answers list with one Integer[] per drawn symbol.
            List<Integer[]> positions = (ArrayList<Integer[]>) answers.get(items[i]);
            assertEquals(number, positions.size());
            for (int p = 1; p < number; p++) {
                Integer[] a = positions.get(p - 1), b = positions.get(p);
                // Positions are ordered by index 1, then by index 0: [5,10] may precede [2,20]
                // since 10 < 20, and [3,20] may precede [7,20] since 3 <= 7.
                assertTrue(a[1] < b[1] || (a[1].equals(b[1]) && a[0] <= b[0]));
            }
        }
    }

    /**
     * Compares exact colour values, so blended edge pixels are not counted.
     */
    private static int countPixels(Bitmap bitmap, int colour) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++)
            for (int x = 0; x < bitmap.getWidth(); x++)
                if (bitmap.getPixel(x, y) == colour)
                    count++;
        return count;
    }

    @Test
    public void choicePoolNeedsAsManyDistinctShapesAsTheGrid() {
        String[] labels = {"b_circle", "b_square", "b_rectangle", "b_triangle", "b_star", "b_heart", "b_cross",
                "b_semicircle", "b_ring", "b_ellipse", "b_hexagon", "b_rhombus"};
        // Twelve labels fill a grid of 12 and make the set ready; with eleven it is not ready, yet
        // chooseItems(12) still shows twelve distinct shapes, taking one from beyond the list.
        assertTrue(App.shapeSet("12", false, String.join(SEPARATOR, labels)).ready);
        AbstractLearningSet tooFew = App.shapeSet("12", false, String.join(SEPARATOR, Arrays.copyOf(labels, 11)));
        assertFalse(tooFew.ready);
        tooFew.chooseItems(12);
        assertEquals(new HashSet<>(Arrays.asList(labels)), App.chosenLabels(tooFew));
    }

    @Test
    public void chooseItemsPicksDistinctItemsAndANewCorrectOne() {
        // Thirty rounds of two tiles check that the tiles never share a sound and that the correct
        // item changes every round; the first round compares against null.
        AbstractLearningSet set = App.shapeSet("2", true, "");
        Exercise last = null;
        for (int round = 0; round < 30; round++) {
            set.chooseItems(2);
            Exercise[] items = set.getSelectedItems();
            assertNotEquals(items[0].getSoundResourceId(), items[1].getSoundResourceId());
            assertNotSame(last, set.getCorrectItem());
            last = set.getCorrectItem();
        }
    }

    @Test
    public void soundPlayerHoldsClipsReportsEmptySequencesAndStops() throws Exception {
        LA_LearningAppActivity game = promptedRound();
        // awaitingTouch is reset by hand so the test can see the end of a sequence set it; an
        // empty array sets it at once, without looper time.
        game.awaitingTouch = false;
        game.soundPlayer.playSounds(new SoundClip[0]);
        assertTrue(game.awaitingTouch);

        game.awaitingTouch = false;
        // The second SoundClip argument acts as a minimum: at least 1500 ms by
        // System.currentTimeMillis must pass across the call and the 3000 ms run.
        long begin = System.currentTimeMillis();
        game.soundPlayer.playSounds(new SoundClip[] {new SoundClip(R.raw.press, 1500)});
        App.play(3000);
        assertTrue(System.currentTimeMillis() - begin >= 1500);
        assertTrue(game.awaitingTouch);

        game.awaitingTouch = false;
        App.played.clear();
        game.soundPlayer.playSounds(new SoundClip[] {new SoundClip(R.raw.press, 100), new SoundClip(R.raw.fine, 100)});
        // stopAll drops the queued second clip, so only press loads and, because the sequence
        // never ends, awaitingTouch stays false.
        game.soundPlayer.stopAll();
        App.play(3000);
        assertEquals(List.of("press"), App.played);
        assertFalse(game.awaitingTouch);

        // A clip that fails to load is skipped; the rest plays, and no clip keeps its file open.
        ShadowMediaPlayer.addException(DataSource.toDataSource("fine"), new IOException("unreadable"));
        // Only the first of the ten clips fails; all ten still appear in played, and the rest must
        // finish the sequence.
        App.played.clear();
        // Counts this process's open descriptors before the ten clips, as the baseline for the
        // bound below.
        int openFiles = new File("/proc/self/fd").list().length;
        SoundClip[] clips = new SoundClip[10];
        for (int i = 0; i < clips.length; i++)
            clips[i] = new SoundClip(i == 0 ? R.raw.fine : R.raw.press, 100);
        game.soundPlayer.playSounds(clips);
        App.play(3000);
        assertEquals(10, App.played.size());
        assertTrue(game.awaitingTouch);
        // Robolectric's asset code itself keeps one descriptor per opening; the app must keep none.
        assertTrue(new File("/proc/self/fd").list().length < openFiles + 2 * clips.length);
    }
}
