/*
 * Writes the captured parentId into the parentId field of each TabDataItem passed to it, leaving
 * the rest of the item unchanged.
 */
package app.browser.handlers;

import com.web.browser.ui.models.TabDataItem;

import rx.functions.Action1;

public final class TabParentIdSetter implements Action1
{
    public final long parentId;

    public TabParentIdSetter(long parentId) {
        this.parentId = parentId;
    }

    @Override public final void call(Object object) {
        ((TabDataItem) object).parentId = parentId;
    }
}
