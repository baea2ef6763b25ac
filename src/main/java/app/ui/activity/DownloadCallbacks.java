package app.ui.activity;

import app.browser.handlers.EventTracker;

import com.web.browser.network.models.DownloadEvent;

/**
 * Callbacks a download reports through: messages, progress, the final result, item changes and
 * completion.
 */
public interface DownloadCallbacks {
    // The activity implements these under the names below; the receivers call the short names.
    void showSnackbarMessage(String message);

    void handleErrorCode(int messageRes);

    void showDownloadSnackbar(boolean isSuccess, String message, DownloadEvent event, EventTracker tracker);

    void onDownloadEvent(DownloadEvent event);

    void showDownloadStartedSnackbar();

    default void showMessage(String message) {
        showSnackbarMessage(message);
    }

    /** Shows the string resource progress (a message such as "lists updated"). */
    default void onProgress(int progress) {
        handleErrorCode(progress);
    }

    default void onResult(boolean isSuccess, String message, DownloadEvent event, EventTracker tracker) {
        showDownloadSnackbar(isSuccess, message, event, tracker);
    }

    default void onItemChanged(DownloadEvent event) {
        onDownloadEvent(event);
    }

    default void onDone() {
        showDownloadStartedSnackbar();
    }
}
