/*
 * Deletes the file given at construction through FileUtils.deleteFile each time it is called; the
 * emitted value is ignored.
 */
package app.browser.handlers;

import app.util.FileUtils;

import java.io.File;

import rx.functions.Action1;

public final class FileDeleteAction implements Action1 {
    public final File file;

    public FileDeleteAction(final File file) {
        this.file = file;
    }

    @Override
    public final void call(final Object o) {
        FileUtils.deleteFile(this.file);
    }
}
