/*
 * Predicate that ignores the item it is given and depends only on the stored type. It returns true
 * when the type is empty, or matches auto, remote, user or history ignoring case. Any other type
 * rejects every item.
 */
package app.browser.handlers;

import android.text.TextUtils;

import rx.functions.Func1;

public final class FavSiteTypeFilter2 implements Func1 {
    public final String type;

    public FavSiteTypeFilter2(String type) {
        this.type = type;
    }

    @Override // rx.functions.Func1
    public Object call(Object data) {
        String type = this.type;
        return Boolean.valueOf(TextUtils.isEmpty(type) || "auto".equalsIgnoreCase(type) || "remote".equalsIgnoreCase(type) || "user".equalsIgnoreCase(type) || "history".equalsIgnoreCase(type));
    }
}
