/*
 * Maps a dotted class name to its last segment, for example "app.ui.Foo" to "Foo".
 */
package app.ui.activity;

import rx.functions.Func1;

public final class ClassNameExtractor implements Func1<String, String> {
    public static final ClassNameExtractor INSTANCE = new ClassNameExtractor();

    @Override
    public String call(String className) {
        // The input must contain a dot, since substring(-1) throws.
        return className.substring(className.lastIndexOf(".")).replace(".", "");
    }
}
