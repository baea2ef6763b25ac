/*
 * Moves the file given at construction into the home directory as home_page.enc, replacing any
 * existing copy, and emits whether the rename succeeded.
 */
package app.browser.handlers;

import com.web.browser.App;

import app.util.FileUtils;

import java.io.File;

import rx.functions.Func1;

public final class HomePageFileMover implements Func1 {
    public final File file;

    @Override
    public final Object call(Object o) {
        boolean isValid;
        File file = this.file;
        String ignore = (String)o;
        File folder = FileUtils.getHomeDir(App.instance);
        File destFile = new File(folder, "home_page.enc");
        // The old copy is deleted first so renameTo finds a free destination. If the rename then
        // fails, the old copy is already gone.
        FileUtils.deleteFile(destFile);
        isValid = file.renameTo(destFile);
        return isValid;
    }

    public HomePageFileMover(File file) {
        this.file = file;
    }
}
