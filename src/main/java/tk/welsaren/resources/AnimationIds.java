/*
 * Holds the resource id of the splash animation that the splash activity loads.
 */
package tk.welsaren.resources;

public final class AnimationIds {
    public static final int splashAnimation = 0x7f040000;
}
