/*
 * Rx step for the history screen that returns an Observable. It maps every raw history record with
 * HistoryItemMapper, gathers them into one list, and passes that list to HistoryGroupingMapper to
 * add the label headers.
 */
package app.ui.activity;

import com.web.browser.ui.activity.HistoryActivity;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public final class HistoryListMapper implements Func1
{
    public final HistoryActivity activity;

    @Override
    public final Object call(Object o)
    {
        List historyList = (List) o;
        return Observable.from(historyList).map(HistoryItemMapper.INSTANCE).toList().map(new HistoryGroupingMapper(activity));
    }

    public HistoryListMapper(HistoryActivity activity)
    {
        this.activity = activity;
    }
}
