/*
 * Rx mapper that turns an asset path into its text via FileUtils.readAssetText, passing along the
 * check flag it was built with.
 */
package app.util;

import rx.functions.Func1;

public final class StringCheckFunc implements Func1<String, String> {

    public final boolean check;

    @Override
    public final String call(String path) {
        return FileUtils.readAssetText(path, this.check);
    }

    public StringCheckFunc(boolean check) {
        this.check = check;
    }

}
