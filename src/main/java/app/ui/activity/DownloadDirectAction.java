package app.ui.activity;

import com.web.browser.services.DownloadService;
import com.web.browser.ui.activity.DownloadsActivity;

import app.browser.util.BrowserUtils;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;
import app.util.UrlUtils;

import iron.web.jalepano.browser.R;

import rx.functions.Action1;

public final class DownloadDirectAction implements Action1
{
    public final DownloadsActivity activity;

    public DownloadDirectAction(final DownloadsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void call(final Object o)
    {
        // The emitted value must be a String URL; it is cast without a check.
        final String url = (String) o;
        if (UrlUtils.isHttpScheme(url))
        {
            // The event is recorded before the engine is chosen, so both engines count as the same
            // direct download.
            activity.eventTracker.trackAction(AnalyticsCategory.DOWNLOADS,
                                              AnalyticsEvent.DWNLD_DIRECT);
            // When the user never set the preference, the boolean resource default decides the
            // engine.
            boolean useInternal = activity.preferences.getBoolean(
                    activity.getString(R.string.key_download_internal),
                    activity.getResources()
                            .getBoolean(R.bool.use_internal_app_download_default_value));
            if (useInternal)
            {
                DownloadService.downloadFile(activity, url);
            }
            else
            {
                DownloadService.downloadWithExternalEngine(activity, url, null, null);
            }
        }
        else
        {
            BrowserUtils.showToast(R.string.download_not_supported);
        }
    }
}
