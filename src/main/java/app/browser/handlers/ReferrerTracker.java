package app.browser.handlers;

import android.text.TextUtils;

import app.log.Logger2;
import app.net.RemoteConfigApi;
import app.util.LoggingSubscriber;

import m.p.b.a;

import rx.schedulers.Schedulers;

public class ReferrerTracker {
  public static ReferrerTracker instance;
  public AppPrefs prefs;
  public TabsApi remote;
  public RemoteConfigApi config;
  public m.o subscription;

  public ReferrerTracker(AppPrefs prefs, TabsApi remote, RemoteConfigApi config) {
    this.prefs = prefs;
    this.remote = remote;
    this.config = config;
  }

  /**
   * Reports the install referrer once it is known and an update result exists.
   */
  public static void trackReferrer(AppPrefs prefs, TabsApi remote, EventTracker eventTracker, RemoteConfigApi config) {
    synchronized (ReferrerTracker.class) {
      String referrer = prefs.getString2("key_referrer", "");
      // Skips the report if it was already sent, or if the referrer or the last update result is
      // empty.
      if (!prefs.getBoolean("key_install_report_sent", false) && !TextUtils.isEmpty(referrer) && !TextUtils.isEmpty(prefs.getString2("key_last_update_result", ""))) {
        synchronized (ReferrerTracker.class) {
          // A single shared tracker is created on the first qualifying call and reused after that.
          if (instance == null) {
            instance = new ReferrerTracker(prefs, remote, config);
          }
        }

        ReferrerTracker instance = ReferrerTracker.instance;
        // Only one report pipeline runs at a time. A new one starts only if none exists or the
        // last was unsubscribed.
        if (instance.subscription == null || instance.subscription.isUnsubscribed()) {
          Logger2.info2("Processing referrer: " + referrer, "TRACKING", Logger2.LogVerbosity.DEFAULT);

          // Loads the tracking rules, finds the site matching the referrer, saves tracking data,
          // then sends the report.
          Object obj = instance.remote.configApi().loadConfig("tracking/rules");
          obj = m.h_2.j(0, (m.h_2) obj);
          obj = ((m.h_2) obj).h(new TrackingRuleLoader(instance));
          obj = ((m.h_2) obj).p();
          obj = ((m.h_2) obj).i(a.a());
          // The order of these steps matters: the saver callbacks need the matched site that the
          // filter selects.
          obj = ((m.h_2) obj).f(new FavSiteSearchFilter(instance, referrer));
          obj = ((m.h_2) obj).e(new InstallReportHandler(prefs));
          obj = ((m.h_2) obj).d(new TrackingIdSaver(prefs));
          obj = ((m.h_2) obj).d(new AfltTrackingUpdater(prefs, remote));
          obj = ((m.h_2) obj).d(new InstallReferrerTracker(prefs, eventTracker));
          obj = ((m.h_2) obj).i(Schedulers.io());
          obj = ((m.h_2)obj).f(new InstallReportFilter(prefs, instance));
          obj = ((m.h_2)obj).n(a.a());

          instance.subscription = ((m.h_2) obj).l(new LoggingSubscriber() {
            @Override
            public void onError(Throwable throwable) {
              // Clearing the subscription lets a later call retry, and each failure raises the
              // stored attempt count.
              instance.subscription = null;
              KeyValueStore prefStore = prefs;
              prefStore.putInt2("key_install_report_count", prefStore.getInt("key_install_report_count", 0) + 1);
              Logger2.warnWithVerbosity(throwable, "Fail to report install referrer", "TRACKING", Logger2.LogVerbosity.DEFAULT);
            }

            @Override
            public void onNext(Object object) {
              Boolean sent = (Boolean) object;
              // Clearing the subscription here allows a new run on the next call.
              instance.subscription = null;
              Logger2.debugWithVerbosity("Install referrer sending is success", "TRACKING", Logger2.LogVerbosity.DEFAULT);
            }
          });
        }
      }
    }

  }
}
