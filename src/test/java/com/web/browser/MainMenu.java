/*
 * Opens the main menu from the address bar and taps the item whose LabeledItem value is the given
 * menu type, rather than matching a visible label as BookmarksTest.openFromMenu does. It waits
 * about three seconds at most for the popup to show. If no item has that type, it throws an
 * AssertionError.
 */
package com.web.browser;

import android.widget.ListView;

import app.model.LabeledItem;
import app.ui.adapter.MenuAdapter;

import com.web.browser.ui.activity.HomeActivity;

import org.robolectric.shadows.ShadowLooper;

/** The user's taps on the main menu button and then on one of the menu's items. */
public final class MainMenu {

    private MainMenu() {}

    public static void pick(HomeActivity home, MenuAdapter.MenuItemType type) throws Exception {
        home.addressBarContainer.getMenuBtn().performClick();
        // This runs up to 60 rounds of a 50 ms sleep and a looper idle. The subscription is
        // checked for null because it may not exist until the tap's work posts back.
        for (int i = 0; i < 60 && (home.tabListSubscription == null || !home.tabListSubscription.popup.isShowing()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ListView menu = (ListView) home.tabListSubscription.popup.getContentView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((LabeledItem<?>) menu.getAdapter().getItem(i)).value == type) {
                // getView builds a row for the position, so the click works even when no rows have
                // been laid out.
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no " + type + " in the main menu");
    }
}
