/*
 * An Rx action that moves an emitted file into the app's files directory under the same name.
 */
package app.util;

import android.app.Application;

import java.io.File;

import rx.functions.Action1;

public final class FileMover implements Action1 {
    public final Application app;

    @Override
    public final void call(final Object obj) {
        File file = (File) obj;
        // delete runs only after a successful rename; if the rename fails, the file stays where it
        // is.
        if (file.renameTo(new File(this.app.getFilesDir(), file.getName()))) {
            file.delete();
        }
    }

    public FileMover(Application app) {
        this.app = app;
    }
}
