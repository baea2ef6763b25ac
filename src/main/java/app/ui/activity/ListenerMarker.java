/*
 * Declares an empty marker interface with no methods.
 */
package app.ui.activity;

public interface ListenerMarker {
}
