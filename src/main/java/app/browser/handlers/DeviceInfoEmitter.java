/*
 * Emits a fixed sequence of key/value Pairs to each subscriber, then completes. The keys come in
 * this order: uid, phone_model, os_ver, bv, inst_time, elng, ulng, ins_guid. Values come from the
 * constructor uid, Build fields, CommonUtils, the default Locale and the TabSessionManager
 * preferences. The install GUID is created once and persisted, so later subscriptions reuse it.
 */
package app.browser.handlers;

import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import app.common.CommonUtils;
import app.log.Logger2;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.UUID;

import rx.Observable;
import rx.Subscriber;

public final class DeviceInfoEmitter implements Observable.OnSubscribe {
    public final TabSessionManager sessionOwner;
    public final String uid;

    public DeviceInfoEmitter(TabSessionManager sessionOwner, String uid) {
        this.sessionOwner = sessionOwner;
        this.uid = uid;
    }

    @Override
    public final void call(Object object) {
        TabSessionManager sessionOwner = this.sessionOwner;
        String uid = this.uid;
        Subscriber subscriber = (Subscriber) object;

        Pair<String, String> pair = new Pair<>("uid", uid);
        subscriber.onNext(pair);
        String phoneModel = Build.MODEL;
        pair = new Pair<>("phone_model", phoneModel);
        subscriber.onNext(pair);
        String osVersion = Build.VERSION.RELEASE;
        pair = new Pair<>("os_ver", osVersion);
        subscriber.onNext(pair);
        pair = new Pair<>("bv", "4.4.0");
        subscriber.onNext(pair);
        // The install time is turned from milliseconds into whole seconds by integer division; for
        // example 1500000000123 becomes "1500000000".
        long l = CommonUtils.getInstallTime() / 1000L;
        String instTimeStr = String.valueOf(l);
        pair = new Pair<>("inst_time", instTimeStr);
        subscriber.onNext(pair);
        String lang;

        // getISO3Language throws MissingResourceException when no three-letter code exists; the
        // two-letter code from getLanguage is then sent instead.
        try {
            lang = Locale.getDefault().getISO3Language();
        } catch (MissingResourceException exception) {
            Logger2.warn("Error get ISO3 Language");
            lang = Locale.getDefault().getLanguage();
        }

        pair = new Pair<>("elng", lang);
        subscriber.onNext(pair);
        // Falls back to eng when no language preference is stored.
        String appLang = sessionOwner.preferences.getString("language", "eng");
        pair = new Pair<>("ulng", appLang);
        subscriber.onNext(pair);
        String savedUuid = sessionOwner.preferences.getString("key_uuid_device", "");
        String generatedUuid;

        // An empty or missing stored value triggers a new random UUID, which is saved under
        // key_uuid_device.
        if (!TextUtils.isEmpty(savedUuid)) {
            generatedUuid = savedUuid;
        } else {
            generatedUuid = UUID.randomUUID().toString();
            Logger2.debugWithDetails(new StringBuilder().append("UUID generated:").append(generatedUuid).toString(), "SESSION");
            sessionOwner.preferences.putString("key_uuid_device", generatedUuid);
        }

        pair = new Pair<>("ins_guid", generatedUuid);
        subscriber.onNext(pair);
        subscriber.onCompleted();
    }
}
