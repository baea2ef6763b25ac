/*
 * Passes every touch on a tab's web view to a gesture detector and tracks vertical movement so the
 * address bar can settle. The detector callbacks turn the tab's long-press handling off and on,
 * close find-in-page on a single tap, and let the tab handle link taps. Each event's y is shifted
 * by the grandparent view's y. A down records that y, a move updates the delta fields, and an up
 * snaps a half-hidden address bar fully in or out, then animates the search bar in when the page
 * is at its top. The activity passed in is cast to HomeActivity wherever it is used.
 */
package app.ui.tabs;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import app.animation.MarginAnimation;

import com.web.browser.App;
import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.widgets.AddressSearchViewContainer;
import com.web.browser.ui.widgets.CustomWebView;

import iron.web.jalepano.browser.R;

public class BrowserTouchListener implements GestureTarget, View.OnTouchListener {

    /**
     * Y of the last down or move event, already shifted by the grandparent's y.
     */
    public float lastTouchY;
    public int scrollOffset;
    public TabListener activityRef;
    public CustomWebView webView;
    /**
     * Set only on move. deltaY is the last y minus the current y, so a finger going up from 500 to
     * 480 gives 20.
     */
    public int previousY, currentY, deltaY;

    public GestureDetector gestureDetector;

    public BrowserTouchListener(final CustomWebView currentTab, final TabListener activity) {
        activityRef = activity;
        webView = currentTab;
        gestureDetector = new GestureDetector(App.instance,
                new GestureListener() {

                    @Override
                    public boolean onDoubleTapEvent(MotionEvent e) {
                        // A double tap turns long press off for the tab; returning false leaves
                        // the event unconsumed.
                        currentTab.disableLongPress();
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent motionEvent) {
                        currentTab.handleLongPress();
                    }

                    @Override
                    public void onShowPress(MotionEvent motionEvent) {
                        // Show press turns long press back on, so a later long press after a
                        // double tap still works.
                        currentTab.enableLongPress();
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent motionEvent) {
                        TabListener mActivity = activity;
                        HomeActivity mainActivity = (HomeActivity) mActivity;
                        AddressSearchViewContainer view = mainActivity.addressBarContainer;

                        // Any single tap ends find-in-page mode before the tap reaches the tab.
                        if (view.mode == AddressSearchViewContainer.SearchMode.FIND_TEXT) {
                            view.closeFindText();
                        }

                        // The tab's link handling comes first; the default onSingleTapUp result is
                        // used only when it returns false.
                        return currentTab.onClickLink() || super.onSingleTapUp(motionEvent);
                    }
                });
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Every event reaches the detector first, even when the parent or grandparent is missing.
        gestureDetector.onTouchEvent(motionEvent);
        ViewParent parent = view.getParent();
        if (parent != null) {
            ViewParent grandpa = parent.getParent();

            if (grandpa != null) {
                // Adds the grandparent's y to the event's view-local y, so 100 with the
                // grandparent at 56 gives 156. The offset is also kept in scrollOffset.
                int viewTopPadding = (int) ((View) grandpa).getY();
                int y = (int) (motionEvent.getY() + viewTopPadding);
                scrollOffset = viewTopPadding;

                // Read before the action check, so the up branch knows whether the page is
                // scrolled to its top.
                boolean webViewAtTop = true;
                if (webView.getScrollY() != 0) {
                    webViewAtTop = false;
                }

                int action = motionEvent.getAction();

                if (action == MotionEvent.ACTION_DOWN) {
                    lastTouchY = y;
                } else if (action == MotionEvent.ACTION_MOVE) {

                    deltaY = (int) (lastTouchY - y);
                    previousY = (int) lastTouchY;
                    currentY = y;

                    lastTouchY = y;
                } else if (action == MotionEvent.ACTION_UP) {

                    HomeActivity mainActivity = (HomeActivity) this.activityRef;

                    // Full screen defaults to true when the preference is unset. While the popup
                    // menu is open the bar is left as it is (as in CustomWebView's scroll handler).
                    if (mainActivity.preferences.getBoolean(App.instance.getString(R.string.key_full_screen), true)
                            && (mainActivity.tabListSubscription == null || !mainActivity.tabListSubscription.isOpened())) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mainActivity.addressBarContainer.getLayoutParams();
                        // Only a bar that is partly hidden is snapped, meaning a top margin
                        // strictly between minus the bar height and zero.
                        if (-mainActivity.getAddressBarHeight() < layoutParams.topMargin && layoutParams.topMargin < 0) {
                            int topMargin;
                            // With a bar height of 120 the midpoint is -60. A margin of -70 snaps
                            // to -120 (fully hidden), and -40 snaps to 0 (fully shown).
                            if (layoutParams.topMargin < -mainActivity.getAddressBarHeight() / 2) {
                                topMargin = -mainActivity.getAddressBarHeight();
                            } else {
                                topMargin = 0;
                            }

                            // The margin change runs as a 300 ms animation on the bar.
                            Animation margin = new MarginAnimation(mainActivity.addressBarContainer, topMargin);
                            margin.setDuration(300L);
                            mainActivity.addressBarContainer.startAnimation(margin);
                        }
                    }

                    // At the top of the page the search bar is animated in whatever the full
                    // screen setting.
                    if (webViewAtTop) {
                        TabListener activity = (TabListener) (this.activityRef);
                        HomeActivity mainActivity2 = (HomeActivity) activity;
                        mainActivity2.animateSearchBarIn();
                    }
                    return false;
                }
            }
        }

        // Every path returns false, so the web view still handles the touch itself.
        return false;
    }

}
