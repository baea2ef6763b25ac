/*
 * Interface for reporting analytics actions, events with an integer value and optional JSON data,
 * and errors, plus flush; InMemoryLogBuffer sends error entries to reportError.
 */
package app.browser.handlers;

import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import org.json.JSONObject;

public interface EventTracker {
  void flush();

  void reportError(Throwable th, String str);

  void trackAction(AnalyticsCategory analyticsCategory, AnalyticsEvent analyticsEvent);

  void trackEvent(String str, String str2, int i2);

  void trackEventWithData(String str, String str2, int i2, JSONObject jSONObject);
}
