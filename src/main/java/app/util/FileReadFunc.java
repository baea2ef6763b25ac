/*
 * Rx flatMap step that wraps a file name in a one-item stream. It reads the file with
 * ReadFileToString when fromFile is true, otherwise with AsyncFileReader.
 */
package app.util;

import rx.Observable;
import rx.functions.Func1;

public final class FileReadFunc implements Func1<String, Observable<String>> {

    public final boolean fromFile;

    @Override
    public final Observable<String> call(final String fileName) {
        if(this.fromFile)
            return Observable.just(fileName).map(ReadFileToString.INSTANCE);
        else
            return Observable.just(fileName).map(AsyncFileReader.INSTANCE);
    }

    public FileReadFunc(boolean fromFile) {
        this.fromFile = fromFile;
    }
}
