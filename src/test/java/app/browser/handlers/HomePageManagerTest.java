/*
 * Checks HomePageManager.parseTemplate against configs built by RemoteConfigReader from a homepage
 * object. Among the templates whose id equals templateId, the first in list order whose minAppVer
 * this app version (404000) meets is chosen. A templateId that matches nothing, or no templateId
 * at all, yields null.
 */
package app.browser.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.di.AppComponentImpl;
import app.lanvilin.RemoteConfigReader;
import app.model.ExtensionInfo;

import com.web.browser.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Which home-page template a config names (HomePageManager.parseTemplate, read on each config
 * change): the first template with the config's id that this app version may use.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageManagerTest {

    /**
     * Wraps the given fields as {"homepage":{...}}, so callers pass only the inner JSON.
     */
    private static RemoteConfigReader reader(String homepage) {
        return new RemoteConfigReader("{\"homepage\":{" + homepage + "}}");
    }

    @Test
    public void templateIsTheFirstWithTheIdThatThisVersionSupports() {
        AppComponentImpl component = (AppComponentImpl) App.instance.component;
        // A minimal config is stored before the manager is taken from the component's
        // userAgentProvider.
        component.database.get().setRemoteConfigJson("{\"config\":{\"url\":\"https://config.example.com/c\"}}");
        HomePageManager manager = (HomePageManager) component.userAgentProvider.get();
        String templates = "\"templates\":["
                + "{\"id\":\"other\",\"url\":\"https://t.example/other.zip\",\"ver\":9,\"minAppVer\":1},"
                + "{\"id\":\"news\",\"url\":\"https://t.example/news3.zip\",\"ver\":3,\"minAppVer\":404001},"
                + "{\"id\":\"news\",\"url\":\"https://t.example/news2.zip\",\"ver\":2,\"minAppVer\":404000},"
                + "{\"id\":\"news\",\"url\":\"https://t.example/news1.zip\",\"ver\":1,\"minAppVer\":1}]";
        // Tracing "news": news3 needs 404001, above 404000, and is skipped. news2 needs 404000 and
        // is taken, even though news1 also qualifies further down the list.
        ExtensionInfo chosen = manager.parseTemplate(reader("\"templateId\":\"news\"," + templates));
        assertEquals("https://t.example/news2.zip", chosen.getUrl());
        assertEquals(2, chosen.getVersion());

        // No template has the id "missing", so the result is null.
        assertNull(manager.parseTemplate(reader("\"templateId\":\"missing\"," + templates)));
        // Without a templateId no template is chosen, even though the list is there.
        assertNull(manager.parseTemplate(reader(templates)));
    }
}
