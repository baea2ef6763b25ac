package app.browser.handlers;

import android.text.TextUtils;

import app.util.UrlUtils;

import rx.functions.Func1;

/**
 * Builds the final tracking url from a postback url template: each {name} placeholder is
 * replaced by the URL-encoded value that the tracker's TabsApi resolves for that name (for
 * example {referrer.clickid} gives the clickid parameter of the stored referrer). A name with no
 * value gives an empty string.
 */
public final class InstallReportRequestFunc implements Func1<String, String> {
    public final ReferrerTracker referrerTracker;

    public InstallReportRequestFunc(ReferrerTracker referrerTracker) {
        this.referrerTracker = referrerTracker;
    }

    @Override
    public String call(String postBackUrl) {
        StringBuilder result = new StringBuilder();
        int position = 0;
        while (true) {
            int start = postBackUrl.indexOf('{', position);
            int end = start == -1 ? -1 : postBackUrl.indexOf('}', start + 1);
            if (end == -1) {
                result.append(postBackUrl.substring(position));
                break;
            }
            result.append(postBackUrl, position, start);
            String value = referrerTracker.remote.resolveParam(postBackUrl.substring(start + 1, end));
            if (!TextUtils.isEmpty(value)) {
                result.append(UrlUtils.encode(value));
            }
            position = end + 1;
        }
        return result.toString();
    }
}
