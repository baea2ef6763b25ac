/*
 * Wraps a response that has a body in an Observable mapped through DownloadResponseWriter for the
 * captured file. A null response or body yields Observable.just(null), so downstream must accept a
 * null item.
 */
package app.browser.handlers;

import java.io.File;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Func1;

public final class ResponseFileWriter implements Func1 {
  public final File file;

  public ResponseFileWriter(File file) {
    this.file = file;
  }

  @Override
  public final Object call(Object object) {
    File file = this.file;

    Response response = (Response) object;

    Observable obj;

    if (response != null && response.body() != null) {
      obj = (Observable.just(response)).map(new DownloadResponseWriter(file));
    } else {
      obj = Observable.just(null);
    }

    return obj;
  }
}
