package app.browser.handlers;

import android.net.Uri;
import android.provider.Settings;
import android.util.Pair;

import com.web.browser.App;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Appends the device and session parameters (DeviceInfoEmitter) to the config Uri and returns the
 * URL the config is fetched from. The device id is kept as the session's user data id ("ud").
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
        List pairs = (List) Observable.just(uid)
            .doOnNext(new AdBlockConfigSetter(session))
            .flatMap(new AdBlockConfigLoader(session))
            .toList()
            .toBlocking()
            .single();
        Uri.Builder builder = uri.buildUpon();
        for (Object item : pairs) {
            Pair<String, String> pair = (Pair<String, String>) item;
            builder.appendQueryParameter(pair.first, pair.second);
        }
        return builder.build().toString();
    }
}
