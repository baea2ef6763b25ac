package app.browser.handlers;

import com.web.browser.ui.models.FavSiteDataItem;

import java.util.List;

import rx.functions.Func1;

public final class HeaderExtractor implements Func1<List<?>, List<FavSiteDataItem>> {

    public final HomePageManager holder;

    public HeaderExtractor(final HomePageManager holder) {
        this.holder = holder;
    }

    /**
     * The input list is ignored. Returns the holder's lanviLin list itself.
     */
    @Override
    public List<FavSiteDataItem> call(final List<?> headers) {
        return holder.lanviLin;
    }
}
