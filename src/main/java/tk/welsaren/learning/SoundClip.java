package tk.welsaren.learning;

/**
 * Holds a raw sound resource and the duration of the sound clip.
 */
public final class SoundClip {
    private int resourceId; ///< R.raw.b_circle, or similar
    /**
     * In milliseconds. SoundPlayer holds each clip at least this long, even if its audio ends
     * sooner.
     */
    private int durationMillis; ///< duration of the clip

    public SoundClip(int resid, int durMillis) {
        resourceId = resid;
        durationMillis = durMillis;
    }

    public final int getResourceId() {
        return resourceId;
    }

    /**
     * Returns the duration of the sound clip.
     */
    public final int getDuration() {
        return durationMillis;
    }
}
