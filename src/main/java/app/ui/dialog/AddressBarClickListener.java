/*
 * Handles the three address bar menu items by position. Item 0 pastes the clipboard and submits it
 * as user input, item 1 pastes it into the address field without submitting, and item 2 copies the
 * holder's path. Each branch logs a user action and records an analytics event through the home
 * activity, which it reaches via the holder's callback. Each branch acts only on non-empty text
 * and shows a toast otherwise.
 */
package app.ui.dialog;

import android.content.DialogInterface;
import android.text.TextUtils;

import app.browser.util.BrowserUtils;
import app.common.CommonUtils;
import app.log.LogBuffer;
import app.log.Logger2;
import app.ui.activity.SearchListenerWrapper;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import com.web.browser.ui.activity.HomeActivity;

import iron.web.jalepano.browser.R;

public final class AddressBarClickListener implements DialogInterface.OnClickListener
{
    /**
     * Holder that supplies the context for clipboard reads, the callback leading to the home
     * activity, and the path copied by item 2.
     */
    public final DownloadEntryHolder dialog;

    public AddressBarClickListener(DownloadEntryHolder dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The menu is dismissed first, whichever item was chosen; a which value other than 0, 1 or
        // 2 does nothing more.
        dialog.dismiss();

        switch (which)
        {
            case 0:
            {
                String text = CommonUtils.getClipboardText(this.dialog.context);
                // The cast assumes the holder's callback is a SearchListenerWrapper; any other
                // Callback2 throws ClassCastException here.
                SearchListenerWrapper wrapper = (SearchListenerWrapper) this.dialog.callback;
                String message = "User pressed 'Past and Go' in dialog 'Address Bar Menu' with text:" + text;
                LogBuffer buffer = Logger2.sink;
                Logger2.infoWithVerbosity(message, "USER_ACTION", Logger2.LogVerbosity.DEFAULT);
                wrapper.searchListener.homeActivity.eventTracker.trackAction(AnalyticsCategory.ADDRESSBAR, AnalyticsEvent.ADDR_MENU_PASTE_GO);
                // Null or empty clipboard text shows the nothing-to-paste toast instead of
                // submitting; the event is tracked either way.
                if (TextUtils.isEmpty(text))
                {
                    BrowserUtils.showToast(R.string.nothing_to_paste);
                } else
                {
                    HomeActivity activity = wrapper.searchListener.homeActivity;
                    int state = HomeActivity.DEFAULT_VALUE;
                    activity.processUserInput(text);
                }
                break;
            }
            case 1:
            {
                String text = CommonUtils.getClipboardText(this.dialog.context);
                SearchListenerWrapper wrapper = (SearchListenerWrapper) this.dialog.callback;
                LogBuffer buffer = Logger2.sink;
                Logger2.infoWithVerbosity("User pressed 'Past' in dialog 'Address Bar Menu'", "USER_ACTION",
                        Logger2.LogVerbosity.DEFAULT);
                wrapper.searchListener.homeActivity.eventTracker.trackAction(AnalyticsCategory.ADDRESSBAR, AnalyticsEvent.ADDR_MENU_PASTE);
                if (TextUtils.isEmpty(text))
                {
                    BrowserUtils.showToast(R.string.nothing_to_paste);
                } else
                {
                    // Unlike item 0, the text is only placed in the address bar and is not passed
                    // to processUserInput.
                    wrapper.searchListener.homeActivity.addressBarContainer.setTextWithoutFilter(text);
                }
                break;
            }
            case 2:
            {
                DownloadEntryHolder.Callback2 callback = this.dialog.callback;
                // Copies the holder's path field (the address text), not the clipboard. An empty name only shows a
                // toast.
                String text = this.dialog.path;
                SearchListenerWrapper wrapper = (SearchListenerWrapper) callback;
                LogBuffer buffer = Logger2.sink;
                Logger2.infoWithVerbosity("User pressed 'Copy' in dialog 'Address Bar Menu'", "USER_ACTION",
                        Logger2.LogVerbosity.DEFAULT);
                wrapper.searchListener.homeActivity.eventTracker.trackAction(AnalyticsCategory.ADDRESSBAR, AnalyticsEvent.ADDR_MENU_COPY);
                if (TextUtils.isEmpty(text))
                {
                    BrowserUtils.showToast(R.string.nothing_to_copy);
                } else
                {
                    CommonUtils.copyToClipboard(text);
                }
                break;
            }
        }
    }
}
