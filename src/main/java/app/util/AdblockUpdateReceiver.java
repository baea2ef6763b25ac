/*
 * Turns adblock list download results, received as broadcasts, into feedback on the attached view.
 * On success it shows a progress message, but only when the notify-on-update preference is on. On
 * failure it shows a snackbar with an OK action. Its dependencies are taken from the app-wide
 * component when the receiver is built.
 */
package app.util;

import android.content.Context;
import android.content.Intent;

import app.di.AppComponentImpl;
import app.data.EngineProvider;
import app.ui.activity.BaseActivity;

import com.web.browser.App;

import iron.web.jalepano.browser.R;

public class AdblockUpdateReceiver extends ActionReceiver {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Requires App.instance and its component, an AppComponentImpl, to exist already; otherwise
     * construction fails.
     */
    public AdblockUpdateReceiver( ) {
        AppComponentImpl component = (AppComponentImpl) App.instance.component;
        this.analytics = component.dataSource.get();
        this.preferences = component.repository.get();
        this.dialogFactory = EngineProvider.provideEngine(component.storageModule);
        this.navigator = component.database.get();
        this.eventBus = component.tabManager.get();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        if(null != intent && null != intent.getAction()){
            switch (intent.getAction()){
                case "download_adblock_file_with_success_action":
                    // The preference defaults to false, so with no stored value the success
                    // message is skipped.
                    if(preferences.getBoolean(App.instance.getString(R.string.key_notify_on_update), false) && null != view)
                        view.onProgress(R.string.adblock_db_successfully_updated);
                    break;
                case "download_adblock_file_with_error_action":
                    // The view must be a BaseActivity here, or the cast throws.
                    if(null != view){
                        ((BaseActivity)view).showSnackbarWithAction(App.instance.getString(R.string.adblock_update_failed_bottom_dialog), App.instance.getString(android.R.string.ok), NoOpClickListener.INSTANCE);
                    }
                    break;
            }
        }
    }
}
