package app.ui.activity;

import com.web.browser.ui.activity.HistoryActivity;

import java.util.List;

import m.s.a.i_2;

/**
 * Builds the history list shown by the adapter.
 */
public final class HistoryListMapper implements m.r.g_2
{
    public final HistoryActivity activity;

    @Override
    public final Object call(Object o)
    {
        List historyList = (List) o;
        // Each entry goes through HistoryItemMapper first. HistoryGroupingMapper then adds the
        // headers.
        return m.h_2.q(new i_2<>(historyList)).h(HistoryItemMapper.INSTANCE).p().h(new HistoryGroupingMapper(activity));
    }

    public HistoryListMapper(HistoryActivity activity)
    {
        this.activity = activity;
    }
}
