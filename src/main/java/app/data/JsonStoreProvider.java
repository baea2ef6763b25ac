/*
 * Builds a DefaultAppPrefs from the Application and a Gson instance, creating a new one on each
 * get() call.
 */
package app.data;

import android.app.Application;

import app.browser.handlers.DefaultAppPrefs;

import com.google.gson.Gson;

import javax.inject.Provider;

public final class JsonStoreProvider implements Provider {
  public final CoreModule module;

  public final Provider<Application> applicationProvider;

  public final Provider<Gson> gsonProvider;

  public JsonStoreProvider(CoreModule module, Provider<Application> applicationProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Object get() {
    Application application = applicationProvider.get();
    // The Gson comes from the injected provider, so it carries whatever type adapters that binding
    // registered.
    Gson gson = gsonProvider.get();
    return new DefaultAppPrefs(application, gson);
  }
}
