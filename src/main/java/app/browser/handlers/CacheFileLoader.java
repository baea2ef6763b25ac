package app.browser.handlers;

import app.util.FileUtils;

import java.io.File;

public final class CacheFileLoader implements m.r.g_2 {
    public static final CacheFileLoader INSTANCE = new CacheFileLoader();

    @Override
    public final Object call(Object obj) {
        File file = (File) obj;
        // The File is carried into FileTextMapper, so each result stays tied to its source file.
        m.h_2 readTextAsync = FileUtils.readTextAsync(file.getAbsolutePath(), true);
        return readTextAsync.d(FileTextAction.INSTANCE).h(new FileTextMapper(file));
    }
}
