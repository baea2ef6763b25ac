package app.browser.util;

import com.web.browser.ui.utils.AppLifecycleObserver;

/**
 * Lets the owner's task be posted as a Runnable.
 */
public final class LifecycleTask implements Runnable {
    public final AppLifecycleObserver.LifecycleCallback observer;

    public LifecycleTask(AppLifecycleObserver.LifecycleCallback lifecycleCallback) {
        this.observer = lifecycleCallback;
    }

    @Override
    public final void run() {
        AppLifecycleObserver.LifecycleCallback lifecycleCallback = this.observer;
        // observer, owner and its update manager must all be non-null by run time, or this throws.
        lifecycleCallback.owner.sessionTracker.completeUpdate2();
    }
}
