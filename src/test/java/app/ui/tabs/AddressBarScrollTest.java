/*
 * Launches the home activity on a page, drags the current WebView with synthetic touches and
 * checks the address bar container's top margin after each drag. The drag helper sends the touch
 * events and also sets the WebView's scroll offset itself, so getScrollY follows the finger. It
 * then idles the main looper so the bar's reaction has run before the test asserts.
 */
package app.ui.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.web.browser.StartApp;
import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.ui.widgets.CustomWebView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The address bar slides away while the page is scrolled down and comes back at the top. */
@RunWith(RobolectricTestRunner.class)
public class AddressBarScrollTest {

    /**
     * Set when the test launches the app; leaveTheApp passes it to StartApp.leave after each test.
     */
    private ActivityController<? extends Activity> controller;

    @After
    public void leaveTheApp() {
        StartApp.leave(controller);
    }

    /** The finger moves on the page from fromY to toY; the WebView scrolls its content by the difference. */
    public static void drag(CustomWebView page, int fromY, int toY, boolean lift) {
        long down = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 100, toY, 0));
        // The offset moves by the finger's travel: a drag from 700 to 400 adds 300 to scrollY. It
        // is clamped at zero, so a downward drag at the top never gives a negative offset.
        page.scrollTo(0, Math.max(0, page.getScrollY() + fromY - toY));
        // With lift false the gesture stays open with no ACTION_UP.
        if (lift) {
            page.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 100, toY, 0));
        }
        // Runs main-looper work queued by the touches and the scroll, advancing one second of
        // looper time.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void scrollingDownHidesTheBarAndTheTopBringsItBack() throws Exception {
        controller = StartApp.launch("https://example.com/");
        HomeActivity home = (HomeActivity) controller.get();
        CustomWebView page = home.tabManager.currentWebView;
        int height = home.getAddressBarHeight();
        assertTrue(height > 0);

        // The page scrolls down 300 px, so the bar should be hidden completely: margin equals
        // minus its height.
        drag(page, 700, 400, true);
        assertEquals(-height, ((LinearLayout.LayoutParams) home.addressBarContainer.getLayoutParams()).topMargin);

        // The reverse drag brings scrollY back to 300 - 300 = 0, the top of the page, so the
        // margin returns to 0.
        drag(page, 400, 700, true);
        assertEquals(0, ((LinearLayout.LayoutParams) home.addressBarContainer.getLayoutParams()).topMargin);
    }
}
