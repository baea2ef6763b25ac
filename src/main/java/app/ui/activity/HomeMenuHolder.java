/*
 * Holds the home activity's menu callback for favourite-site menu events.
 */
package app.ui.activity;

import app.ui.dialog.FavSiteMenuSheet.FavSiteMenuListener;

import com.web.browser.ui.activity.HomeActivity;

/**
 * It declares no listener methods of its own.
 */
public class HomeMenuHolder implements FavSiteMenuListener {
    public final HomeActivity.MenuCallback menuCallback;

    public HomeMenuHolder(HomeActivity.MenuCallback menuCallback) {
        this.menuCallback = menuCallback;
    }
}
