package app.text;

/**
 * Small string edits.
 */
public final class StringHelpers {

    private StringHelpers() {
    }

    /** The text without one trailing "/", e.g. "a.com/" gives "a.com"; other text is returned as is. */
    public static String removeTrailingSlash(String text) {
        if (text.endsWith("/")) {
            return text.substring(0, text.length() - 1);
        }
        return text;
    }
}
