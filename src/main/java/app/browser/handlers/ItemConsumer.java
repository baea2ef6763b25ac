/*
 * Reloads external schemes from the RemoteConfigReader captured at construction each time it is
 * called. The emitted value itself is ignored.
 */
package app.browser.handlers;

import app.lanvilin.RemoteConfigReader;

import rx.functions.Action1;

public final class ItemConsumer implements Action1 {
    public final ExternalSchemeHandler owner;
    public final RemoteConfigReader item;

    public ItemConsumer(ExternalSchemeHandler externalSchemeHandler, RemoteConfigReader item) {
        this.owner = externalSchemeHandler;
        this.item = item;
    }

    @Override
    public final void call(Object obj) {
        this.owner.loadExternalSchemes(this.item);
    }
}
