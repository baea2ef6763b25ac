/*
 * Takes the raw download list and returns an Observable, not a list, that emits exactly one
 * processed list. An empty input still yields one empty list, since toList emits when the source
 * completes.
 */
package app.ui.activity;

import com.web.browser.ui.activity.DownloadsActivity;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public final class DownloadsListMapper implements Func1
{
    public final DownloadsActivity activity;

    @Override
    public final Object call(Object o)
    {
        List items = (List) o;
        // Each item goes through DownloadItemMapFunc first, then the whole result through
        // DuplicateSeparatorMapper.
        return Observable.from(items).map(new DownloadItemMapFunc(activity)).toList().map(new DuplicateSeparatorMapper(activity));
    }

    public DownloadsListMapper(DownloadsActivity activity)
    {
        this.activity = activity;
    }
}
