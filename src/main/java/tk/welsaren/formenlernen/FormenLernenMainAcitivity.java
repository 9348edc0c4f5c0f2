package tk.welsaren.formenlernen;

import tk.welsaren.learning.AbstractLearningSet;
import tk.welsaren.learning.LA_LearningAppActivity;

/**
 * Main activity for learning shapes.
 */
public class FormenLernenMainAcitivity extends LA_LearningAppActivity {
    /**
     * Creates the shape exercises.
     */
    @Override
    public final AbstractLearningSet createExerciseSet() {
        // Called on every resume, and each call builds a fresh set of shape exercises.
        return new ShapeExerciseSet(this);
    }
}
