package app.ui.activity;

import android.content.pm.ResolveInfo;

import com.web.browser.ui.activity.HomeActivity;

import rx.functions.Func1;

/**
 * Filter that keeps resolvers from other packages and drops this app's own.
 */
public final class ExternalResolverFilter implements Func1
{
    public final HomeActivity.WebViewMenuHandler owner;

    public ExternalResolverFilter(final HomeActivity.WebViewMenuHandler owner)
    {
        this.owner = owner;
    }

    @Override
    public Object call(final Object o)
    {
        final ResolveInfo resolveInfo = (ResolveInfo) o;
        // The package names are compared ignoring case. The result is returned as a Boolean.
        return !resolveInfo.activityInfo.packageName
                .equalsIgnoreCase(owner.activity.getPackageName());
    }
}
