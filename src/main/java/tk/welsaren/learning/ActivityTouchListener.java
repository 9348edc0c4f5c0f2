/*
 * Turns a touch on the image grid into the index of the touched tile and checks it against the
 * exercise set's correct item. It reads and writes the activity's awaitingTouch, pendingNext and
 * soundsQueued flags, which onSoundsFinished also reads. Touches count only while awaitingTouch is
 * true, which onSoundsFinished sets after the prompt ends. A right answer shrinks the grid to the
 * correct image and sets pendingNext for the next round; a wrong one only queues the answer
 * sounds.
 */
package tk.welsaren.learning;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import tk.welsaren.resources.ViewIds;

/**
 * Touch listener for the image activity.
 */
final class ActivityTouchListener implements View.OnTouchListener {
    final LA_LearningAppActivity activity;

    ActivityTouchListener(LA_LearningAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, final MotionEvent event) {
        // Touches during playback are ignored, and true is still returned, so the grid consumes
        // them.
        if (activity.awaitingTouch) {
            try {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                    int selectedShape = 0;
                    int yPos = (int) event.getY();
                    int xPos = (int) event.getX();

                    // Remember, board looks like:
                    // position 0 1
                    // 2 3

                    if (activity.isPortrait()) {
                        if (xPos < (activity.displayMetrics.widthPixels / 2)) {
                            // Portrait has two columns and gridSize/2 rows. With gridSize 4 and
                            // height 800, a row is 400 pixels high, so y 500 is row 1, giving
                            // index 2 on the left half and 3 on the right.
                            selectedShape = 2 * (yPos / (activity.displayMetrics.heightPixels / (activity.gridSize / 2)));
                        } else {
                            selectedShape = 2 * (yPos / (activity.displayMetrics.heightPixels / (activity.gridSize / 2))) +
                                    1;

                        }
                    } else {
                        // Landscape has two rows of gridSize/2 columns. With gridSize 6 and width
                        // 1200, a column is 400 pixels wide; x 900 is column 2, so index 2 in the
                        // upper half and 2+3=5 in the lower half.
                        if (yPos < (activity.displayMetrics.heightPixels / 2)) {
                            // upper half of the screen
                            selectedShape = (xPos / (activity.displayMetrics.widthPixels / (activity.gridSize / 2)));
                        } else {
                            // lower half of the screen, add
                            // gridSize/2
                            selectedShape = (xPos / (activity.displayMetrics.widthPixels / (activity.gridSize / 2))) +
                                    (activity.gridSize / 2);
                        }
                    }

                    // Check if selected image was right image:
                    if (activity.exerciseSet.getSelectedItems()[selectedShape].equals(activity.exerciseSet.getCorrectItem())) {
                        // Cleared before any sound starts, so further taps are ignored until the
                        // next round.
                        activity.awaitingTouch = false;

                        // Show only the correct image:
                        GridView gridView = (GridView) activity.findViewById(ViewIds.gridView);
                        gridView.removeAllViewsInLayout();

                        // The adapter gets only the correct item and almost the full screen size.
                        gridView.setAdapter(new ShapeGridAdapter(
                                activity,
                                activity.displayMetrics.widthPixels-1,
                                activity.displayMetrics.heightPixels-25,
                                activity.exerciseSet.getCorrectItem(),
                                activity.isPortrait()));

                        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                        gridView.setNumColumns(1);
                        gridView.setBackgroundColor(Color.WHITE);

                        // The flag tells onSoundsFinished to skip one completion; pendingNext then
                        // makes the next completion refresh the grid and play the repeat prompt.
                        activity.soundsQueued = activity.exerciseSet.provideChoices(activity.soundPlayer);
                        activity.pendingNext = true;
                    } else {
                        // Counting exercises stop taking touches after a wrong answer.
                        if (activity.exerciseSet.getCorrectItem().getCategory().equals(Category.COUNT)) {
                            // For counting exercises a wrong tap also stops input until the sounds
                            // finish.
                            activity.awaitingTouch = false;
                        }

                        // The wrongly touched item is passed so its sound can be named in the
                        // reply.
                        activity.soundsQueued = activity.exerciseSet.provideChoicesFor(activity.soundPlayer,
                                activity.exerciseSet.getSelectedItems()[selectedShape]);
                    }
                    break;
                }
            } catch (ArrayIndexOutOfBoundsException e) {
            } catch (Exception ex) {

            }
        }
        return true;
    }
}
