/*
 * One shared input filter that cuts inserted text at its first line break, so the text it returns
 * never holds a newline.
 */
package app.ui.tabs;

import android.text.InputFilter;
import android.text.Spanned;

public final class SingleLineFilter implements InputFilter {

    public static final SingleLineFilter INSTANCE = new SingleLineFilter();

    // keeps only the text before the first line break
    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                     int dend) {
        final String toString = source.toString();
        final int indexEnter = toString.indexOf('\n');
        if (indexEnter != -1) {
            // Inserting "ab\ncd" keeps "ab". The slice starts at index 0 of source, not at start.
            return source.subSequence(0, indexEnter);
        }
        return source;
    }
}
