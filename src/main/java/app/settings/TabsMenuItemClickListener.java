/*
 * Carries out the choices from the tabs screen's popup menu, switching on the MenuItemType stored
 * in the tapped LabeledItem. Some choices close the screen by setting a result Intent and
 * finishing, and some start another activity. CLOSE_ALL and EXIT may show a dialog whose listener
 * does the rest of the work later. Bookmarks and history are started for a result, so
 * TabsFragment.onActivityResult can pass a picked item back to the caller.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.lanvilin.BrowsingDataSettings;
import app.log.Logger2;
import app.browser.handlers.ActivityLauncher;
import app.browser.handlers.DialogFactory;
import app.browser.handlers.ForwardingDialogListener;
import app.ui.activity.BaseActivity;
import app.ui.adapter.ActionMenuAdapter;
import app.ui.dialog.ConfirmationDialog;
import app.ui.dialog.ExitDialog;
import app.model.LabeledItem;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;
import app.util.DataCleaner;
import app.support.Helpers;

import com.web.browser.ui.activity.BookmarksActivity;
import com.web.browser.ui.activity.ClearPrivateDataActivity;
import com.web.browser.ui.activity.HistoryActivity;
import com.web.browser.ui.activity.SettingsActivity;

import iron.web.jalepano.browser.R;

import rx.android.schedulers.AndroidSchedulers;

public final class TabsMenuItemClickListener implements AdapterView.OnItemClickListener {
    public final TabsFragment tabsFragment;

    public TabsMenuItemClickListener(TabsFragment tabsFragment) {
        this.tabsFragment = tabsFragment;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        TabsFragment tabsFragment = this.tabsFragment;
        tabsFragment.getClass();
        // The adapter item must be a LabeledItem whose value is a MenuItemType, as built in
        // TabsFragment.onOptionsItemSelected.
        switch ((ActionMenuAdapter.MenuItemType) ((LabeledItem) parent.getAdapter().getItem(position)).value) {
            // Returns new_tab=1 to the caller and closes the screen, the same as the toolbar
            // new-tab button.
            case NEW_TAB:
                Intent data = new Intent();
                data.putExtra("new_tab", 1);
                tabsFragment.getActivity().setResult(Activity.RESULT_OK, data);
                tabsFragment.getActivity().finish();
                tabsFragment.analytics.trackAction(AnalyticsCategory.TABS, AnalyticsEvent.NEW_TAB_MENU_TABS);
                break;
            case BOOKMARKS:
                // Request code 224 matches the bookmarks branch of TabsFragment.onActivityResult.
                tabsFragment.startActivityForResult(new Intent(tabsFragment.getActivity(), BookmarksActivity.class), 224);
                tabsFragment.analytics.trackAction(AnalyticsCategory.TABS, AnalyticsEvent.BOOKMARKS_SCREEN);
                break;
            case DOWNLOADS:
                ActivityLauncher.openDownloads(tabsFragment.getActivity());
                tabsFragment.analytics.trackAction(AnalyticsCategory.TABS, AnalyticsEvent.DOWNLOADS_SCREEN);
                break;
            case HISTORY:
                // Request code 227: onActivityResult forwards the result only if it carries
                // new_tab_from_history.
                tabsFragment.startActivityForResult(new Intent(tabsFragment.getActivity(), HistoryActivity.class), 227);
                tabsFragment.analytics.trackAction(AnalyticsCategory.TABS, AnalyticsEvent.HISTORY_SCREEN);
                break;
            case SETTINGS:
                // onActivityResult has no branch for 226, so the settings result is not acted on.
                tabsFragment.startActivityForResult(new Intent(tabsFragment.getActivity(), SettingsActivity.class), 226);
                break;
            case CLEAR_PRIVATE_DATA:
                // Tracked under MAIN_MENU rather than TABS, like EXIT below.
                tabsFragment.analytics.trackAction(AnalyticsCategory.MAIN_MENU, AnalyticsEvent.CLEAR_PRIVATE_DATA);
                Context activityContext = tabsFragment.getActivity();
                activityContext.startActivity(new Intent(activityContext, ClearPrivateDataActivity.class));
                break;
            case CLOSE_ALL:
                // CloseAllTabsDialog is wrapped in a ForwardingDialogListener and given to the
                // ConfirmationDialog as its listener. The CLOSE_ALL event is tracked as soon as
                // the dialog opens, before any answer.
                BaseActivity activity = (BaseActivity) tabsFragment.getActivity();
                DialogFactory dialogHelper = tabsFragment.dialogHelper;
                Context context = tabsFragment.getActivity();
                CloseAllTabsDialog positiveClickListener = new CloseAllTabsDialog(tabsFragment);
                dialogHelper.getClass();
                String okText = context.getString(android.R.string.ok);
                String cancelText = context.getString(android.R.string.cancel);
                String title = context.getString(R.string.close_all_tabs);
                String message = context.getString(R.string.you_sure_close_all_tab);
                ForwardingDialogListener listener = new ForwardingDialogListener(dialogHelper, positiveClickListener);
                // Logs the localized title in the form Show dialog: 'title'.
                String logMessage = Helpers.concatThree("Show dialog: '", title, "'");
                Logger2.infoWithVerbosity(logMessage, "LIFECYCLE", Logger2.LogVerbosity.DEFAULT);
                activity.showSingleDialog(new ConfirmationDialog(context, R.style.Widget_BottomSheet_Full, title, message, okText, cancelText, null, null, false, false, -1, listener, -1, null));
                tabsFragment.analytics.trackAction(AnalyticsCategory.TABS, AnalyticsEvent.CLOSE_ALL);
                break;
            case RESTORE_PREVIEW_SESSION:
                tabsFragment.preferences.putLong("key_restore_session_reminder", 3L);
                // The current session's tab count is read before restoring starts.
                int count = tabsFragment.sessionStore.getSession().tabs.size();
                // Subscriber callbacks run on the main thread, and TabRestoreSubscriber receives
                // the tab count taken before the restore.
                tabsFragment.sessionStore.restoreSession().observeOn(AndroidSchedulers.mainThread()).subscribe(new TabRestoreSubscriber(tabsFragment, count));
                break;
            case SET_AS_DEFAULT:
                // The screen's ActionReceiver ("show_set_default_browser") shows the dialog.
                tabsFragment.analytics.trackAction(AnalyticsCategory.TABS, AnalyticsEvent.SET_DEFAULT_BROWSER);
                LocalBroadcastManager.getInstance(tabsFragment.getActivity()).sendBroadcast(new Intent("show_set_default_browser"));
                break;
            case EXIT:
                tabsFragment.analytics.trackAction(AnalyticsCategory.MAIN_MENU, AnalyticsEvent.MAIN_MENU_EXIT);
                Intent data2 = new Intent();
                data2.putExtra("exit", 1);
                // Read before the dialog check because both exit paths use it; the default comes
                // from a boolean resource.
                boolean clearData = tabsFragment.preferences.getBoolean(tabsFragment.getString(R.string.key_clear_private_data_on_exit),
                        tabsFragment.getResources().getBoolean(R.bool.clear_private_data_on_exit_value));
                // When the exit-dialog preference is on (resource default if unset),
                // ExitConfirmListener does the closing and clearing after the user answers, and
                // this method returns at once.
                if (tabsFragment.preferences.getBoolean(tabsFragment.getString(R.string.key_exit_dialog), tabsFragment.getResources().getBoolean(R.bool.exit_dialog_default_value))) {
                    BaseActivity activity2 = (BaseActivity) tabsFragment.getActivity();
                    DialogFactory dialogHelper2 = tabsFragment.dialogHelper;
                    FragmentActivity activity3 = tabsFragment.getActivity();
                    ExitConfirmListener positiveClickListener2 = new ExitConfirmListener(tabsFragment, data2);
                    dialogHelper2.getClass();
                    activity2.showSingleDialog(new ExitDialog(activity3, clearData, positiveClickListener2));
                    return;
                }
                // Exit without a dialog: tabs are always cleared, browsing data only when
                // clear-on-exit is on, and then exit=1 is returned to the caller.
                Logger2.debugWithVerbosity("Exit from App without confirm dialog", "USER_ACTION", Logger2.LogVerbosity.DEFAULT);
                tabsFragment.tabManager.clearTabs();
                if (clearData) {
                    new DataCleaner().clearBrowsingData(tabsFragment.historyManager, tabsFragment.webStorage, new BrowsingDataSettings(true, true, true, true, true, true, true, true, true, false), EmptyAction.INSTANCE);
                }
                tabsFragment.getActivity().setResult(Activity.RESULT_OK, data2);
                tabsFragment.getActivity().finish();
                return;
            // Any other menu type does nothing.
            default:
        }
    }
}
