/*
 * Holds the state shared with SearchSuggestCallback for search suggestions: the listener, provider
 * config, service, in-flight call, and a Handler with a runnable.
 */
package app.browser.handlers;

import android.os.Handler;

import app.lanvilin.BlacklistedSites;
import app.net.RemoteConfigApi;

import retrofit2.Call;

public class SearchSuggestController {
    public SearchSuggestListener listener;
    public SearchProviders config;
    public Call<BlacklistedSites> pendingCall;
    public RemoteConfigApi service;
    public Runnable searchRunnable;
    public Handler handler;

    public SearchSuggestController(RemoteConfigApi service, SearchProviders config) {
        // new Handler() binds to the calling thread's Looper, so this constructor must run on a
        // thread that has one, such as the main thread.
        this.handler = new Handler();
        this.service = service;
        this.config = config;
    }

    public interface SearchSuggestListener {
    }
}
