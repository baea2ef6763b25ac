/*
 * Marker type for tab callbacks that adds nothing to DownloadCallbacks.
 */
package app.ui.tabs;

import app.ui.activity.DownloadCallbacks;

public interface TabListener extends DownloadCallbacks {
}
