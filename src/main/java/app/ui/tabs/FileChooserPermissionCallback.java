/*
 * Permission hooks for a page's file-upload request: TabWebChromeClient hands one to the
 * activity's storage permission request, keeping the WebView, its upload callback and the chooser
 * parameters so a later hook can still answer the page. The fail hook opens the tab's file chooser
 * with those values, and the release hook shows a long toast pointing the user to settings for the
 * storage permission.
 */
package app.ui.tabs;

import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.Toast;

import app.browser.util.BrowserUtils;
import app.util.StartupHooks;

import com.web.browser.ui.widgets.CustomWebView;

import iron.web.jalepano.browser.R;

/*
 * Handler to allow file chooser
 */
public class FileChooserPermissionCallback extends StartupHooks {
    public final CustomWebView webView;
    public final ValueCallback callback;
    public final WebChromeClient.FileChooserParams params;

    public FileChooserPermissionCallback(final CustomWebView webView, final ValueCallback callback, final WebChromeClient.FileChooserParams params) {
        this.webView = webView;
        this.callback = callback;
        this.params = params;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void fail(String[] permissions) {
        // The page's callback and params are passed on unchanged, so the chooser's result goes
        // straight back to the page.
        webView.openFileChooser(callback, params);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void release(String[] permissions) {
        final String message = String.format(webView.getContext().getString(R.string.allow_permission_in_settings),
                                             webView.getContext().getString(R.string.storage));
        BrowserUtils.showToast(message, Toast.LENGTH_LONG);
    }
}
