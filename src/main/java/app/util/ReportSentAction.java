/*
 * Shared stateless action that shows the sending_the_report toast on each call; the string it
 * receives is not used.
 */
package app.util;

import app.browser.util.BrowserUtils;

import iron.web.jalepano.browser.R;

import rx.functions.Action1;

public final class ReportSentAction implements Action1<String> {
  public static final ReportSentAction INSTANCE = new ReportSentAction();

  @Override
  public final void call(String errorMessage) {
    BrowserUtils.showToast(R.string.sending_the_report);
  }
}
