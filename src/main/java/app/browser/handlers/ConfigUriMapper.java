package app.browser.handlers;

import android.net.Uri;
import android.provider.Settings;
import android.util.Pair;

import com.web.browser.App;

import rx.Observable;
import rx.functions.Func1;

/**
 * Appends the device and session parameters (DeviceInfoEmitter) and their checksum to the config
 * Uri and returns the URL the config is fetched from. The device id goes encrypted (SecretKeyDecryptor)
 * as "uid" and is kept as the session's user data id ("ud").
 */
public final class ConfigUriMapper implements Func1 {
    public final RemoteConfigManager source;

    public ConfigUriMapper(RemoteConfigManager source) {
        this.source = source;
    }

    @Override
    public final Object call(Object o) {
        Uri uri = (Uri) o;
        TabSessionManager session = (TabSessionManager) source.configStore;
        String uid = Settings.Secure.getString(App.instance.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Each pair becomes "name=value" (value encoded), the pairs are joined with "&"
        // (AmpersandJoiner), and the URL gets its checksum parameter "c" (UrlCrcAppender).
        String query = (String) Observable.just(uid)
            .map(SecretKeyDecryptor.INSTANCE)
            .doOnNext(new UserDataIdSetter(session))
            .flatMap(new DeviceInfoParamsFunc(session))
            .map(new Func1<Object, String>() {
                @Override
                public String call(Object item) {
                    Pair<String, String> pair = (Pair<String, String>) item;
                    return pair.first + "=" + Uri.encode(pair.second);
                }
            })
            .toList()
            .map(AmpersandJoiner.INSTANCE)
            .toBlocking()
            .single();
        String url = uri.toString() + (uri.getQuery() == null ? "?" : "&") + query;
        return UrlCrcAppender.INSTANCE.call(url);
    }
}
