package app.download;

import com.web.browser.network.models.DownloadEvent;

public final class MarkDownloadComplete
implements m.r.b {
    public static final MarkDownloadComplete INSTANCE = new MarkDownloadComplete();

    /**
     * Forces progress to 100, whatever value the event held.
     */
    @Override
    public final void call(Object object) {
        ((DownloadEvent)object).progress = 100;
    }
}
