/*
 * Rx step for browsing-data clearing that acts only when getPermission() asks for it. It then
 * clears stored permissions, runs a cache-clearing action and a logger on the result, and re-emits
 * the same settings. Otherwise it emits the settings unchanged.
 */
package app.util;

import app.browser.handlers.ClearCachesAction;
import app.browser.handlers.PermissionClearErrorHandler;
import app.browser.handlers.PermissionManager;
import app.browser.handlers.PermissionsClearedLogger;
import app.lanvilin.BrowsingDataSettings;

import rx.Observable;
import rx.functions.Func1;
import rx.internal.util.ScalarSynchronousObservable;

public final class ConfigMapper implements Func1<BrowsingDataSettings, Observable<BrowsingDataSettings>> {
    public ConfigMapper(PermissionManager component) {this.component = component;}
    public final PermissionManager component;
    @Override
    public final Observable<BrowsingDataSettings> call (BrowsingDataSettings it) {
        // doOnError only observes: a failed clear still reaches the subscriber as an error, and
        // the logger and map are skipped.
        return (it.getPermission())
            ? component.repository.clearPermissions()
            .doOnNext(
                new ClearCachesAction(component)
            )
            .doOnError(PermissionClearErrorHandler.instance)
            .doOnNext(PermissionsClearedLogger.INSTANCE)
            .map(
                new BooleanValueFunc<BrowsingDataSettings>(it)
            )
            : ScalarSynchronousObservable.create(it);
    }
}
