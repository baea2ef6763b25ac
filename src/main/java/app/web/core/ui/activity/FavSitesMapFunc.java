package app.web.core.ui.activity;

import com.web.browser.ui.activity.WebViewHomeBridge;

import rx.functions.Func1;

/**
 * Turns the sites loaded for the home page into the JSON text that the bridge hands to the page's
 * javascript callback.
 */
public final class FavSitesMapFunc implements Func1<Object, String> {

    public final WebViewHomeBridge bridge;

    public FavSitesMapFunc(WebViewHomeBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public String call(Object sites) {
        return bridge.gson.toJson(sites);
    }
}
