/*
 * Toggles the main menu popup when its button is pressed, then hides the keyboard and logs the
 * press.
 */
package app.ui.activity;

import android.view.View;

import app.log.Logger2;
import app.util2.AppUtils;

import com.web.browser.ui.activity.HomeActivity;

public final class MainMenuClickListener implements View.OnClickListener {
    public final HomeActivity activity;

    public MainMenuClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // An open popup is dismissed, so a second press closes the menu.
        if (activity.tabListSubscription != null && activity.tabListSubscription.isOpened()) {
            activity.tabListSubscription.dismiss();
        } else {
            // The listener is set before cancel is called; MenuShowAction builds and shows the
            // popup when it gets the menu items.
            activity.resultSubject.setListener(new MenuShowAction(activity));
            activity.resultSubject.cancel();
        }
        AppUtils.hideKeyboardForView(v);
        Logger2.infoWithVerbosity("User pressed the \"Main Menu\" button", "USER_ACTION",
                Logger2.LogVerbosity.DEFAULT);
    }
}
