/*
 * Holds a FindInPageSearch as a DownloadEntryHolder.Callback2; the class declares no methods.
 */
package app.ui.activity;

import app.ui.dialog.DownloadEntryHolder;

public class SearchListenerWrapper implements DownloadEntryHolder.Callback2 {

    public final FindInPageSearch searchListener;

    public SearchListenerWrapper(FindInPageSearch searchListener) {
        this.searchListener = searchListener;
    }
}
