/*
 * Checks the launcher activity on its own: its texts and animated image, the back key that only
 * closes it after the image times out, and the activities and extras its two buttons start.
 */
package tk.welsaren.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tk.welsaren.formenlernen.FormenLernenMainAcitivity;
import tk.welsaren.resources.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Test
    public void splashShowsNameButtonsAndAnimation() throws Exception {
        Activity splash = App.launch().get();
        assertEquals("FormenLernen", ((TextView) splash.findViewById(ViewIds.messageText)).getText().toString());
        assertEquals("Start", ((Button) splash.findViewById(ViewIds.startButton)).getText().toString());
        assertEquals("Preferences", ((Button) splash.findViewById(ViewIds.preferencesButton)).getText().toString());
        ImageView image = splash.findViewById(ViewIds.splashImage);
        assertNotNull(image.getDrawable());
        // One animation is attached to the image by the time launch has idled the looper.
        assertEquals(1, shadowOf(image).getAnimations().size());
    }

    @Test
    public void timeoutHidesImageAndLetsBackClose() throws Exception {
        Activity splash = App.launch().get();
        // Back is ignored while the image shows; after 4000 ms of looper time the image is gone
        // and back finishes the activity.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        App.play(4000);
        assertEquals(View.GONE, splash.findViewById(ViewIds.splashImage).getVisibility());
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startOpensTheExercises() throws Exception {
        Activity splash = App.launch().get();
        // Only the type of the started activity is checked.
        assertTrue(App.click(splash, ViewIds.startButton).get() instanceof FormenLernenMainAcitivity);
    }

    @Test
    public void preferencesOpenWithShapeNamesAndLabels() throws Exception {
        Activity splash = App.launch().get();
        Activity preferences = App.click(splash, ViewIds.preferencesButton).get();
        assertTrue(preferences instanceof LA_LearningAppPreferences);
        // The intent carries shape names and labels as two extras, each one string that splits on
        // WALDFEE into twelve parallel entries, the first being Circle and b_circle.
        String[] names = preferences.getIntent().getStringExtra("listentries").split("WALDFEE");
        String[] labels = preferences.getIntent().getStringExtra("listkeys").split("WALDFEE");
        assertEquals(12, names.length);
        assertEquals(12, labels.length);
        assertEquals("Circle", names[0]);
        assertEquals("b_circle", labels[0]);
    }
}
