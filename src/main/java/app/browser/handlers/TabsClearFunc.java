package app.browser.handlers;

import java.util.List;

import rx.functions.Func1;

/**
 * Ignores the incoming list and removes all tabs from the repository.
 */
public final class TabsClearFunc implements Func1 {
  public final TabManager manager;

  public TabsClearFunc(TabManager manager) {
    this.manager = manager;
  }

  @Override
  public final Object call(Object object) {
    TabManager manager = this.manager;

    List list = (List) object;

    return manager.dataRepository.clearTabs();
  }
}
