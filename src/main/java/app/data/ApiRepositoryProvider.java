/*
 * Wraps the REST interface from its provider in a RetrofitRemoteConfigApi and returns a new
 * wrapper on each call.
 */
package app.data;

import app.net.RetrofitRemoteConfigApi;

import com.web.browser.network.ApiRestInterface;

import javax.inject.Provider;

public final class ApiRepositoryProvider implements Provider {
  public final ApiModule module;

  public final Provider<ApiRestInterface> apiRestProvider;

  public ApiRepositoryProvider(ApiModule module, Provider<ApiRestInterface> apiRestProvider) {
    this.module = module;
    this.apiRestProvider = apiRestProvider;
  }

  @Override
  public Object get() {
    // The interface is fetched inside get(), so each wrapper gets whatever the provider returns at
    // that moment.
    ApiRestInterface apiRest = apiRestProvider.get();
    return new RetrofitRemoteConfigApi(apiRest);
  }
}
