/*
 * Rx mapping step that copies the emitted file to the fixed target with FileUtils.copyFile and
 * then emits the target. The source file is left in place.
 */
package app.browser.handlers;

import app.util.FileUtils;

import java.io.File;

import rx.functions.Func1;

public final class FileMoveFunc implements Func1 {
    public final File target;

    public FileMoveFunc(File target) {
        this.target = target;
    }

    @Override
    public final Object call(Object arg) {
        File target = this.target;
        FileUtils.copyFile((File) arg, target);
        return target;
    }
}
