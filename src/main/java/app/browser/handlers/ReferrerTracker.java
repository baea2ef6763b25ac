/*
 * Reports the stored install referrer through an Rx pipeline owned by a lazily created singleton.
 * trackReferrer goes ahead only when no report is marked sent, a referrer is stored, a last update
 * result is stored and no earlier pipeline is still subscribed. The chain loads tracking rules
 * from remote config and runs them with the referrer through FavSiteSearchFilter and
 * InstallReportHandler. It then saves and reports the result on the main thread, and sends the
 * install report on the io scheduler.
 */
package app.browser.handlers;

import android.text.TextUtils;

import app.log.Logger2;
import app.net.RemoteConfigApi;
import app.util.LoggingSubscriber;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReferrerTracker {
  /**
   * Created on the first qualifying call; later calls reuse it even when given other prefs or
   * APIs.
   */
  public static ReferrerTracker instance;
  public AppPrefs prefs;
  public TabsApi remote;
  public RemoteConfigApi config;
  /**
   * Non-null while a pipeline runs; it is cleared on success and on error, and is also treated as
   * free once unsubscribed.
   */
  public Subscription subscription;

  public ReferrerTracker(AppPrefs prefs, TabsApi remote, RemoteConfigApi config) {
    this.prefs = prefs;
    this.remote = remote;
    this.config = config;
  }

  public static void trackReferrer(AppPrefs prefs, TabsApi remote, EventTracker eventTracker, RemoteConfigApi config) {
    synchronized (ReferrerTracker.class) {
      String referrer = prefs.getString2("key_referrer", "");
      if (!prefs.getBoolean("key_install_report_sent", false) && !TextUtils.isEmpty(referrer) && !TextUtils.isEmpty(prefs.getString2("key_last_update_result", ""))) {
        synchronized (ReferrerTracker.class) {
          if (instance == null) {
            instance = new ReferrerTracker(prefs, remote, config);
          }
        }

        ReferrerTracker instance = ReferrerTracker.instance;
        if (instance.subscription == null || instance.subscription.isUnsubscribed()) {
          Logger2.infoWithVerbosity("Processing referrer: " + referrer, "TRACKING", Logger2.LogVerbosity.DEFAULT);

          // Example: an array length of 3 gives indexes 0, 1 and 2, each loaded as a rule through
          // TrackingRuleLoader.
          Object obj = instance.remote.configApi().getArrayLength("tracking/rules");
          obj = Observable.range(0, (Integer) obj);
          obj = ((Observable) obj).map(new TrackingRuleLoader(instance));
          obj = ((Observable) obj).toList();
          obj = ((Observable) obj).observeOn(AndroidSchedulers.mainThread());
          obj = ((Observable) obj).flatMap(new FavSiteSearchFilter(instance, referrer));
          obj = ((Observable) obj).filter(new InstallReportHandler(prefs));
          obj = ((Observable) obj).doOnNext(new TrackingIdSaver(prefs));
          obj = ((Observable) obj).doOnNext(new AfltTrackingUpdater(prefs, remote));
          obj = ((Observable) obj).doOnNext(new InstallReferrerTracker(prefs, eventTracker));
          obj = ((Observable) obj).observeOn(Schedulers.io());
          obj = ((Observable)obj).flatMap(new InstallReportFilter(prefs, instance));
          obj = ((Observable)obj).subscribeOn(AndroidSchedulers.mainThread());

          instance.subscription = ((Observable) obj).subscribe(new LoggingSubscriber() {
            @Override
            public void onError(Throwable throwable) {
              instance.subscription = null;
              KeyValueStore prefStore = prefs;
              // Each error adds one to the stored attempt count, the same counter
              // TrackingResponseHandler compares with its limit of 10.
              prefStore.putInt2("key_install_report_count", prefStore.getInt("key_install_report_count", 0) + 1);
              Logger2.warnWithVerbosity(throwable, "Fail to report install referrer", "TRACKING", Logger2.LogVerbosity.DEFAULT);
            }

            @Override
            public void onNext(Object object) {
              Boolean sent = (Boolean) object;
              instance.subscription = null;
              Logger2.debugWithVerbosity("Install referrer sending is success", "TRACKING", Logger2.LogVerbosity.DEFAULT);
            }
          });
        }
      }
    }

  }
}
