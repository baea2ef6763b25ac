package app.browser.handlers;

import com.web.browser.ui.models.TabDataItem;

import rx.functions.Action1;

public final class TabTimestampSetter implements Action1
{
    public final long timestamp;

    public TabTimestampSetter(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Overwrites parentId on the emitted tab in place with the captured value.
     */
    @Override public final void call(Object object) {
        ((TabDataItem) object).parentId = timestamp;
    }
}
