/*
 * Two panel sizes; getType maps "large" in any case to LARGE and anything else, null included, to
 * SMALL.
 */
package app.model;

public enum PanelSize {
    SMALL,
    LARGE;

    public static PanelSize getType(String value) {
        return LARGE.name().equalsIgnoreCase(value) ? LARGE : SMALL;
    }
}
