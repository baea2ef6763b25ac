/*
 * Each of the three entry points builds a new SimpleDialogPresenter as the DialogFactory: get()
 * and two static factories, one per module type.
 */
package app.data;

import app.browser.handlers.DialogFactory;
import app.browser.handlers.SimpleDialogPresenter;

import javax.inject.Provider;

public final class EngineProvider implements Provider {
  public final StorageModule module;

  public EngineProvider(StorageModule module) {
    this.module = module;
  }

  /**
   * The module argument is never read; it only marks which module type the caller holds.
   */
  public static DialogFactory provideEngine(StorageModule module) {
    return new SimpleDialogPresenter();
  }

  /** The same factory for callers holding the component's appModule (CoreModule). */
  public static DialogFactory provideDialogFactory(CoreModule module) {
    return new SimpleDialogPresenter();
  }

  @Override
  public Object get() {
    return new SimpleDialogPresenter();
  }
}
