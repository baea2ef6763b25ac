/*
 * Turns the configured Retrofit instance into a concrete ApiRestInterface by letting Retrofit
 * generate the implementation.
 */
package app.data;

import app.util.CoroutineUtils;

import com.web.browser.network.ApiRestInterface;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiServiceProvider implements Provider {
  public final ApiModule module;

  public final Provider<Retrofit> retrofitProvider;

  public ApiServiceProvider(ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public Object get() {
    Retrofit retrofit = retrofitProvider.get();
    // Retrofit.create returns a dynamic proxy driven by the interface's annotations; its base URL,
    // converters and call adapters all come from this Retrofit instance.
    ApiRestInterface apiRest = retrofit.create(ApiRestInterface.class);
    CoroutineUtils.checkNotNull(apiRest, "Cannot return null from a non-@Nullable @Provides method");
    return apiRest;
  }
}
