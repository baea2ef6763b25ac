/*
 * Turns the tracking postback's HTTP response into a success flag and keeps the retry state in the
 * tracker's preferences. A 200 response marks the report sent and returns true. Any other code
 * adds one to the stored attempt count and returns false. Once that count reaches 10, the report
 * is also marked sent, which stops ReferrerTracker.trackReferrer from starting again.
 */
package app.browser.handlers;

import app.support.Helpers;
import app.log.Logger2;

import retrofit2.Response;

import rx.functions.Func1;

public final class TrackingResponseHandler implements Func1 {
  public final ReferrerTracker sender;

  public TrackingResponseHandler(ReferrerTracker sender) {
    this.sender = sender;
  }

  @Override
  public final Object call(Object object) {
    ReferrerTracker sender = this.sender;
    Response response = (Response) object;


    sender.getClass();
    Boolean flag;
    if (response.code() == 200) {
      StringBuilder stringBuilder = Helpers.newBuilder("Succeed sending tracking postback on attempt: ");
      // The logged attempt number is the stored count plus one; on success the count itself is
      // left unchanged.
      stringBuilder.append(String.valueOf(sender.prefs.getInt("key_install_report_count", 0) + 1));
      stringBuilder = stringBuilder.append("/");

      stringBuilder.append(10);
      Logger2.debugWithVerbosity(stringBuilder.toString(), "TRACKING", Logger2.LogVerbosity.DEFAULT);
      sender.prefs.putBoolean2("key_install_report_sent", true);

      flag = Boolean.TRUE;
    } else {
      int j = sender.prefs.getInt("key_install_report_count", 0) + 1;

      String msg = Helpers.newBuilder("Failed sending tracking postback on attempt: ")
              .append(String.valueOf(j)).append("/").append(10)            // MAX_RETRY
              .append(", httpCode: ").append(response.code()).toString();
      Logger2.warnWithDetails(msg, "TRACKING");

      sender.prefs.putInt2("key_install_report_count", j);

      // Example: a stored count of 9 plus this failure gives 10, which meets the limit.
      if (j >= 10) {
        Logger2.error("Sending tracking postback failed on all attempts, aborting further retries", "TRACKING");
        sender.prefs.putBoolean2("key_install_report_sent", true);
      }

      flag = Boolean.valueOf(false);
    }

    return flag;
  }
}
