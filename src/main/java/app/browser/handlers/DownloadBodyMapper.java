package app.browser.handlers;

import app.log.Logger2;

import retrofit2.Response;

/**
 * Reads a retrofit response body fully into a byte array.
 */
public final class DownloadBodyMapper implements m.r.g_2 {
  public static final DownloadBodyMapper INSTANCE = new DownloadBodyMapper();

  @Override
  public final Object call(Object object) {
    Response response = (Response) object;

    // A null response or body, or a failed read, gives null instead of a value.
    if (response != null && response.body() != null) {
      try {
        byte[] bytes = ((j.d0) response.body()).bytes();
        return new m.s.e.i_2<>(bytes);
      } catch (Exception e) {
        Logger2.warnWithVerbosity(e, "Error download file", "CONFIGS", Logger2.LogVerbosity.DEFAULT);
      }
    }

    return null;
  }
}
