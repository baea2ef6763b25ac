/*
 * Shared mapping function that turns a DownloadData item into its id as a decimal string; for
 * example, id 42 gives 42.
 */
package app.storage.db;

import app.download.model.DownloadData;

import rx.functions.Func1;

public final class ToStringFunc implements Func1 {
    public static final ToStringFunc INSTANCE = new ToStringFunc();

    @Override
    public final Object call(Object value) {
        DownloadData item = (DownloadData) value;
        return String.valueOf(item.id);
    }
}
