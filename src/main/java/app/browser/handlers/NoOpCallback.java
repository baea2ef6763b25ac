package app.browser.handlers;

public final class NoOpCallback implements c.f.a.u.c_2 {
    /**
     * Declares no members, and the single INSTANCE is shared.
     */
    public static final NoOpCallback INSTANCE = new NoOpCallback();
}
