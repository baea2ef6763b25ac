package app.ui.tabs;

public final class SecondArgSelector implements m.r.h_2 {
    public static final SecondArgSelector INSTANCE = new SecondArgSelector();

    public SecondArgSelector() {
    }

    // Ignores the first argument and passes the second one through
    @Override
    public final Object a(Object obj, Object obj2) {
        return (Integer) obj2;
    }
}
