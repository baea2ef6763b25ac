/*
 * Singleton predicate for filtering tab data: it passes an entry only when its id differs from -1.
 */
package app.browser.handlers;

import com.web.browser.ui.models.TabDataItem;

import rx.functions.Func1;

public final class ActiveTabFilter implements Func1<TabDataItem, Boolean> {

  public final static ActiveTabFilter instance = new ActiveTabFilter();

  @Override
  public Boolean call(TabDataItem tabData) {
    return tabData.id != -1;
  }
}
