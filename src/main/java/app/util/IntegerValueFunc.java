/*
 * An Rx function that ignores its input and returns the BrowsingDataSettings given at
 * construction.
 */
package app.util;

import app.lanvilin.BrowsingDataSettings;

import rx.functions.Func1;

public final class IntegerValueFunc implements Func1 {
    public final BrowsingDataSettings value;

    public IntegerValueFunc(BrowsingDataSettings browsingDataSettings) {
        this.value = browsingDataSettings;
    }

    @Override
    public final Object call(Object obj) {
        return this.value;
    }
}
