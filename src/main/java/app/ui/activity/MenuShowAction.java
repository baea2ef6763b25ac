/*
 * Shows the main menu popup under the address bar's menu button with the item list it receives.
 */
package app.ui.activity;

import app.model.LabeledItem;
import app.ui.adapter.MenuAdapter;

import com.web.browser.ui.activity.HomeActivity;

import java.util.List;

import rx.functions.Action1;

public final class MenuShowAction implements Action1<List<LabeledItem<MenuAdapter.MenuItemType>>> {
    public final HomeActivity activity;

    public MenuShowAction(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(List<LabeledItem<MenuAdapter.MenuItemType>> menuItems) {
        // The popup is stored in tabListSubscription so that the next menu press can find it open
        // and dismiss it.
        activity.tabListSubscription = activity.resultSubject.load(activity);
        activity.tabListSubscription
                .showAt(activity.addressBarContainer.getMenuBtn(), menuItems);
    }
}
