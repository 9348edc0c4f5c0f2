package tk.welsaren.learning;

/**
 * Interface to be implemented by exercises with a list of sounds that describe
 * whether an answer is correct or not.
 */

public interface SoundPlan {
    /**
     * Registers the exercise items.
     */
    public void loadExercises();

    /**
     * Returns the sounds that ask the user to press the correct item.
     */
    public SoundClip[] getPromptSounds(Exercise correct);

    /**
     * Returns the sounds that correspond to the sounds that need to be played if
     * the user pressed a wrong item.
     */
    public SoundClip[] getWrongSounds(Exercise wrongItem, Exercise correct);

    /**
     * Returns the sounds that need to be played if the user pressed the correct
     * item.
     */
    public SoundClip[] getRightSounds();

    /**
     * Returns the sounds for a repeat prompt.
     *
     * @return repeatPromptSounds
     */
    public SoundClip[] getRepeatPromptSounds(Exercise correct);
}
