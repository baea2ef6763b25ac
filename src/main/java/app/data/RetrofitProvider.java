/*
 * Configures the Retrofit instance that ApiServiceProvider turns into the REST interface. It
 * combines the provided OkHttpClient, Gson-based JSON conversion, RxJava call adapters and a base
 * URL taken from the config/url entry. All three dependencies are fetched on every call, and each
 * call builds a new Retrofit.
 */
package app.data;

import android.net.Uri;

import app.browser.handlers.TabsApi;
import app.util.CoroutineUtils;

import com.google.gson.Gson;

import javax.inject.Provider;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitProvider implements Provider {
  public final ApiModule module;

  public final Provider<OkHttpClient> clientProvider;

  public final Provider<Gson> gsonProvider;

  public final Provider<TabsApi> tabsApiProvider;

  public RetrofitProvider(ApiModule module, Provider<OkHttpClient> clientProvider,
      Provider<Gson> gsonProvider, Provider<TabsApi> tabsApiProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.gsonProvider = gsonProvider;
    this.tabsApiProvider = tabsApiProvider;
  }

  @Override
  public Object get() {
    OkHttpClient client = clientProvider.get();
    Gson gson = gsonProvider.get();
    TabsApi tabsApi = tabsApiProvider.get();
    // Only host and scheme of the configured URL form the base URL
    Uri uri = Uri.parse(tabsApi.getConfig().getStringOrDefault("config/url", "", true));
    Retrofit.Builder builder = new Retrofit.Builder().client(client);
    HttpUrl.Builder urlBuilder = new HttpUrl.Builder();
    // Precondition: config/url must contain a host and an http or https scheme, or HttpUrl.Builder
    // throws and no Retrofit is built. For example, an https URL with port 8443 and a path becomes
    // the bare https host with the default port.
    urlBuilder.host(uri.getHost());
    urlBuilder.scheme(uri.getScheme());
    // The base URL ends at the root path, so the endpoint paths in ApiRestInterface resolve
    // against the host root.
    Retrofit retrofit = builder.baseUrl(urlBuilder.build()).addConverterFactory(GsonConverterFactory.create(gson))
        .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
    CoroutineUtils.checkNotNull(retrofit, "Cannot return null from a non-@Nullable @Provides method");
    return retrofit;
  }
}
