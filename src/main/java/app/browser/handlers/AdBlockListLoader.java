/*
 * Turns a JSON string of ad-block list instances into a pair: the parsed list and the user's
 * activated lists. The activated lists are read from the manager's preferences. On first run, with
 * none saved, the incoming JSON is stored as the activated set. Malformed JSON is wrapped in an
 * exception and handed to CoroutineUtils.propagate.
 */
package app.browser.handlers;

import app.browser.core.handlers.UpdateManager;
import androidx.core.util.Pair;

import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.List;

import app.log.Logger2;
import app.util.CoroutineUtils;

import rx.functions.Func1;

public final class AdBlockListLoader implements Func1 {
  public final UpdateManager manager;

  public AdBlockListLoader(UpdateManager manager) {
    this.manager = manager;
  }

  @Override
  public final Object call(Object object) {
    UpdateManager manager = this.manager;

    String json = (String) object;

    try {
      String prefs;

      Pair pair;
      Type type = (new AdBlockListType(manager)).getType();
      List list = (List) manager.gson.fromJson(json, type);
      prefs = manager.appPreferences.getString2("key_user_activated_ad_blocks", null);
      if (prefs != null) {
        List top = (List) manager.gson.fromJson(prefs, type);
        pair = new Pair<>(list, top);
      } else {
        Logger2.debugWithVerbosity("AdBlock init user instances from config", "AD_BLOCK", Logger2.LogVerbosity.DEFAULT);
        manager.appPreferences.putString2("key_user_activated_ad_blocks", json);

        // Both sides are the same list instance, so the activated set starts equal to the full
        // config.
        pair = new Pair<>(list, list);
      }

      return pair;
    } catch (JsonSyntaxException jsonSyntaxException) {
      CoroutineUtils.propagate(new Exception("[AD_BLOCK] error parsing lists of instances", jsonSyntaxException));
      throw null;
    }
  }
}
