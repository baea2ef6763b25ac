/*
 * An Rx predicate on File arrays: true only for a non-null array with at least one entry.
 */
package app.util;

import java.io.File;

import rx.functions.Func1;

public final class NonEmptyFilesFunc implements Func1 {
    public static final NonEmptyFilesFunc INSTANCE = new NonEmptyFilesFunc();

    @Override
    public final Object call(Object obj) {
        File[] files = (File[]) obj;
        return files != null && files.length != 0;
    }
}
