package app.browser.handlers;

import android.content.res.Configuration;

import com.web.browser.ui.widgets.CustomWebView;

public final class DarkModeApplier implements m.r.b {
    public final Configuration configuration;

    public DarkModeApplier(Configuration configuration) {
        this.configuration = configuration;
    }

    @Override // m.r.b
    public void call(Object obj) {
        // 48 is UI_MODE_NIGHT_MASK and 32 is UI_MODE_NIGHT_YES, so this passes 2 in night mode and
        // 0 otherwise.
        g.y.b.S0(((CustomWebView) obj).getSettings(), (this.configuration.uiMode & 48) == 32 ? 2 : 0);
    }
}
