/*
 * Marker interface with no members; BrowserTouchListener implements it.
 */
package app.ui.tabs;

public interface GestureTarget {
}
