/*
 * Copies an existing source file onto a fixed target with FileUtils.copyFile and passes the target
 * on.
 */
package app.browser.handlers;

import app.util.FileUtils;

import java.io.File;

import rx.functions.Func1;

public final class FileCopyFunc implements Func1<File, File> {

    public final File target;

    public FileCopyFunc(final File target) {
        this.target = target;
    }

    @Override
    public File call(final File file) {
        if (file != null && file.exists()) {
            FileUtils.copyFile(file, target);
        }
        // The target is returned even when the source was null or missing and nothing was copied.
        return target;
    }
}
