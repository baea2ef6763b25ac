package app.browser.handlers;

import android.content.res.Configuration;

import com.web.browser.ui.widgets.CustomWebView;

import rx.functions.Action1;
import app.util2.AppUtils;

/**
 * Applies force-dark to a web view's settings, based on whether the stored configuration is in
 * night mode.
 */
public final class DarkModeApplier implements Action1 {
    public final Configuration configuration;

    public DarkModeApplier(Configuration configuration) {
        this.configuration = configuration;
    }

    @Override // rx.functions.Action1
    public void call(Object obj) {
        // uiMode & 48 keeps the night-mode bits, and 32 means night mode is on. In that case 2 is
        // passed, and in any other state 0.
        AppUtils.setForceDark(((CustomWebView) obj).getSettings(), (this.configuration.uiMode & 48) == 32 ? 2 : 0);
    }
}
