/*
 * Maps any input string to the current online state from CommonUtils.isOnline; the string is not
 * read.
 */
package app.browser.handlers;

import rx.functions.Func1;
import app.common.CommonUtils;

public final class SessionIdProvider implements Func1<String, Boolean> {
    public static final SessionIdProvider INSTANCE = new SessionIdProvider();

    @Override
    public Boolean call(final String s) {
        return CommonUtils.isOnline();
    }
}
