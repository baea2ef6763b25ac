/*
 * Rx map function that turns each resolved activity (ResolveInfo) into an AppInfo. The AppInfo
 * holds the owning application's label, icon and package name, all looked up through the
 * PackageManager given at construction.
 */
package app.ui.activity;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import app.model.AppInfo;

import rx.functions.Func1;

public final class AppInfoMapper implements Func1
{
    public final PackageManager packageManager;

    @Override
    public final Object call(Object o)
    {
        ResolveInfo resolveInfo = (ResolveInfo) o;
        // Label and icon are read from the application, not the activity.
        return new AppInfo(packageManager.getApplicationLabel(resolveInfo.activityInfo.applicationInfo), packageManager.getApplicationIcon(resolveInfo.activityInfo.applicationInfo), resolveInfo.activityInfo.packageName);
    }

    public AppInfoMapper(PackageManager packageManager)
    {
        this.packageManager = packageManager;
    }
}
