/*
 * Registers twelve shape items for the shared learning framework and builds the sound sequences it
 * plays around each answer. Each addItem call pairs a shape's drawable, raw sound, integer and
 * string resources with a key and the SHAPE category. The four sound builders all collect clips in
 * a list and copy it to an array, starting from makeClip pieces and the exercises' own sounds. The
 * random field picks the phrasing for wrong answers and repeat prompts, while the praise word is
 * picked with Math.random.
 */
package tk.welsaren.formenlernen;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Random;

import tk.welsaren.learning.AbstractLearningSet;
import tk.welsaren.learning.Category;
import tk.welsaren.learning.Exercise;
import tk.welsaren.learning.SoundClip;

/**
 * Picks shape images and sounds, for learning shapes.
 */
public final class ShapeExerciseSet extends AbstractLearningSet {
    /**
     * Chooses between the alternative phrases.
     */
    Random random = new Random();

    /**
     * The activity is only handed to the base class, which uses it to reach resources.
     */
    public ShapeExerciseSet(Activity activity) {
        super(activity);
    }

    /**
     * Registers all shapes.
     */
    @Override
    public final void loadExercises() {
        // The quoted name matches each resource name and is passed to addItem with the resource
        // ids.
        addItem(R.drawable.b_circle, R.raw.b_circle, R.integer.b_circle, R.string.b_circle, "b_circle", Category.SHAPE);
        addItem(R.drawable.b_square, R.raw.b_square, R.integer.b_square, R.string.b_square, "b_square", Category.SHAPE);
        addItem(R.drawable.b_rectangle, R.raw.b_rectangle, R.integer.b_rectangle, R.string.b_rectangle, "b_rectangle", Category.SHAPE);
        addItem(R.drawable.b_triangle, R.raw.b_triangle, R.integer.b_triangle, R.string.b_triangle, "b_triangle", Category.SHAPE);
        addItem(R.drawable.b_star, R.raw.b_star, R.integer.b_star, R.string.b_star, "b_star", Category.SHAPE);
        addItem(R.drawable.b_heart, R.raw.b_heart,R.integer.b_heart, R.string.b_heart, "b_heart", Category.SHAPE);
        addItem(R.drawable.b_cross, R.raw.b_cross,R.integer.b_cross, R.string.b_cross, "b_cross", Category.SHAPE);
        addItem(R.drawable.b_semicircle, R.raw.b_semicircle, R.integer.b_semicircle, R.string.b_semicircle, "b_semicircle", Category.SHAPE);
        addItem(R.drawable.b_ring, R.raw.b_ring, R.integer.b_ring, R.string.b_ring, "b_ring", Category.SHAPE);
        addItem(R.drawable.b_ellipse, R.raw.b_ellipse, R.integer.b_ellipse, R.string.b_ellipse, "b_ellipse", Category.SHAPE);
        addItem(R.drawable.b_hexagon, R.raw.b_hexagon, R.integer.b_hexagon, R.string.b_hexagon, "b_hexagon", Category.SHAPE);
        addItem(R.drawable.b_rhombus, R.raw.b_rhombus, R.integer.b_rhombus, R.string.b_rhombus, "b_rhombus", Category.SHAPE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final SoundClip[] getPromptSounds(Exercise correct) {
        // Always two clips: the word "press" followed by the sound of the correct exercise.
        ArrayList<SoundClip> clips = new ArrayList<SoundClip>();
        clips.add(makeClip(R.raw.press, R.integer.press));
        clips.add(correct.getSound());
        SoundClip[] soundArray = new SoundClip[clips.size()];
        return clips.toArray(soundArray);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final SoundClip[] getWrongSounds(Exercise wrongItem, Exercise correct) {
        // The clip count depends on the coin flip: option 1 yields six clips (wrong, oops, item,
        // silence, press, correct), option 2 yields seven, because "pressed" follows the item.
        ArrayList<SoundClip> clips = new ArrayList<SoundClip>();
        clips.add(makeClip(R.raw.wrong, R.integer.wrong));
        // If something wrong has been pressed:
        if (random.nextBoolean()) {
            // Option 1: Oops, you pressed
            clips.add(makeClip(R.raw.oops_you_pressed, R.integer.oops_you_pressed));
            clips.add(wrongItem.getSound());
        } else {
            // Option 2: No, you have pressed item1
            clips.add(makeClip(R.raw.no_you_have, R.integer.no_you_have));
            clips.add(wrongItem.getSound());
            clips.add(makeClip(R.raw.pressed, R.integer.pressed));
        }
        // The silence clip separates the correction from the renewed request to press the correct
        // item.
        clips.add(makeClip(R.raw.silence, R.integer.silence));
        clips.add(makeClip(R.raw.press, R.integer.press));
        clips.add(correct.getSound());

        // The array is sized to the list, so toArray fills it in place and returns it.
        SoundClip[] soundArray = new SoundClip[clips.size()];
        return clips.toArray(soundArray);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final SoundClip[] getRightSounds() {
        ArrayList<SoundClip> clips = new ArrayList<SoundClip>();
        clips.add(makeClip(R.raw.right, R.integer.right));
        // Math.random is below 1, so 3 times it, cast to int, gives 0, 1 or 2, each about equally
        // often; for example 0.7 gives 2.1, which becomes 2 and falls to default, "wonderful".
        switch ((int) (3 * Math.random())) {
            case 0:
                clips.add(makeClip(R.raw.fine, R.integer.fine));
                break;

            case 1:
                clips.add(makeClip(R.raw.great, R.integer.great));
                break;

            default:
                clips.add(makeClip(R.raw.wonderful, R.integer.wonderful));
        }

        SoundClip[] soundArray = new SoundClip[clips.size()];
        return clips.toArray(soundArray);
    }

    /**
     * Returns a SoundClip array that is composed as follows: - Press or And
     * now press - the sound of the correct image.
     *
     * @param correct The shape image that is the correct solution.
     * @return The composite SoundClip sequence.
     */
    @Override
    public final SoundClip[] getRepeatPromptSounds(Exercise correct) {
        // Yields two clips, one of two request phrases and then the correct item's sound.
        ArrayList<SoundClip> clips = new ArrayList<SoundClip>();

        // Randomly choose between the different phrases used to ask the user to
        // select the correct item:
        if (random.nextBoolean()) {
            // Option 1: Press
            clips.add(makeClip(R.raw.press, R.integer.press));
        } else {
            // Option 2: And now press
            clips.add(makeClip(R.raw.and_now_press, R.integer.and_now_press));

        }
        clips.add(correct.getSound());

        SoundClip[] soundArray = new SoundClip[clips.size()];
        return clips.toArray(soundArray);
    }
}
