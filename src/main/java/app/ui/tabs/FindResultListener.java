/*
 * Receives find-in-page results from a web view and writes them into the address bar's match
 * counter once counting is done. The host is cast to HomeActivity to reach that counter.
 */
package app.ui.tabs;

import android.webkit.WebView;

import app.log.Logger2;
import app.support.Helpers;

import com.web.browser.ui.activity.HomeActivity;

public final class FindResultListener implements WebView.FindListener {

    public final TabListener host;

    public FindResultListener(TabListener host) {
        this.host = host;
    }

    @Override
    public final void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches,
                                           boolean isDoneCounting) {
        // Partial reports before counting finishes are ignored, so the counter changes only on the
        // final one.
        if (isDoneCounting) {
            Logger2.debugWithVerbosity(Helpers.concatInt("User in Find-in-Page mode number of occurrences: ",
                    numberOfMatches), "USER_ACTION", Logger2.LogVerbosity.DEFAULT);
            final String findCounterText;
            // For example, ordinal 2 of 5 matches shows 3/5; zero matches blanks the counter.
            if (numberOfMatches > 0) {
                // increase current position because match is in zero based index
                findCounterText = String.valueOf(activeMatchOrdinal + 1) +
                        "/" +
                        String.valueOf(numberOfMatches);
            } else {
                findCounterText = "";
            }
            ((HomeActivity) host).addressBarContainer.findCounter.setText(findCounterText);
        }
    }
}
