/*
 * Logs the outcome of a tab update at detail verbosity: a warning on error and a debug line on
 * each emitted count. Both messages are built from the tab id by Helpers.appendDuration, and only
 * the tab is kept from the constructor arguments.
 */
package app.browser.handlers;

import app.support.Helpers;
import app.log.Logger2;
import app.util.LoggingSubscriber;

import com.web.browser.ui.models.TabDataItem;

public class TabUpdateSubscriber extends LoggingSubscriber {
  public final TabDataItem tab;

  public TabUpdateSubscriber(TabManager owner, TabDataItem tab) {
    this.tab = tab;
  }

  @Override
  public void onError(Throwable throwable) {
    StringBuilder builder1 = new StringBuilder();
    Logger2.warnWithVerbosity(null, Helpers.appendDuration(this.tab.id, builder1, " Error update tab"), "TAB", Logger2.LogVerbosity.DETAILS);
  }

  @Override
  public void onNext(Object object) {
    Integer count = (Integer) object;
    StringBuilder builder = new StringBuilder();
    Logger2.debugWithVerbosity(Helpers.appendDuration(this.tab.id, builder, " Update tab"), "TAB", Logger2.LogVerbosity.DETAILS);
  }
}
