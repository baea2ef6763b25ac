package app.ui;

import static org.junit.Assert.assertArrayEquals;

import com.web.browser.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The labels of the "Keep tabs open" setting, one per value of R.array.session_lifetime_values. */
@RunWith(RobolectricTestRunner.class)
public class UiHelpersTest {

    @Test
    public void sessionLifetimeValuesGetTheirLabelsInTheLargestWholeUnit() {
        assertArrayEquals(new String[]{"Never expires", "Until the app is closed", "30 minutes", "1 hour", "1 day",
                "7 days"}, UiHelpers.getSessionLifetimeEntries(App.instance));
    }
}
