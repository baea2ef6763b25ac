package app.browser.handlers;

import app.support.Helpers;

import java.util.List;

import rx.functions.Func1;

public final class ListFlatMapFunc implements Func1 {
    public static final ListFlatMapFunc INSTANCE = new ListFlatMapFunc();

    @Override
    public final Object call(Object object) {
        // Converts the list of urls with Helpers.toObservable and maps each one to its response headers (HeaderFetcher).
        return Helpers.toObservable((List) object).map(HeaderFetcher.INSTANCE);
    }
}
