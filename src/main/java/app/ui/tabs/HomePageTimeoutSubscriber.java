/*
 * Reports a home page load timeout: the view argument is ignored, and each value received is
 * logged as an IllegalStateException under the HOME_PAGE tag.
 */
package app.ui.tabs;

import app.log.Logger2;
import app.util.LoggingSubscriber;

import com.web.browser.ui.widgets.HomePageWebView;

/**
 * Handle HomePage loading timeout
 */
public class HomePageTimeoutSubscriber extends LoggingSubscriber<String> {

    public HomePageTimeoutSubscriber(HomePageWebView view) {}

    @Override
    public void onNext(String s) {
        Throwable ex = new IllegalStateException("homePage loading timed out");
        Logger2.exceptionWithVerbosity(ex, ex.getMessage(), "HOME_PAGE", Logger2.LogVerbosity.DEFAULT);
    }
}
