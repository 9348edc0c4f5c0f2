/*
 * Holds the ids of the grid size, list and list-disable preference keys and the missing-data
 * message.
 */
package tk.welsaren.resources;

public final class StringIds {
    public static final int gridSizeKey = 0x7f090003;
    public static final int listKey = 0x7f090005;
    public static final int listDisabledKey = 0x7f090008;
    public static final int missingDataMessage = 0x7f090010;
}
