package app.ui.activity;

import app.log.Logger2;

import com.web.browser.ui.models.FavSiteDataItem;

import java.util.List;

import rx.functions.Action1;

public final class LanviLinLogger implements Action1<List<?>> {
    public static final LanviLinLogger INSTANCE = new LanviLinLogger();

    @Override
    public void call(List<?> t) {
        // Logs only the size of the loaded list, at DETAILS verbosity; the items are not read.
        Logger2.debugWithVerbosity("Request LanviLin result size:" + t.size(),
                "HOME_PAGE", Logger2.LogVerbosity.DETAILS);
    }
}
