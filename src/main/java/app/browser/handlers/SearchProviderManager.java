package app.browser.handlers;

import android.text.TextUtils;

import app.lanvilin.RemoteConfigReader;
import app.log.Logger2;

import com.web.browser.App;
import com.web.browser.network.models.SearchProviderItem;

import iron.web.jalepano.browser.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The search providers of the remote config (settings/searchProviders, default
 * settings/searchProviderId), the one the user picked in the settings, and the search and
 * suggestion URLs built from their templates. Placeholders in a template are written {name}:
 * search_term/searchTerms take the query, other names are resolved by TabsApi.resolveParam.
 */
public class SearchProviderManager implements SearchProviders {
    public static final Pattern PLACEHOLDER = Pattern.compile("\\{([^{}]+)\\}");

    public final AppPrefs prefs;
    /** Resolves the named parameters of the URL templates (SearchTermResolver). */
    public final TabsApi searchParams;
    public volatile List<SearchProviderItem> providers = new ArrayList<>();
    /** The config's default provider id. */
    public String configProviderId = "";
    /** Devices whose random percent lies within settings/searchABRatio get the provider's urlParams. */
    public boolean enabled;

    public SearchProviderManager(AppPrefs prefs, TabsApi searchParams) {
        this.prefs = prefs;
        this.searchParams = searchParams;
        loadProviders(searchParams.getRemoteConfig());
    }

    @Override
    public void loadProviders(RemoteConfigReader reader) {
        List<SearchProviderItem> list = new ArrayList<>();
        int count = reader.getArraySize("settings/searchProviders");
        for (int i = 0; i < count; i++) {
            String prefix = "settings/searchProviders/" + i + "/";
            SearchProviderItem item = new SearchProviderItem();
            item.providerId = reader.getStringOrDefault(prefix + "id", "", true);
            item.url = reader.getStringOrDefault(prefix + "url", "", true);
            item.name = reader.getStringOrDefault(prefix + "name", item.providerId, true);
            item.suggestUrl = reader.getStringOrDefault(prefix + "suggestUrl", "", true);
            item.urlParams = reader.getStringOrDefault(prefix + "urlParams", "", true);
            item.iconUrl = reader.getStringOrDefault(prefix + "iconUrl", "", true);
            item.publicFlag = reader.getBooleanOrDefault(prefix + "public", true, true);
            if (!TextUtils.isEmpty(item.providerId) && !TextUtils.isEmpty(item.url)) {
                list.add(item);
            }
        }
        configProviderId = reader.getStringOrDefault("settings/searchProviderId", "", true);
        for (SearchProviderItem item : list) {
            item.isDefault = item.providerId.equals(configProviderId);
        }
        int ratio = reader.getInteger("settings/searchABRatio");
        enabled = prefs.getInt("key_random_device_percent", 0) <= ratio;
        providers = list;
        Logger2.debugWithVerbosity("Loaded " + list.size() + " search providers, default: " + configProviderId
                + ", ab enabled: " + enabled, "SEARCH", Logger2.LogVerbosity.DEFAULT);
    }

    /** Input that is not an http(s) URL is searched with the default provider. */
    @Override
    public String resolveProvider(String url) {
        return buildSearchUrl(url);
    }

    @Override
    public String buildSearchUrl(String searchText) {
        SearchProviderItem provider = getDefaultProvider();
        String template = provider.url;
        if (enabled && !TextUtils.isEmpty(provider.urlParams)) {
            template = template + (template.contains("?") ? "&" : "?") + provider.urlParams;
        }
        return resolveTemplate(template, searchText);
    }

    /** The default provider's suggestion URL for the query, "" when it has none. */
    public String buildSuggestionUrl(String searchText) {
        String template = getDefaultProvider().suggestUrl;
        return TextUtils.isEmpty(template) ? "" : resolveTemplate(template, searchText);
    }

    public final String resolveTemplate(String template, String searchText) {
        if (TextUtils.isEmpty(template)) {
            return "";
        }
        SearchTermResolver resolver = new SearchTermResolver(this, searchText);
        Matcher matcher = PLACEHOLDER.matcher(template);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String value = resolver.call(matcher.group(1));
            matcher.appendReplacement(sb, Matcher.quoteReplacement(value != null ? value : ""));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /** The providers the user may choose from (public ones). */
    @Override
    public List<SearchProviderItem> getProviderItems() {
        List<SearchProviderItem> items = new ArrayList<>();
        for (SearchProviderItem item : providers) {
            if (item.publicFlag) {
                items.add(item);
            }
        }
        return items;
    }

    @Override
    public int getCount() {
        return providers.size();
    }

    /**
     * The provider the user chose, else the config's default, else the first one; an empty item
     * when the config has none.
     */
    @Override
    public SearchProviderItem getDefaultProvider() {
        List<SearchProviderItem> list = providers;
        String selectedId = prefs.getString(App.instance.getString(R.string.key_search_provider), "");
        SearchProviderItem configDefault = null;
        for (SearchProviderItem item : list) {
            if (item.publicFlag && !TextUtils.isEmpty(selectedId) && item.providerId.equals(selectedId)) {
                return item;
            }
            if (configDefault == null && item.isDefault) {
                configDefault = item;
            }
        }
        if (configDefault != null) {
            return configDefault;
        }
        if (!list.isEmpty()) {
            return list.get(0);
        }
        SearchProviderItem empty = new SearchProviderItem();
        empty.providerId = "";
        empty.name = "";
        empty.url = "";
        empty.suggestUrl = "";
        empty.urlParams = "";
        empty.iconUrl = "";
        return empty;
    }

    @Override
    public int getSelectedIndex() {
        return providers.indexOf(getDefaultProvider());
    }

    @Override
    public void setDefaultProvider(String providerId) {
        prefs.putString(App.instance.getString(R.string.key_search_provider), providerId);
        Logger2.debugWithVerbosity("Search provider selected: " + providerId, "SEARCH", Logger2.LogVerbosity.DEFAULT);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /** Counts a successful search of the A/B group that gets the provider's url params. */
    @Override
    public void reset() {
        prefs.putInt("key_search_ok_count", getSearchOk() + 1);
    }

    /** Counts a successful search of the other group. */
    @Override
    public void save() {
        prefs.putInt("key_search_nm_ok_count", getSearchNmOk() + 1);
    }

    public int getSearchOk() {
        return prefs.getInt("key_search_ok_count", 0);
    }

    public int getSearchNmOk() {
        return prefs.getInt("key_search_nm_ok_count", 0);
    }
}
