/*
 * History menu listener that only holds the HistoryMenuActions it was built with; it defines no
 * methods of its own.
 */
package app.ui.activity;

import app.ui.dialog.HistoryMenuSheet;

import com.web.browser.ui.activity.HistoryMenuActions;

public class HistoryAdapterCallbacks implements HistoryMenuSheet.HistoryMenuListener
{
    public final HistoryMenuActions holder;

    public HistoryAdapterCallbacks(HistoryMenuActions holder)
    {
        this.holder = holder;
    }
}
