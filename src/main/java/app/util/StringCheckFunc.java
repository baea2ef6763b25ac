package app.util;

public final class StringCheckFunc implements m.r.g_2<String, String> {

    public final boolean check;

    /**
     * The check flag is forwarded unchanged to readAssetText.
     */
    @Override
    public final String call(String path) {
        return FileUtils.readAssetText(path, this.check);
    }

    public StringCheckFunc(boolean check) {
        this.check = check;
    }

}
