/*
 * Turns the HTTP response of one filter list download into an Observable for a flatMap step. A
 * good response is written to the target file through DownloadResponseWriter. A missing or failed
 * response becomes an Observable of null.
 */
package app.browser.handlers;

import app.data.FilterList;
import app.log.Logger2;
import app.support.Helpers;

import java.io.File;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Func1;

public final class AdBlockUpdateResponseHandler implements Func1 {
    public final File targetFile;
    public final FilterList instance;

    public AdBlockUpdateResponseHandler(File targetFile, FilterList instance) {
        this.targetFile = targetFile;
        this.instance = instance;
    }

    @Override
    public final Object call(Object arg) {
        Object ret;
        File targetFile = this.targetFile;
        FilterList instance = this.instance;
        Response response = (Response) arg;
        if (response == null) {
            Logger2.warnWithDetails(Helpers.newBuilder("Error update AdBlock instance:").append(instance.getId()).append(" data, bodyResponse in NULL").toString(), "AD_BLOCK");
            ret = Observable.just(null);
        } else if (response.errorBody() != null || response.body() == null) {
            if (!instance.isUserProvided()) {
                Logger2.warnWithDetails(Helpers.newBuilder("Error update AdBlock instance:").append(instance.getId()).append(" data, error code:").append(response.code()).toString(), "AD_BLOCK");
            }
            ret = Observable.just(null);
        } else {
            Observable ho = Observable.just(response);
            // The map runs on subscription, so the file is written only when the returned
            // Observable is subscribed.
            ret = ho.map(new DownloadResponseWriter(targetFile));
        }
        return ret;
    }
}
