/*
 * Handles a long press on the address bar, but only in normal search mode. It gathers the context,
 * the current address text, the event tracker and a search callback into one holder. It then
 * builds a list dialog from the paste-and-go string array and shows it through the home activity.
 * The click listener gets that same holder, so it can map a tapped position back to the holder's
 * entries.
 */
package app.ui.tabs;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.browser.handlers.EventTracker;
import app.log.Logger2;
import app.ui.activity.FindInPageSearch;
import app.ui.activity.SearchListenerWrapper;
import app.ui.dialog.AddressBarCancelListener;
import app.ui.dialog.AddressBarClickListener;
import app.ui.dialog.DownloadEntryHolder;

import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.widgets.AddressSearchViewContainer;

import iron.web.jalepano.browser.R;

public final class AddressBarLongClickListener implements View.OnLongClickListener {

    public final AddressSearchViewContainer addressSearchView;

    public AddressBarLongClickListener(AddressSearchViewContainer addressSearchView) {
        this.addressSearchView = addressSearchView;
    }

    @Override
    public final boolean onLongClick(View view) {
        if (addressSearchView.mode == AddressSearchViewContainer.SearchMode.NORMAL_MODE) {
            // The cast requires the container's action listener to be a FindInPageSearch; any
            // other type throws ClassCastException here.
            FindInPageSearch actionListener = (FindInPageSearch) addressSearchView.actionListener;
            HomeActivity activity = actionListener.homeActivity;
            Context context = activity.addressBarContainer.getContext();
            String addressText = actionListener.homeActivity.getAddressText();
            EventTracker analyticsSettings = actionListener.homeActivity.eventTracker;
            // The wrapper passes the find-in-page listener to the dialog as its callback.
            SearchListenerWrapper searchListener = new SearchListenerWrapper(actionListener);

            DownloadEntryHolder dialog = new DownloadEntryHolder();
            dialog.context = context;
            dialog.path = addressText;
            dialog.settings = analyticsSettings;
            // This same array is handed to the builder below, so each clicked position matches an
            // entry in dialog.paths.
            dialog.paths = context.getResources().getStringArray(R.array.paste_and_go_dialog);
            dialog.callback = searchListener;

            AlertDialog.Builder builder = new AlertDialog.Builder(dialog.context);
            String[] items = dialog.paths;
            AddressBarClickListener clickListener = new AddressBarClickListener(dialog);
            builder.setItems(items, clickListener);
            // One shared cancel listener serves every dialog built here.
            builder.setOnCancelListener(AddressBarCancelListener.INSTANCE);
            Logger2.infoWithVerbosity("Show dialog: 'Address Bar Menu'", "LIFECYCLE", Logger2.LogVerbosity.DEFAULT);
            activity.showSingleDialog(builder.create());
            // Returning true consumes the long press, so no further long-click handling runs for
            // it.
            return true;
        } else {
            // Other modes, such as find text, leave the long press unconsumed.
            return false;
        }
    }
}
