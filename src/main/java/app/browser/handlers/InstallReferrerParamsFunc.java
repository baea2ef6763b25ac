package app.browser.handlers;

import app.util.UrlUtils;

import rx.functions.Func1;

/**
 * Passes a postback url template only when it is a valid url; its {param} placeholders are
 * ignored by the check.
 */
public final class InstallReferrerParamsFunc implements Func1<String, Boolean> {
    public static final InstallReferrerParamsFunc instance = new InstallReferrerParamsFunc();

    @Override
    public Boolean call(String postBackUrl) {
        return UrlUtils.isValidUrl(postBackUrl);
    }
}
