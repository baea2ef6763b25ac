package app.browser.handlers;

import java.util.List;

import rx.functions.Func1;

public final class HeaderExtractor implements Func1<List<?>, List<FavSite>> {

    public final HomePageManager holder;

    public HeaderExtractor(final HomePageManager holder) {
        this.holder = holder;
    }

    /**
     * The input list is ignored. Returns the holder's lanviLin list itself.
     */
    @Override
    public List<FavSite> call(final List<?> headers) {
        return holder.lanviLin;
    }
}
