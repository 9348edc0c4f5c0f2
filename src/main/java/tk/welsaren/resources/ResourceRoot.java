/*
 * Declares an empty final class with no fields or methods.
 */
package tk.welsaren.resources;

public final class ResourceRoot {
}
