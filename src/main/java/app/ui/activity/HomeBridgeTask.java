/*
 * Refreshes the home view's LanviLin content when run, so the call can be posted.
 */
package app.ui.activity;

import com.web.browser.ui.activity.WebViewHomeBridge;

public final class HomeBridgeTask implements Runnable {
    public final WebViewHomeBridge bridge;

    public HomeBridgeTask(WebViewHomeBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        bridge.homeView.refreshLanviLin();
    }
}
