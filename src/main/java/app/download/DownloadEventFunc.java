/*
 * Maps any DownloadData to the fixed DownloadEvent given at construction and ignores the input, so
 * a stream can emit a preset event.
 */
package app.download;

import app.download.model.DownloadData;

import com.web.browser.network.models.DownloadEvent;

import rx.functions.Func1;

public final class DownloadEventFunc implements Func1<DownloadData, DownloadEvent> {

    public final DownloadEvent event;

    public DownloadEventFunc(DownloadEvent downloadEvent) {

        event = downloadEvent;
    }

    @Override
    public DownloadEvent call(DownloadData downloadData) {

        return event;
    }
}
