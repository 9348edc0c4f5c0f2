/*
 * Boots the app through App.launch and prints the text of the splash screen's message view and its
 * two buttons, one line each, in that order.
 */
package tk.welsaren.formenlernen;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tk.welsaren.learning.App;
import tk.welsaren.resources.ViewIds;

/**
 * Start command, not a test: starts the app's launcher activity under Robolectric with the audio
 * stand-in set, and prints what the splash screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        Activity splash = App.launch().get();
        // Each view is cast to TextView, so each of these IDs must name a TextView or a subclass
        // such as Button.
        for (int view : new int[] {ViewIds.messageText, ViewIds.startButton, ViewIds.preferencesButton})
            System.out.println(((TextView) splash.findViewById(view)).getText());
    }
}
