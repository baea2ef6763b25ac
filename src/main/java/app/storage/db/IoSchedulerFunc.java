package app.storage.db;

import rx.schedulers.Schedulers;

/**
 * Holds no state, so the single INSTANCE is shared by all callers.
 */
public final class IoSchedulerFunc implements m.r.g_2 {
    public static final IoSchedulerFunc INSTANCE = new IoSchedulerFunc();

    @Override
    public final Object call(Object observable) {
        observable = ((m.h_2) observable).n(Schedulers.io());
        return observable;
    }
}
