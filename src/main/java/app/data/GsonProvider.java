/*
 * Creates a Gson that parses BlacklistedSites through BlacklistDeserializer and applies Gson's
 * default handling to every other type.
 */
package app.data;

import app.lanvilin.BlacklistDeserializer;
import app.lanvilin.BlacklistedSites;

import app.util.CoroutineUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import javax.inject.Provider;

public final class GsonProvider implements Provider {
  public final ApiModule module;

  public GsonProvider(ApiModule module) {
    this.module = module;
  }

  @Override
  public Object get() {
    // The adapter must be registered before create(), because a built Gson cannot take new
    // adapters.
    Gson gson = new GsonBuilder().registerTypeAdapter(BlacklistedSites.class, new BlacklistDeserializer()).create();
    CoroutineUtils.checkNotNull(gson, "Cannot return null from a non-@Nullable @Provides method");
    return gson;
  }
}
