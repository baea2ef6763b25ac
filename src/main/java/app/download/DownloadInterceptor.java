package app.download;

import app.download.model.DownloadData;
import app.net.ProgressResponseBody;

import com.web.browser.services.DownloadService;

import java.io.IOException;

/**
 * Перехватчик. Определяет сколько данных получено в сети.
 *
 */
public final class DownloadInterceptor implements j.u {

    public final DownloadService service;
    public final DownloadData item;

    public DownloadInterceptor(DownloadService service1, DownloadData data) {

        service = service1;
        item = data;
    }

    /**
     * Runs the request, then rebuilds the response with its body wrapped, so that reading the body
     * reports progress for this item through the service.
     */
    @Override
    public j.c0 a(j.u.a chain) throws IOException {

        final j.g0.g.f_2 chain1 = (j.g0.g.f_2) chain;
        // --- original chain
        final j.c0 originalResponse = chain1.a(chain1.f);
        // --- copy response with a new body having a listener
        final j.c0.a aBuilder = new j.c0.a(originalResponse);
        aBuilder.g = new ProgressResponseBody(originalResponse.k, new ProgressListener(service, item));
        return aBuilder.a();
    }
}
