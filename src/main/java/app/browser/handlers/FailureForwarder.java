package app.browser.handlers;

/**
 * Any failure reports -3 for both callback values, whatever the exception.
 */
public final class FailureForwarder implements c.d.a.c.a.h.a {
    public final m.r.c_2 callback;

    @Override
    public final void a(Exception exc) {
        m.r.c_2 action = this.callback;
        Integer num = -3;
        action.a(num, num);
    }

    public FailureForwarder(m.r.c_2 action) {
        this.callback = action;
    }
}
