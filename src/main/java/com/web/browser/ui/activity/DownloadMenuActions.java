package com.web.browser.ui.activity;

import app.model.BrowserItem;
import app.ui.dialog.DownloadMenuSheet;

/**
 * Listener of the menu sheet of one download row: the sheet's actions reach the activity and the
 * row's item through it.
 */
public class DownloadMenuActions implements DownloadMenuSheet.DownloadMenuListener {
    public final DownloadsActivity activity;
    public final BrowserItem item;

    public DownloadMenuActions(DownloadsActivity activity, BrowserItem item) {
        this.activity = activity;
        this.item = item;
    }
}
