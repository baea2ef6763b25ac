/*
 * Shared mapping function that takes a file name, deletes that file inside the app's files
 * directory through FileUtils.deleteFile, and returns that call's result.
 */
package app.storage.db;

import app.util.FileUtils;

import com.web.browser.App;

import java.io.File;

import rx.functions.Func1;

public final class FilesDirFileDeleter implements Func1 {
    public static final FilesDirFileDeleter INSTANCE = new FilesDirFileDeleter();

    @Override
    public final Object call(Object fileName) {
        fileName = (String) fileName;
        return FileUtils.deleteFile(new File(App.instance.getFilesDir(), (String) fileName));
    }
}
