package app.browser.handlers;

public final class SessionIdProvider implements m.r.g_2<String, String> {
    public static final SessionIdProvider INSTANCE = new SessionIdProvider();

    @Override
    public String call(final String s) {
        return g.r.e.a.l();
    }
}
