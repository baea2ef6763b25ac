/*
 * Sets up an animation of the address bar's tabs icon back to normal size on both axes over 100
 * milliseconds.
 */
package app.ui.activity;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import com.web.browser.ui.activity.HomeActivity;

public final class TabsIconAnimator implements Runnable {
    public final HomeActivity activity;

    public TabsIconAnimator(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ViewPropertyAnimatorCompat animator = ViewCompat.animate(activity.addressBarContainer.getTabsIcon());
        // A scale of 1.0 on both axes returns the icon to its natural size.
        float scale = 1.0f;
        animator.scaleX(scale);
        animator.scaleY(scale);
        animator.setDuration(100L);
    }
}
