/*
 * Checks the preference screen reached through the splash's Preferences button. It covers the
 * screen's rows, the checkbox that enables the multi-select lesson list, how ticked lessons are
 * saved as one joined string, and how grid size and lessons shape the next round. Helpers open the
 * screen through App.click, tap a row to get the dialog it opens, tick rows in that dialog and
 * press a button. Each step idles the looper, so the result is in place before the test reads
 * SharedPreferences or starts a round from the same splash.
 */
package tk.welsaren.learning;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.ListView;

import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tk.welsaren.resources.StringIds;
import tk.welsaren.resources.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    /** Rows of the preference screen. */
    private static final int GRID_SIZE = 0, LESSONS = 2;

    private static LA_LearningAppPreferences open(Activity splash) throws Exception {
        return (LA_LearningAppPreferences) App.click(splash, ViewIds.preferencesButton).get();
    }

    private static CheckBoxPreference listDisabled(LA_LearningAppPreferences preferences) {
        return (CheckBoxPreference) preferences.findPreference(preferences.getString(StringIds.listDisabledKey));
    }

    /** Taps a row of the preference screen and returns the dialog that it opens. */
    private static AlertDialog tap(LA_LearningAppPreferences preferences, int row) {
        ListView rows = preferences.getListView();
        rows.performItemClick(rows.getChildAt(row), row, row);
        App.idle();
        // getLatestDialog returns the most recently shown dialog, so this assumes the tap opened
        // one.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void tick(AlertDialog dialog, int... rows) {
        for (int row : rows)
            dialog.getListView().performItemClick(dialog.getListView().getChildAt(row), row, row);
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        App.idle();
    }

    /** Opens the preferences from the splash, turns the switch off and ticks shapes in the lesson list. */
    private static LA_LearningAppPreferences chooseLessons(Activity splash, int... rows) throws Exception {
        LA_LearningAppPreferences preferences = open(splash);
        // The lesson list only takes taps while the checkbox is off; setChecked changes it without
        // a tap.
        listDisabled(preferences).setChecked(false);
        AlertDialog dialog = tap(preferences, LESSONS);
        tick(dialog, rows);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        return preferences;
    }

    private static String saved(Activity activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity).getString(activity.getString(StringIds.listKey), null);
    }

    @Test
    public void screenShowsPreferencesAndTheSwitchTogglesTheList() throws Exception {
        ActivityController<LA_LearningAppPreferences> screen = App.click(App.launch().get(), ViewIds.preferencesButton);
        LA_LearningAppPreferences preferences = screen.get();
        assertEquals(3, preferences.getListView().getCount());
        ListPreference gridSize = (ListPreference) preferences.findPreference(preferences.getString(StringIds.gridSizeKey));
        // Defaults on a fresh install: a grid of "4", twelve lessons in shape order, and the
        // checkbox ticked, which keeps the list disabled.
        assertEquals("4", gridSize.getValue());
        LA_LearningListPreferenceMultiSelect lessons = preferences.listPreference;
        assertEquals(12, lessons.getEntries().length);
        assertEquals("Circle", lessons.getEntries()[0]);
        assertEquals("b_rhombus", lessons.getEntryValues()[11]);
        assertTrue(listDisabled(preferences).isChecked());
        assertFalse(lessons.isEnabled());
        // The switch still works after leaving the screen and coming back.
        screen.pause().stop().restart().start().resume();
        listDisabled(preferences).setChecked(false);
        assertTrue(lessons.isEnabled());
        listDisabled(preferences).setChecked(true);
        assertFalse(lessons.isEnabled());
    }

    @Test
    public void tickedShapesAreSavedShownAgainAndUsedInTheNextRound() throws Exception {
        Activity splash = App.launch().get();
        LA_LearningAppPreferences preferences = chooseLessons(splash, 0, 2, 4, 5);
        // Rows 0, 2, 4 and 5 give circle, rectangle, star and heart, joined in row order by the
        // separator.
        assertEquals("b_circle---0oOoOoO---b_rectangle---0oOoOoO---b_star---0oOoOoO---b_heart", saved(preferences));
        ListView again = tap(open(splash), LESSONS).getListView();
        for (int row = 0; row < 6; row++)
            assertEquals(row == 0 || row == 2 || row == 4 || row == 5, again.isItemChecked(row));
        LA_LearningAppActivity game = (LA_LearningAppActivity) App.click(splash, ViewIds.startButton).get();
        // With four tiles and exactly four ticked shapes, the round shows all of them.
        assertEquals(Set.of("b_circle", "b_rectangle", "b_star", "b_heart"), App.chosenLabels(game.exerciseSet));
    }

    @Test
    public void fewerTickedShapesThanTilesUseAllShapesAndWarn() throws Exception {
        Activity splash = App.launch().get();
        LA_LearningAppPreferences preferences = chooseLessons(splash, 0, 1);
        LA_LearningAppActivity game = (LA_LearningAppActivity) App.click(splash, ViewIds.startButton).get();
        // Two ticked shapes cannot fill four tiles: a toast shows the missing data message, ready
        // is false, and at least two tiles come from outside the list.
        assertEquals(preferences.getString(StringIds.missingDataMessage), ShadowToast.getTextOfLatestToast());
        assertFalse(game.exerciseSet.ready);
        Set<String> others = App.chosenLabels(game.exerciseSet);
        others.removeAll(List.of("b_circle", "b_square"));
        assertTrue(others.size() >= 2);
    }

    @Test
    public void pickedGridSizeIsTheNextRoundsTileCount() throws Exception {
        Activity splash = App.launch().get();
        AlertDialog dialog = tap(open(splash), GRID_SIZE);
        // Row 2 is picked by position with no view; the next round has six tiles, so that row's
        // value is "6".
        dialog.getListView().performItemClick(null, 2, 2);
        App.idle();
        LA_LearningAppActivity game = (LA_LearningAppActivity) App.click(splash, ViewIds.startButton).get();
        assertEquals(6, ((android.widget.GridView) game.findViewById(ViewIds.gridView)).getChildCount());
    }

    @Test
    public void lessonListSavesTickedLabelsOnOkOnly() throws Exception {
        LA_LearningAppPreferences preferences = open(App.launch().get());
        listDisabled(preferences).setChecked(false);
        AlertDialog dialog = tap(preferences, LESSONS);
        tick(dialog, 0, 2);
        // Cancel keeps the ticks from being saved, so the stored value is still the empty string.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("", saved(preferences));
        // The dialog reopens with rows 0 and 2 still ticked from the cancelled pass, so OK alone
        // saves them.
        press(tap(preferences, LESSONS), DialogInterface.BUTTON_POSITIVE);
        assertEquals("b_circle---0oOoOoO---b_rectangle", saved(preferences));
        assertArrayEquals(new String[] {"b_circle", "b_rectangle"},
                LA_LearningListPreferenceMultiSelect.splitValues(saved(preferences)));
        dialog = tap(preferences, LESSONS);
        // Ticking the same rows again unticks them; saving no rows writes the empty string, which
        // splitValues turns into null.
        tick(dialog, 0, 2);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("", saved(preferences));
        assertNull(LA_LearningListPreferenceMultiSelect.splitValues(saved(preferences)));
    }

    @Test
    public void addItemFlagsFollowTheSwitchAndTheList() {
        // ready is true when the list is switched off or empty, and false when a one-shape list
        // must fill twelve tiles.
        assertTrue(App.shapeSet("12", true, "b_circle").ready);
        assertTrue(App.shapeSet("12", false, "").ready);
        assertFalse(App.shapeSet("12", false, "b_circle").ready);
    }
}
