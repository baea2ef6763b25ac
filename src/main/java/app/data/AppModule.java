/*
 * Holds the App instance that AppProvider hands out unchanged.
 */
package app.data;

import com.web.browser.App;

public class AppModule {

    public App app;

    public AppModule(App app) {
        this.app = app;
    }
}
