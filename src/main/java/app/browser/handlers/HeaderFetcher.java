/*
 * Opens a connection to the given URL, returns its response header map and closes the input
 * stream. Any exception, including one from a malformed URL, yields an empty map instead of an
 * error.
 */
package app.browser.handlers;

import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Func1;

public final class HeaderFetcher implements Func1 {
  public static final HeaderFetcher INSTANCE = new HeaderFetcher();

  @Override
  public final Object call(Object object) {
    String url = (String) object;

    Map<String, List<String>> obj;

    try {
      URLConnection connection = (new URL((String) url)).openConnection();
      obj = connection.getHeaderFields();
      connection.getInputStream().close();
    } catch (Exception e) {
      obj = new HashMap<>();
    }

    return obj;
  }
}
