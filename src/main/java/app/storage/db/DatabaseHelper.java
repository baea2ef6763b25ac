/*
 * Base SQLiteOpenHelper for the WEB_BROWSER.db file at schema version 13; subclasses supply the
 * create and upgrade steps.
 */
package app.storage.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.Callable;

import rx.Observable;

public abstract class DatabaseHelper
        extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "WEB_BROWSER.db", null, 13);
    }

    /**
     * Wraps a database callable in an Observable through CallableOnSubscribe; nothing runs until a
     * subscriber arrives.
     */
    public <T> Observable<T> fromCallable(Callable<T> callable) {
        return Observable.create(new CallableOnSubscribe(callable));
    }
}
