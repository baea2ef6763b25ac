/*
 * Rx mapping step that ignores its input and deletes the configured client through the update
 * manager's ad-block bridge. It returns whatever that deletion returns.
 */
package app.browser.handlers;

import app.browser.core.handlers.UpdateManager;
import rx.functions.Func1;

public final class ClientInstanceDeleter implements Func1 {
	public final UpdateManager instanceManager;
	public final String clientId;

	public ClientInstanceDeleter(UpdateManager instanceManager, String clientId){
		this.instanceManager = instanceManager;
		this.clientId = clientId;
	}

	@Override
	public final Object call(Object filterId) {
		// Holding the manager's lock keeps the deletion from interleaving with other code that
		// synchronizes on the same object.
		synchronized(instanceManager.lock) {
			return instanceManager.adBlockerBridge.deleteClientInstance(clientId);
		}
	}
}
