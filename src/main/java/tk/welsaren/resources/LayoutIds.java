/*
 * Holds the ids of the main and splash layouts used as activity content.
 */
package tk.welsaren.resources;

public final class LayoutIds {
    public static final int mainLayout = 0x7f030000;
    public static final int splashLayout = 0x7f030001;
}
