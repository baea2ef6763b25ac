/*
 * An Rx predicate on files that is broader than TabScreenshotFilter: any name starting with
 * tab_screenshot or favicon matches.
 */
package app.util;

import java.io.File;

import rx.functions.Func1;

public final class ThumbnailFileFunc implements Func1 {
    public static final ThumbnailFileFunc INSTANCE = new ThumbnailFileFunc();

    @Override
    public final Object call(Object obj) {
        File file = (File) obj;
        return file.getName().startsWith("tab_screenshot") || file.getName().startsWith("favicon");
    }
}
