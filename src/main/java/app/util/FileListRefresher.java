/*
 * An Rx action that passes each emitted list to DataCleaner.cleanImages with the flag set to true.
 */
package app.util;

import java.util.List;

import rx.functions.Action1;

public final class FileListRefresher implements Action1 {
    public final DataCleaner manager;

    @Override
    public final void call(Object obj) {
        this.manager.cleanImages((List) obj, true);
    }

    public FileListRefresher(DataCleaner dataCleaner) {
        this.manager = dataCleaner;
    }
}
