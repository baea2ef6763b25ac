package app.browser.handlers;

public final class AdBlockListLoader2 implements m.r.g_2<Boolean, m.h_2<String>> {

    public final AdBlockManager manager;

    public AdBlockListLoader2(final AdBlockManager manager) {
        this.manager = manager;
    }

    /**
     * Loads from the adBlock/lists asset folder with an empty second argument and passes the flag
     * through.
     */
    @Override
    public m.h_2<String> call(Boolean result) {
        return manager.repository.getAssetLoader().loadFiles("adBlock/lists", "", result);
    }
}
