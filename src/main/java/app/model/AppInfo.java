/*
 * An immutable holder pairing an app's display label and icon with its package name, each set once
 * in the constructor.
 */
package app.model;

import android.graphics.drawable.Drawable;

public final class AppInfo {
    public final CharSequence label;
    public final Drawable icon;
    public final String packageName;

    public AppInfo(CharSequence label, Drawable icon, String packageName) {
        this.label = label;
        this.icon = icon;
        this.packageName = packageName;
    }
}
