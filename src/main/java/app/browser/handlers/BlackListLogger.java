/*
 * Logs only when the home-page black list it receives is null or empty; non-empty lists pass
 * silently.
 */
package app.browser.handlers;

import java.util.List;

import app.log.Logger2;

import rx.functions.Action1;

public final class BlackListLogger implements Action1 {
  public static final BlackListLogger INSTANCE = new BlackListLogger();

  @Override
  public final void call(Object object) {
    List obj = (List) object;

    if (obj == null || obj.isEmpty()) {
      Logger2.infoWithVerbosity("Inserted local black list is empty", "HOME_PAGE", Logger2.LogVerbosity.DEFAULT);
    }
  }
}
