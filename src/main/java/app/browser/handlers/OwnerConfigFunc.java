package app.browser.handlers;

import rx.Observable;
import rx.functions.Func1;

/**
 * Ignores the incoming flag and delegates to the owner's tab repository.
 */
public final class OwnerConfigFunc implements Func1<Boolean, Observable> {

  public final TabSessionManager owner;

  public OwnerConfigFunc(TabSessionManager owner) {
    this.owner = owner;
  }

  @Override
  public Observable call(Boolean tabsReady) {
    return owner.tabRepository.load();
  }
}
