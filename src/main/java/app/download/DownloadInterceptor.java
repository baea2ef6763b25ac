/*
 * OkHttp interceptor that lets the request run unchanged, then returns a copy of the response
 * whose body is wrapped in a ProgressResponseBody reporting to a ProgressListener built from the
 * service and download item.
 */
package app.download;

import app.download.model.DownloadData;
import app.net.ProgressResponseBody;

import com.web.browser.services.DownloadService;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Перехватчик. Определяет сколько данных получено в сети.
 *
 */
public final class DownloadInterceptor implements Interceptor {

    public final DownloadService service;
    public final DownloadData item;

    public DownloadInterceptor(DownloadService service1, DownloadData data) {

        service = service1;
        item = data;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        // --- original chain
        final Response originalResponse = chain.proceed(chain.request());
        // --- copy response with a new body having a listener
        final Response.Builder aBuilder = originalResponse.newBuilder();
        // Only the body is swapped; newBuilder carries the status and headers over from the
        // original response.
        aBuilder.body(new ProgressResponseBody(originalResponse.body(), new ProgressListener(service, item)));
        return aBuilder.build();
    }
}
