package tk.welsaren.learning;

import android.widget.ImageView;

import java.util.ArrayList;

/** Represents an image that is being worked with. */
public final class Exercise {
    /**
     * The tile colors change only through their setters, which ignore writes while frozen is true.
     */
    private int color = 0;
    private int symbolColor = 0;
    
    /** The sound associated with the image. */
    private SoundClip sound;
    /** Technical ID of the image resource. */
    private int exerciseId;
    /** The exercise's text. */
    private String text; // text of image (1;3;5...)
    /** The exercise's label. */
    private String label;
    
    /** Flag that indicates if this exercise is among the lessons to practise. */
    private boolean enabled=false;
    /** The category to which the exercise item belongs to. */
    private Category category = Category.UNKNOWN;
    /** Flag indicating whether to protect the exercise. */
    private boolean frozen = false;
    
    /**
     * Stored as passed in, so the caller's list is shared and not copied.
     */
    private ArrayList<Integer[]> answers;
    
    /** The image to which this exercise corresponds to. */
    private ImageView imageView;
    
    /**
     * enabled is stored as given; addItem derives it from the lesson preferences.
     */
    public Exercise(int exerciseId, SoundClip sound, String text, String label, boolean enabled, Category category) {
        this.exerciseId = exerciseId;
        this.sound = sound;
        this.text = text;
        this.label = label;
        this.enabled = enabled;
        this.category = category;
    }
    
    /**
     * Sets the tile color (only if the exercise is not yet protected).
     * @param color
     */
    public final void setColor(int color) {       
        // While frozen, the write is dropped without any signal to the caller.
        if (!frozen) {
            this.color = color; 
        }
    }
    
    /**
     * Sets the ImageView that corresponds to this {Exercise}.
     * @param imageView
     */
    public final void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * Sets the answers of this {Exercise}.
     * @param answers
     */
    public final void setAnswers(ArrayList<Integer[]> answers) {
        this.answers = answers;
    }
    
   

    /**
     * Checks if the {Exercise} can still be modified or not.
     */
    public final boolean isFrozen() {
        return frozen;
    }

    /**
     * Reads the category of the {Exercise} object.
     * @return The Exercise's category.
     */
    public final Category getCategory() {
        return this.category;
    }
    
    /**
     * Sets the color of the symbols drawn on the tile (only if the exercise is not yet protected).
     * @param symbolColor
     */
    public final void setSymbolColor(int symbolColor) {
        if (!frozen) {
            this.symbolColor = symbolColor;
        }
    }

    /**
     * Returns the lesson flag.
     */
    public final boolean isEnabled() {
        return enabled;
    }
    
    public final String getText() {
        return text;
    }
    
    public final String getLabel() {
        return label;
    }
    
    public final int getExerciseId() {
        return exerciseId;
    }
    
    /**
     * Throws NullPointerException if the exercise was created with a null sound.
     */
    public final int getSoundResourceId() {
        return sound.getResourceId();
    }
    
    public final SoundClip getSound() {
        return sound;
    }

    public final int getColor() {
        return color;
    }
    
    public final int getSymbolColor() {
        return symbolColor;
    }
    
    /** Parses the text as a number. */
    public final int getNumber() {
        // Null or non-numeric text, such as a shape label, throws NumberFormatException.
        return Integer.valueOf(text);
    }
}
