/*
 * Sets a DownloadEvent's progress to 100. In DownloadFlow this runs after the file has been
 * written and the status set.
 */
package app.download;

import com.web.browser.network.models.DownloadEvent;

import rx.functions.Action1;

public final class MarkDownloadComplete
implements Action1 {
    public static final MarkDownloadComplete INSTANCE = new MarkDownloadComplete();

    @Override
    public final void call(Object object) {
        ((DownloadEvent)object).progress = 100;
    }
}
