package tk.welsaren.learning;

/**
 * Defines item categories for learning.
 *
 * @see Exercise
 */
public enum Category {
	/** Default for {@link Exercise} objects. */
    UNKNOWN,
    /** Numbers */
    NUMBER,
    /** Letters */
    LETTER,
    /** Shapes */
    SHAPE,
    /** Colors */
    COLOR,
    /** Counting */
    COUNT,
}
