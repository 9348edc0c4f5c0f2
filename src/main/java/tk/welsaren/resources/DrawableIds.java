/*
 * Holds the resource id of a drawable, stored as brandLogo.
 */
package tk.welsaren.resources;

public final class DrawableIds {
    public static final int brandLogo = 0x7f02000d;
}
