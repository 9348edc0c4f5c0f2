/*
 * Holds the integer IDs that the tests pass to findViewById to reach the grid and the splash
 * screen's image, text and buttons.
 */
package tk.welsaren.resources;

/**
 * gridView is in mainLayout; the others are in splashLayout.
 */
public final class ViewIds {
    public static final int gridView = 0x7f0a0000;
    public static final int splashImage = 0x7f0a0001;
    public static final int messageText = 0x7f0a0002;
    public static final int startButton = 0x7f0a0003;
    public static final int preferencesButton = 0x7f0a0004;
}
