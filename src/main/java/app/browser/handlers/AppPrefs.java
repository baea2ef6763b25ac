/*
 * Names the app's preference store; it adds nothing to KeyValueStore.
 */
package app.browser.handlers;

public interface AppPrefs extends KeyValueStore {
}
