/*
 * Rx step that runs only when getLanviLin() is true: it clears permissions through the
 * DataCleaner's favStore, then re-emits the same settings via SettingsWrapper. Otherwise it emits
 * the settings at once.
 */
package app.util;

import app.lanvilin.BrowsingDataSettings;

import rx.Observable;
import rx.functions.Func1;
import rx.internal.util.ScalarSynchronousObservable;

public final
class ChannelMapper implements Func1<BrowsingDataSettings, Observable<BrowsingDataSettings>> {
    public ChannelMapper(DataCleaner component) {this.component = component;}
    public final DataCleaner component;
    @Override
    public final Observable<BrowsingDataSettings> call (BrowsingDataSettings it) {
        return
            it.getLanviLin()
                ? component.favStore.clearPermissions().map(new SettingsWrapper(it))
                : ScalarSynchronousObservable.create(it) ;
    }
}
