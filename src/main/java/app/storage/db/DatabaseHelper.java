package app.storage.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.Callable;

public abstract class DatabaseHelper
        extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // Schema version 13. Raising it makes SQLiteOpenHelper call onUpgrade on existing
        // databases.
        super(context, "WEB_BROWSER.db", null, 13);
    }

    /**
     * Errors thrown by the callable are logged by CallableOnSubscribe, not delivered to
     * subscribers.
     */
    public <T> m.h_2<T> fromCallable(Callable<T> callable) {
        return m.h_2.a(new CallableOnSubscribe(callable));
    }
}
