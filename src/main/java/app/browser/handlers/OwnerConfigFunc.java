package app.browser.handlers;

import rx.Observable;
import rx.functions.Func1;

/**
 * Ignores the incoming flag and loads the stored tab session from the owner's tab repository.
 */
public final class OwnerConfigFunc implements Func1<Boolean, Observable> {

  public final TabSessionManager owner;

  public OwnerConfigFunc(TabSessionManager owner) {
    this.owner = owner;
  }

  @Override
  public Observable call(Boolean tabsReady) {
    return owner.tabRepository.getLastSession();
  }
}
