package app.browser.handlers;

/**
 * Passes p() and h() of the response to the callback when o() is 2. For any other value it reports
 * -2 for both.
 */
public final class ResultForwarder implements c.d.a.c.a.h.b {
    public final m.r.c_2 callback;

    @Override
    public final void b(Object o) {
        m.r.c_2 action = this.callback;
        c.d.a.c.a.a.a response = (c.d.a.c.a.a.a) o;
        if (response.o() == 2) {
            action.a(response.p(), response.h());
        } else {
            action.a(-2, -2);
        }
    }

    public ResultForwarder(m.r.c_2 action) {
        this.callback = action;
    }
}
