/*
 * Checks how PageUrlState turns typed text into either an address or a search URL. It uses search
 * providers loaded from a fixed config that setUp installs through the tab database. Each test
 * reloads the providers with a chosen device percent. The percent decides whether the config
 * default's urlParams are appended. A provider the user picks is used only if it is public.
 */
package app.browser.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.di.AppComponentImpl;
import app.webclient.PageUrlState;

import com.web.browser.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What the address bar does with typed text (PageUrlState): an address is opened, anything else
 * becomes the search URL of the chosen provider, with the query encoded into its template.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchProviderManagerTest {

    /**
     * Four entries: two public, one not public, and one with an empty id. The default is beta at
     * searchABRatio 50. Beta uses its own {SEARCH_TERM} placeholder and carries urlParams.
     */
    private static final String PROVIDERS = "{\"settings\":{\"searchProviderId\":\"beta\",\"searchABRatio\":50,"
            + "\"searchProviders\":["
            + "{\"id\":\"alpha\",\"url\":\"https://alpha.example/search?q={searchTerms}&hl={lang}\",\"public\":true},"
            + "{\"id\":\"beta\",\"url\":\"https://beta.example/find?text={SEARCH_TERM}\",\"urlParams\":\"src=app\",\"public\":true},"
            + "{\"id\":\"hidden\",\"url\":\"https://hidden.example/?q={searchTerms}\",\"public\":false},"
            + "{\"id\":\"\",\"url\":\"https://noid.example/?q={searchTerms}\"}]}}";

    private AppComponentImpl component;
    private SearchProviders providers;

    @Before
    public void setUp() {
        component = (AppComponentImpl) App.instance.component;
        TabsApi tabs = component.database.get();
        tabs.setRemoteConfigJson(PROVIDERS);
        providers = component.searchProvidersProvider.get();
    }

    /**
     * The percent is stored before loadProviders. With ratio 50, a percent of 50 gets src=app and
     * 51 does not.
     */
    private void load(int devicePercent) {
        component.appPrefsProvider.get().putInt("key_random_device_percent", devicePercent);
        providers.loadProviders(component.database.get().getRemoteConfig());
    }

    @Test
    public void addressesAreOpenedAsTyped() {
        load(10);
        PageUrlState host = new PageUrlState("  example.com/path?a=1 ");
        assertFalse(host.isSearch);
        assertEquals("http://example.com/path?a=1", host.resolvedUrl);
        PageUrlState upper = new PageUrlState("HTTPS://example.com/");
        assertFalse(upper.isSearch);
        assertEquals("https://example.com/", upper.resolvedUrl);
    }

    @Test
    public void searchTextUsesTheConfigDefaultWithItsParamsForTheTestGroup() {
        load(50);
        PageUrlState query = new PageUrlState("kotlin flows & more");
        assertTrue(query.isSearch);
        // The query is form-encoded, so spaces become + and & becomes %26, and &src=app follows.
        // Text like an email address is searched, not opened.
        assertEquals("https://beta.example/find?text=kotlin+flows+%26+more&src=app", query.resolvedUrl);
        assertTrue(new PageUrlState("someone@example.com").isSearch);

        load(51);
        assertEquals("https://beta.example/find?text=kotlin", new PageUrlState("kotlin").resolvedUrl);
    }

    @Test
    public void theUsersPublicChoiceWinsOverTheConfigDefault() {
        load(10);
        // The non-public "hidden" choice does not take effect, so the config default beta is still
        // used.
        providers.setDefaultProvider("hidden");
        assertEquals("https://beta.example/find?text=a+b&src=app", new PageUrlState("a b").resolvedUrl);
        providers.setDefaultProvider("alpha");
        // The public alpha choice wins, and its {lang} is filled with the default locale's
        // language.
        assertEquals("https://alpha.example/search?q=a+b&hl=" + java.util.Locale.getDefault().getLanguage(),
                new PageUrlState("a b").resolvedUrl);
        // getCount reports 3 of the four configured entries, while getProviderItems lists only 2.
        assertEquals(3, providers.getCount());
        assertEquals(2, providers.getProviderItems().size());
    }
}
