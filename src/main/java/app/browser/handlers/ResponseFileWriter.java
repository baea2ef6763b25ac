package app.browser.handlers;

import java.io.File;

import retrofit2.Response;

/**
 * Writes a download response to the captured file.
 */
public final class ResponseFileWriter implements m.r.g_2 {
  public final File file;

  public ResponseFileWriter(File file) {
    this.file = file;
  }

  @Override
  public final Object call(Object object) {
    File file = this.file;

    Response response = (Response) object;

    m.h_2 obj;

    if (response != null && response.body() != null) {
      obj = (new m.s.e.i_2<>(response)).h(new DownloadResponseWriter(file));
    } else {
      // A null response or body emits null, and no file is written.
      obj = new m.s.e.i_2<>(null);
    }

    return obj;
  }
}
