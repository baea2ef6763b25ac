/*
 * Returns the App held by its AppModule, the same object on every call, after passing it through
 * checkNotNull.
 */
package app.data;

import app.util.CoroutineUtils;

import com.web.browser.App;

import javax.inject.Provider;

public final class AppProvider implements Provider {
  public final AppModule module;

  public AppProvider(AppModule module) {
    this.module = module;
  }

  @Override
  public Object get() {
    App app = module.app;
    CoroutineUtils.checkNotNull(app, "Cannot return null from a non-@Nullable @Provides method");
    return app;
  }
}
