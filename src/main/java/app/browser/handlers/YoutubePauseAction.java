/*
 * Rx side-effect step that pauses a web view with onPause, and logs it, only when its page is on a
 * YouTube host. Web views showing any other page keep running.
 */
package app.browser.handlers;

import android.text.TextUtils;

import app.log.Logger2;
import app.util.UrlUtils;
import app.util2.AppUtils;

import com.web.browser.ui.widgets.CustomWebView;

import rx.functions.Action1;

public final class YoutubePauseAction implements Action1 {
    public static final YoutubePauseAction INSTANCE = new YoutubePauseAction();

    @Override
    public final void call(Object arg) {
        CustomWebView wv = (CustomWebView) arg;
        // Example: youtube.com becomes .youtube.com and matches, while myyoutube.com becomes
        // .myyoutube.com and does not match.
        String host = UrlUtils.getHost2(wv.getUrl());
        // getHost2 drops a leading "www." or "m.", so the dot is put back before the match.
        if (!TextUtils.isEmpty(host) && ("." + host).contains(".youtube.")) {
            Logger2.debugWithVerbosity(AppUtils.formatTabId(wv.getTabDataItemId()) +
                    " Pause video tab", "TAB", Logger2.LogVerbosity.DEFAULT);
            wv.onPause();
        }
    }
}
