package app.browser.handlers;

import app.util.FileUtils;

import java.io.File;

public final class FileDeleteAction implements m.r.b {
    public final File file;

    public FileDeleteAction(final File file) {
        this.file = file;
    }

    @Override
    public final void call(final Object o) {
        FileUtils.deleteFile(this.file);
    }
}
