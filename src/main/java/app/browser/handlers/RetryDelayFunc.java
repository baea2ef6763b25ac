package app.browser.handlers;

import java.util.concurrent.TimeUnit;

/**
 * Combines arg with m.h_2.j(1, 10) through IgnoreErrorCombiner, then passes 100 ms to b.
 */
public final class RetryDelayFunc implements m.r.g_2 {
    public static final RetryDelayFunc INSTANCE = new RetryDelayFunc();

    @Override
    public final Object call(Object arg) {
        return m.h_2.s((m.h_2) arg, m.h_2.j(1, 10),
                IgnoreErrorCombiner.INSTANCE).b(100L, TimeUnit.MILLISECONDS);
    }
}
