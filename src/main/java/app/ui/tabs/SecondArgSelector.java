package app.ui.tabs;

import rx.functions.Func2;

public final class SecondArgSelector implements Func2 {
    public static final SecondArgSelector INSTANCE = new SecondArgSelector();

    public SecondArgSelector() {
    }

    // Ignores the first argument and passes the second one through
    @Override
    public final Object call(Object obj, Object obj2) {
        return (Integer) obj2;
    }
}
