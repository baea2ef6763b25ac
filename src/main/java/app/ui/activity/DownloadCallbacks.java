package app.ui.activity;

import app.browser.handlers.EventTracker;

import com.web.browser.network.models.DownloadEvent;

/**
 * Callbacks a download reports through: messages, progress, the final result, item changes and
 * completion.
 */
public interface DownloadCallbacks {
    void showMessage(String message);

    void onProgress(int progress);

    void onResult(boolean isSuccess, String message, DownloadEvent event, EventTracker tracker);

    void onItemChanged(DownloadEvent event);

    void onDone();
}
