/*
 * Filename filter that matches the suffix anywhere in the name, not only at the end. For example,
 * suffix ".png" also accepts "a.png.tmp".
 */
package app.util;

import java.io.File;
import java.io.FilenameFilter;

public final class SuffixFilter implements FilenameFilter {

    public final String suffix;

    @Override
    public final boolean accept(File dir, String name) {
        return name.contains(this.suffix);
    }

    public SuffixFilter(String suffix) {
        this.suffix = suffix;
    }
}
