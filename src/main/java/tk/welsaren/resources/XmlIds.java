/*
 * Holds the id of the preferences XML that the preferences activity loads.
 */
package tk.welsaren.resources;

public final class XmlIds {
    public static final int preferencesXml = 0x7f050001;
}
