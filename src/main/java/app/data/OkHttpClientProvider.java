/*
 * Builds an OkHttpClient with 30-second connect, read and write timeouts and, when one can be set
 * up, a TlsSocketFactory as its SSL socket factory.
 */
package app.data;

import app.net.TlsSocketFactory;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import javax.inject.Provider;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public final class OkHttpClientProvider implements Provider {
  public final OkHttpModule module;

  public OkHttpClientProvider(OkHttpModule module) {
    this.module = module;
  }

  @Override
  public Object get() {
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    try {
      // If creating the factory throws a key or algorithm exception, the stack trace is printed
      // and the builder keeps OkHttp's default socket factory; the timeouts below apply either
      // way.
      TlsSocketFactory socketFactory = new TlsSocketFactory();
      TrustManager[] trustManagers = socketFactory.trustManagers;
      // The custom socket factory is only installed when it carries a trust manager
      if ((X509TrustManager) trustManagers[0] != null) {
        builder.sslSocketFactory(socketFactory, (X509TrustManager) trustManagers[0]);
      }
    } catch (KeyManagementException e) {
      e.printStackTrace();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    } catch (KeyStoreException e) {
      e.printStackTrace();
    }
    // Each call builds a separate client with its own connection pool and dispatcher.
    TimeUnit unit = TimeUnit.SECONDS;
    builder.connectTimeout(30L, unit);
    builder.readTimeout(30L, unit);
    builder.writeTimeout(30L, unit);
    return builder.build();
  }
}
