package app.util;

/**
 * Ignores its argument, including null, and always yields TRUE.
 */
public final class AlwaysTrueFunc implements m.r.g_2<String, Boolean> {

    public static final AlwaysTrueFunc INSTANCE = new AlwaysTrueFunc();

    @Override
    public final Boolean call(String str) {
        return Boolean.TRUE;
    }

}
