package app.browser.handlers;

import app.model.TabGroup;
import app.util.TimeUtils;

import rx.functions.Func1;

/**
 * Ignores the incoming result (the cleared tabs table's flag) and inserts a new group, then binds
 * services and logs the session.
 */
public final class NewSessionFunc implements Func1 {
  public final TabSessionManager source;

  public NewSessionFunc(TabSessionManager source) {
    this.source = source;
  }

  @Override
  public final Object call(Object object1) {
    TabSessionManager source = this.source;

    // The new group is stamped with the current GMT time in milliseconds.
    return source.tabRepository.insertSession((TabGroup) (new TabGroup(TimeUtils.currentGmtMillis()))).doOnNext(new SessionSetter(source)).doOnNext(SessionCreatedLogger.INSTANCE);
  }
}
