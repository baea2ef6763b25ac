package app.storage.db;

import java.util.concurrent.Callable;

import app.log.Logger2;
import m.i_2;

public final class CallableOnSubscribe implements m.h_2.a {
    public final Callable callable;

    public CallableOnSubscribe(Callable paramCallable) {
        this.callable = paramCallable;
    }

    @Override
    public final void call(Object paramObject) {
        i_2 subscriber = (m.n) paramObject;
        // If the callable throws, the exception is only logged, and the subscriber receives no
        // value and no error from this call.
        try {
            Object val = callable.call();
            subscriber.onNext(val);
        } catch (Exception e) {
            Logger2.error(e, "Error of operation with db", "DB", Logger2.Mode.DEFAULT);
        }
    }

}
