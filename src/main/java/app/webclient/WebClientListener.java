package app.webclient;

/**
 * Tab-level events a CustomWebView reports to its owner (TabManager.TabWebClientListener).
 */
public abstract class WebClientListener {
    /**
     * Tab tabId now shows url (CustomWebView). The last flag skips storing it as the tab's url.
     */
    public abstract void onTitleChanged(long tabId, String url, boolean z, boolean skipUrl);
}
