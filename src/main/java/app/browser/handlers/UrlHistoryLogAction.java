/*
 * Logs, at detailed verbosity, the URL given at construction as a saved history item; the value
 * passed to call is ignored.
 */
package app.browser.handlers;

import app.log.Logger2;
import app.log.Logger2.LogVerbosity;
import app.support.Helpers;

import rx.functions.Action1;

public final class UrlHistoryLogAction implements Action1 {
  public final String url;

  public UrlHistoryLogAction(String str) {
    this.url = str;
  }

  @Override
  public final void call(Object obj) {
    String str = this.url;
    Logger2.debugWithVerbosity(Helpers.concatStrings("Url history item is saved: ", str), "DB", LogVerbosity.DETAILS);
  }
}
