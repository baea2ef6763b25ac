/*
 * Reads a Retrofit response body fully into a byte array and wraps it in a one-item Observable. A
 * null response, a null body or a read failure, which is logged as a warning, yields null instead
 * of an Observable.
 */
package app.browser.handlers;

import app.log.Logger2;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Func1;

public final class DownloadBodyMapper implements Func1 {
  public static final DownloadBodyMapper INSTANCE = new DownloadBodyMapper();

  @Override
  public final Object call(Object object) {
    Response response = (Response) object;

    if (response != null && response.body() != null) {
      try {
        byte[] bytes = ((ResponseBody) response.body()).bytes();
        return Observable.just(bytes);
      } catch (Exception e) {
        Logger2.warnWithVerbosity(e, "Error download file", "CONFIGS", Logger2.LogVerbosity.DEFAULT);
      }
    }

    return null;
  }
}
