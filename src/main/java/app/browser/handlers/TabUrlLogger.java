/*
 * Action that ignores its input and logs, at DETAILS verbosity, the stored tab's id followed by an
 * update note.
 */
package app.browser.handlers;

import app.log.Logger2;
import app.log.Logger2.LogVerbosity;

import com.web.browser.ui.models.TabDataItem;

import rx.functions.Action1;

public final class TabUrlLogger implements Action1 {
    public final TabDataItem tab;

    public TabUrlLogger(TabDataItem tabDataItem) {
        this.tab = tabDataItem;
    }

    @Override // rx.functions.Action1
    public final void call(Object item) {
        TabDataItem tabDataItem = this.tab;
        StringBuilder sb = new StringBuilder();
        // The id is written directly before the text, and only the space in the literal separates
        // them.
        sb.append(tabDataItem.id);
        sb.append(" Update original_url");
        String message = sb.toString();
        Logger2.debugWithVerbosity(message, "TAB", LogVerbosity.DETAILS);
    }
}
