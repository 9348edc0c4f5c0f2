/*
 * Holds the raw sound id that SoundPlayer's media player is created with.
 */
package tk.welsaren.resources;

public final class RawIds {
    public static final int startupSound = 0x7f060015;
}
