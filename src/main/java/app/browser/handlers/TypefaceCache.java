package app.browser.handlers;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

import app.log.Logger2;

/**
 * Loads font files by name from the app's assets under fonts/ and keeps each loaded Typeface in a
 * static map for reuse. A failed load is logged and returns null without being cached, so the next
 * call for that name tries again.
 */
public class TypefaceCache {

    public static final Map<String, Typeface> cache = new HashMap<>();

    public static Typeface loadTypeface(Context context, String name) {
        if (!TypefaceCache.cache.containsKey(name)) {
            Typeface typeface = null;
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
                TypefaceCache.cache.put(name, typeface);
            } catch (Exception e) {
                Logger2.exceptionWithVerbosity(e, "Error of load typeface", "LIFECYCLE", Logger2.LogVerbosity.DEFAULT);
            }
            return typeface;
        } else {
            return TypefaceCache.cache.get(name);
        }
    }
}
