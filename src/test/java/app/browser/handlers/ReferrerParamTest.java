package app.browser.handlers;

import static org.junit.Assert.assertEquals;

import app.di.AppComponentImpl;

import com.web.browser.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A {referrer.X} parameter of a search or report URL (TabSessionManager.resolveParam): the stored
 * install referrer is URL-decoded with the charset its tracking rule names (CommonUtils.decodeUrl).
 */
@RunWith(RobolectricTestRunner.class)
public class ReferrerParamTest {

    @Test
    public void referrerIsDecodedWithTheRuleCharsetOrByDefaultWhenUnknown() {
        TabSessionManager manager = (TabSessionManager) ((AppComponentImpl) App.instance.component).database.get();
        manager.preferences.putString("key_referrer", "utm_source%3Dads%26utm_campaign%3Dcaf%E9");
        manager.preferences.putString("key_referrer_encode_mode", "ISO-8859-1");
        assertEquals("caf\u00e9", manager.resolveParam("referrer.utm_campaign"));
        assertEquals("ads", manager.resolveParam("referrer.utm_source"));

        manager.preferences.putString("key_referrer", "utm_campaign%3Dcaf%C3%A9");
        manager.preferences.putString("key_referrer_encode_mode", "no-such-charset");
        assertEquals("caf\u00e9", manager.resolveParam("referrer.utm_campaign"));
    }
}
