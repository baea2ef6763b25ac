/*
 * A named on/off filter whose keywords come from a comma-separated list.
 */
package app.util;

import java.util.Locale;

public class CommaSeparatedFilter {
    public final boolean enabled;
    public final String label;
    public final String[] keywords;

    public CommaSeparatedFilter(String urlPatternRows, String workerScript, String filterName, boolean enableFilter) {
        // Lowercased in the US locale with all spaces removed, so "Ads, Video" becomes ads and
        // video.
        keywords = urlPatternRows.toLowerCase(Locale.US).replace(" ", "").split(",");
        label = filterName;
        enabled = enableFilter;
    }
}
