/*
 * A FileFilter accepting files whose names start with tab_screenshot_ or favicon_Large_; the match
 * is case-sensitive.
 */
package app.util;

import java.io.File;
import java.io.FileFilter;

public final class TabScreenshotFilter implements FileFilter {
    public static final TabScreenshotFilter INSTANCE = new TabScreenshotFilter();

    @Override
    public final boolean accept(File file) {
        String name = file.getName();
        return name.startsWith("tab_screenshot_") || name.startsWith("favicon_Large_");
    }
}
