/*
 * Subscriber that only logs how a domain update for one tab turned out. Each message starts with
 * the formatted tab id and includes the domain.
 */
package app.browser.handlers;

import app.log.Logger2;
import app.util.LoggingSubscriber;
import app.util2.AppUtils;

public class DomainUpdateSubscriber extends LoggingSubscriber {
    public final String domain;
    public final long tabId;

    @Override
    public void onNext(Object result) {
        Boolean updated = (Boolean) result;
        Logger2.debugWithVerbosity(AppUtils.formatTabId(this.tabId) + "Domain is updated url: " + this.domain, "TAB", Logger2.LogVerbosity.DETAILS);
    }

    @Override
    public void onError(Throwable throwable) {
        // Failures are logged as warnings at DETAILS verbosity and are not rethrown.
        StringBuilder sb = new StringBuilder();
        sb.append(AppUtils.formatTabId(this.tabId));
        sb.append("Error update Domain url: ");
        sb.append(this.domain);
        Logger2.warnWithVerbosity(throwable, sb.toString(), "TAB", Logger2.LogVerbosity.DETAILS);
    }

    public DomainUpdateSubscriber(TabManager.TabWebClientListener tabWebClientListener, long tabId, String domain) {
        this.tabId = tabId;
        this.domain = domain;
    }
}
