/*
 * Creates a PicassoImageLoader bound to the Application on every get() call.
 */
package app.data;

import android.app.Application;

import app.browser.handlers.PicassoImageLoader;

import javax.inject.Provider;

public final class WebViewHelperProvider implements Provider {
  public final CoreModule module;

  public final Provider<Application> applicationProvider;

  public WebViewHelperProvider(CoreModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Object get() {
    // The Application is passed rather than an Activity, so the loader is tied to the app-wide
    // context.
    Application application = applicationProvider.get();
    return new PicassoImageLoader(application);
  }
}
