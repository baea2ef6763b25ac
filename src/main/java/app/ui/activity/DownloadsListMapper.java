package app.ui.activity;

import com.web.browser.ui.activity.DownloadsActivity;

import java.util.List;

import m.s.a.i_2;

/**
 * Builds the downloads list shown by the adapter.
 */
public final class DownloadsListMapper implements m.r.g_2
{
    public final DownloadsActivity activity;

    @Override
    public final Object call(Object o)
    {
        List items = (List) o;
        // Each item goes through DownloadItemMapper first, then the whole result through
        // DownloadsGroupingMapper.
        return m.h_2.q(new i_2<>(items)).h(new DownloadItemMapper(activity)).p().h(new DownloadsGroupingMapper(activity));
    }

    public DownloadsListMapper(DownloadsActivity activity)
    {
        this.activity = activity;
    }
}
