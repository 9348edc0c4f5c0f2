package tk.welsaren.learning;

// Package private interface for (one of the) apps to tell the activity how to
// create the exercises.
interface ExerciseFactory {
    /**
     * The main activity calls this on every resume to get a new set.
     */
    AbstractLearningSet createExerciseSet();
}
