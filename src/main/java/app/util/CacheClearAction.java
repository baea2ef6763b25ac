/*
 * An Rx action that, when the emitted BrowsingDataSettings has cache clearing on, empties the
 * app_appcache and app_databases directories beside the app's files directory.
 */
package app.util;

import app.lanvilin.BrowsingDataSettings;

import com.web.browser.App;

import java.io.File;

import rx.functions.Action1;

public final class CacheClearAction implements Action1 {
    public static final CacheClearAction INSTANCE = new CacheClearAction();

    @Override
    public final void call(Object obj) {
        if (((BrowsingDataSettings) obj).getCache()) {
            FileUtils.deleteChildren(new File(App.instance.getFilesDir().getParent(), "app_appcache"), null);
            FileUtils.deleteChildren(new File(App.instance.getFilesDir().getParent(), "app_databases"), null);
        }
    }
}
