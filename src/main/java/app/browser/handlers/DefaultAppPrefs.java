/*
 * Preference store built by PreferencesStore from a Context and Gson, exposed as AppPrefs.
 */
package app.browser.handlers;

import android.content.Context;

import com.google.gson.Gson;

public class DefaultAppPrefs extends PreferencesStore implements AppPrefs {
  public DefaultAppPrefs(Context context, Gson gson) {
    super(context, gson);
  }
}
