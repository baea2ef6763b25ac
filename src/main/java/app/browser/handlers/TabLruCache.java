/*
 * LRU cache of at most 10 web views keyed by tab id. A removed view is logged, paused and
 * destroyed.
 */
package app.browser.handlers;

import android.util.LruCache;

import app.log.Logger2;
import app.support.Helpers;

import com.web.browser.ui.widgets.CustomWebView;

public class TabLruCache extends LruCache {
    @Override
    public void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
        CustomWebView removedValue = (CustomWebView) oldValue;
        super.entryRemoved(evicted, (Long) key, removedValue, (CustomWebView) newValue);
        Logger2.debugWithVerbosity(Helpers.newBuilder("Remove Tab from LRU cache tab title:").append(removedValue.getTitle()).append(" tabId:").append(removedValue.getTabDataItemId()).toString(), "TAB", Logger2.LogVerbosity.DETAILS);
        // This runs for evictions and also for explicit removals and replacements, so a view must
        // not be used after it leaves the cache.
        removedValue.onPause();
        removedValue.destroy();
    }

    public TabLruCache() {
        super(10);
    }
}
