/*
 * Base preference screen for the browser's settings, backed by the shared preferences file named
 * browser_preferences. onCreate first calls the subclass hook bindPreferences(), then inflates
 * R.xml.settings, copies stored values into several list preferences, adjusts entries and
 * visibility by device support and API level, and attaches click and change listeners, many of
 * which receive this fragment. While registered, onSharedPreferenceChanged matches the changed key
 * against resource strings and mostly reports the new value as an analytics action, in some cases
 * also pushing it into the cookie manager or the tabs' web views. mapProviderNames builds the name
 * and id arrays for the search provider list.
 */
package app.settings;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import app.browser.handlers.AppPrefs;
import app.browser.handlers.DialogFactory;
import app.browser.handlers.EventTracker;
import app.browser.handlers.FavSiteStore;
import app.browser.handlers.NotNullPredicate;
import app.browser.handlers.SearchProviders;
import app.browser.handlers.TabEventBinder;
import app.browser.handlers.TabManager;
import app.browser.handlers.TabWebViewLookup;
import app.browser.handlers.TabsApi;
import app.browser.handlers.ThirdPartyCookiesSetter;
import app.browser.handlers.WebViewSetter;
import app.common.CommonUtils;
import app.log.LogBuffer;
import app.log.Logger2;
import app.storage.db.AppDataStore;
import app.ui.UiHelpers;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;
import app.util.BrowserUtilsKt;
import app.util.Protocol;

import com.web.browser.App;
import com.web.browser.network.models.SearchProviderItem;
import com.web.browser.ui.widgets.AboutBrowserDialogPreference;
import com.web.browser.ui.widgets.ClearBrowsingHistoryDialogPreference;
import com.web.browser.ui.widgets.CustomWebView;

import iron.web.jalepano.browser.R;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Subclasses supply bindPreferences(), which runs before the screen is inflated. The change
 * listener is registered in onCreate() and removed in onDestroy(), so analytics and web view
 * updates only happen in between.
 */
public abstract class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener
{

	public static final int DEFAULT_VALUE;

	/**
	 * Injected dependencies; onCreate reads providerRepository and preferenceReader right after
	 * bindPreferences(), so both must be set by then or onCreate throws NullPointerException.
	 */
	@Inject public SearchProviders providerRepository;
	@Inject public TabsApi appPreferences;
	@Inject public AppDataStore browserController;
	@Inject public FavSiteStore fileSaver;
	@Inject public TabEventBinder navigator;
	@Inject public EventTracker analyticsTracker;
	@Inject public DialogFactory dialogFactory;
	@Inject public TabManager webViewManager;
	@Inject public AppPrefs preferenceReader;

	static
	{
		DEFAULT_VALUE = 0;
	}

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		// Runs the subclass hook before this method reads any injected field or inflates the
		// screen.
		this.bindPreferences();
		// Fetched up front; whether it is empty later decides if the search provider preference
		// stays on screen.
		List<SearchProviderItem> providerList = this.providerRepository.getProviderItems();
		int resId = R.xml.settings;
		PreferenceManager manager = getPreferenceManager();
		// Must come before addPreferencesFromResource so the inflated preferences read and write
		// browser_preferences instead of the default preferences file.
		manager.setSharedPreferencesName("browser_preferences");
		addPreferencesFromResource(resId);

		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);


		// Both casts need these keys to name categories in R.xml.settings; a missing key gives
		// null here and a NullPointerException on the first lookup below.
		PreferenceGroup generalGroup = (PreferenceCategory) getPreferenceScreen().findPreference(getResources().getString(R.string.key_general));
		PreferenceGroup accessibilityGroup = (PreferenceCategory) getPreferenceScreen().findPreference(getResources().getString(R.string.key_accessibility));
		ListPreference sessionLifetimePref = (ListPreference) generalGroup.findPreference(this.getResourceString(R.string.key_session_lifetime));
		// Labels come from UiHelpers and values from a resource array; they pair by index, so the
		// lengths must match or onCreate ends in the IllegalArgumentException at its end, before
		// any listener below is attached.
		String[] sessionLifetimeEntries = UiHelpers.getSessionLifetimeEntries(this.getContext());
		String[] sessionLifetimeValuesArry = this.getContext().getResources().getStringArray(R.array.session_lifetime_values);
		if (sessionLifetimeEntries.length == sessionLifetimeValuesArry.length)
		{
			sessionLifetimePref.setEntries(sessionLifetimeEntries);
			sessionLifetimePref.setEntryValues(sessionLifetimeValuesArry);
			String key = App.instance.getString(R.string.key_session_lifetime);
			String defaultValue = App.instance.getResources().getString(R.string.session_lifetime_default_value);
			// The stored value, or the resource default when none is stored, is pushed into the
			// list so it shows the current choice.
			String val = this.preferenceReader.getString(key, defaultValue);
			sessionLifetimePref.setValue(val);
			ListPreference languagePref = (ListPreference) generalGroup.findPreference(this.getResourceString(R.string.key_language));
			// Its listener returns false, so a picked language is not saved here but handed to the
			// restart dialog.
			languagePref.setOnPreferenceChangeListener(new LanguageChangeListener(this));
			ListPreference themePref = (ListPreference) generalGroup.findPreference(this.getResourceString(R.string.key_dark_mode_theme));
			String themeValue = this.preferenceReader.getString(this.getString(R.string.key_dark_mode_theme), "");
			// An empty stored value keeps the summary from the XML; a non-empty value matching
			// neither the on nor the off value exactly is summarised as auto.
			if (!themeValue.isEmpty()) {
				if (this.getString(R.string.app_theme_dark_on_value).equals(themeValue)) {
					themePref.setSummary(this.getString(R.string.dark_on));
				} else if (this.getString(R.string.app_theme_dark_off_value).equals(themeValue)) {
					themePref.setSummary(this.getString(R.string.dark_off));
				} else {
					themePref.setSummary(this.getString(R.string.dark_auto));
				}
			}

			// Entries and entry values are swapped together so they stay aligned index by index
			// when the system theme option is left out.
			if (!CommonUtils.isSystemDarkThemeSupported()) {
				themePref.setEntries(this.getResources().getStringArray(R.array.app_themes_no_system_entries));
				themePref.setEntryValues(this.getResources().getStringArray(R.array.app_themes_no_system_values));
			}

			themePref.setOnPreferenceChangeListener(new ThemeChangeListener(this, themePref));
			generalGroup.findPreference(this.getResourceString(R.string.key_tabs_order)).setOnPreferenceChangeListener(new TabsOrderChangeListener(this));
			ListPreference largeFontPref = (ListPreference) accessibilityGroup.findPreference(this.getResourceString(R.string.key_large_font_size));
			// Null-checked, unlike most lookups here, so a layout without this preference just
			// skips it; the default is the third item of large_font_size_values, so that array
			// needs at least three items or this throws ArrayIndexOutOfBoundsException.
			if (largeFontPref != null) {
				largeFontPref.setSummary(this.getResourceString(R.string.size_percent_when_active) + " " + this.preferenceReader.getString(this.getResourceString(R.string.key_large_font_size), this.getResources().getStringArray(R.array.large_font_size_values)[2]) + "%%");
				largeFontPref.setOnPreferenceChangeListener(new ZoomPreferenceChangeListener(this, largeFontPref));
			}

			ListPreference defaultFontPref = (ListPreference) accessibilityGroup.findPreference(this.getResourceString(R.string.key_default_font_size));
			if (defaultFontPref != null) {
				// Default is the first item of default_font_size_values, so that array must not be
				// empty.
				defaultFontPref.setSummary(this.getResourceString(R.string.font_size_all_websites) + " " + this.preferenceReader.getString(this.getResourceString(R.string.key_default_font_size), this.getResources().getStringArray(R.array.default_font_size_values)[0]) + "%%");
				defaultFontPref.setOnPreferenceChangeListener(new FontSizeChangeListener(this, defaultFontPref));
			}

			((ListPreference) generalGroup.findPreference(this.getResourceString(R.string.key_confirm_exit_dialog))).setValue(this.preferenceReader.getString(this.getString(R.string.key_confirm_exit_dialog), this.getString(R.string.press_again_to_exit_value)));
			// The search category is looked up from the screen root; the provider list is found
			// inside it so it can be removed from that same group.
			PreferenceCategory searchCategory = (PreferenceCategory) getPreferenceScreen().findPreference(this.getResources().getString(R.string.key_search));
			ListPreference providerPref = (ListPreference) searchCategory.findPreference(this.getResources().getString(R.string.key_search_provider));
			if (!providerList.isEmpty())
			{
				// The stored selection is the default provider's id only when its publicFlag is
				// set; otherwise the list value is set to an empty string.
				SearchProviderItem defaultProvider = this.providerRepository.getDefaultProvider();
				String selectedProviderId = defaultProvider.publicFlag ? defaultProvider.providerId : "";
				// Observable.from with no scheduler runs synchronously in RxJava 1, so both arrays
				// are set before setValue runs; names and ids come from the same list in the same
				// order and pair by index.
				this.mapProviderNames(providerList, SearchProviderNameFunc.INSTANCE, providerPref::setEntries);
				this.mapProviderNames(providerList, SearchProviderIdFunction.INSTANCE, new EntryValuesSetter(providerPref));
				providerPref.setValue(selectedProviderId);
				providerPref.setOnPreferenceChangeListener(new SuggestionChangeListener(this));
			}
			else
			{
				// No providers: detach the provider preference from the search category
				searchCategory.removePreference(providerPref);
			}

			PreferenceGroup privacyGroup = (PreferenceCategory) getPreferenceScreen().findPreference(this.getResources().getString(R.string.key_privacy));
			// Read once and reused for the default-browser check below.
			int sdkInt = Build.VERSION.SDK_INT;
			// Below API 21 the third-party cookie preference gets setVisible(false). The change handler
			// also touches tab web views only from 21 on.
			if (sdkInt < 21) {
				privacyGroup.findPreference(this.getResourceString(R.string.key_allow_third_party_cookies)).setVisible(false);
			}

			((ClearBrowsingHistoryDialogPreference) privacyGroup.findPreference(this.getResources().getString(R.string.key_clear_browsing_data))).clickCallback = new ClearPrivateDataAction(this);
			SwitchPreferenceCompat noHistoryPref = (SwitchPreferenceCompat) privacyGroup.findPreference(this.getResources().getString(R.string.key_no_browsing_history));
			noHistoryPref.setOnPreferenceChangeListener(new ClearHistoryPreferenceChangeListener(this, noHistoryPref));
			Preference setAsDefaultPref = findPreference(this.getResources().getString(R.string.key_set_as_default));
			// Hidden only when HTTP and HTTPS are both default and either the API is below 24 or
			// the browser is the HTTP default. Example: API 23 with isHttpAndHttpsDefault() true
			// gives hidden; API 26 with isDefaultBrowser(HTTP) false gives shown.
			boolean showSetAsDefault = !((sdkInt < 24 || BrowserUtilsKt.isDefaultBrowser(Protocol.HTTP)) && BrowserUtilsKt.isHttpAndHttpsDefault());
			setAsDefaultPref.setVisible(showSetAsDefault);
			setAsDefaultPref.setOnPreferenceClickListener(new DefaultBrowserClickListener(this));
			((AboutBrowserDialogPreference) getPreferenceScreen().findPreference(this.getResources().getString(R.string.key_about))).clickCallback = new AboutClickAction(this);
			findPreference(this.getString(R.string.key_report_problem)).setOnPreferenceClickListener(new SendReportClickListener(this));
			// Leaves onCreate on the normal path; the throw below is reached only on the length
			// mismatch.
			return;
		}

		// The message carries both counts, for example entries.length(4) != entryValues.length(3)
		// for four labels and three values.
		throw new IllegalArgumentException("entries.length(" + sessionLifetimeEntries.length + ") != entryValues.length(" + sessionLifetimeValuesArry.length + ")");
	}

	/**
	 * Left empty; all setup happens in onCreate().
	 */
	@Override
	public void onCreatePreferences(Bundle bundle, String rootKey)
	{
	}

	/**
	 * Called from onCreate after super.onCreate() and before any injected field is read or the XML
	 * is inflated.
	 */
	public abstract void bindPreferences();

	@Override
	public void onDestroy()
	{
		// Pairs with the registration in onCreate(). Preference changes after this are neither
		// tracked nor applied to tabs.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	/**
	 * Keys are compared through getResourceString with TextUtils.equals and the first match wins;
	 * a key matching no branch, including a null key, changes nothing and reports nothing. Most
	 * boolean keys default to true when absent; later branches take their default from resource
	 * booleans.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences, String key)
	{
		EventTracker tracker;
		AnalyticsCategory category;
		AnalyticsEvent event;
		String value;
		boolean enabled;
		if (TextUtils.equals(this.getResourceString(R.string.key_language), key)) {
			// Reported as the raw stored string, empty when nothing is stored.
			String lang = preferences.getString(key, "");
			this.analyticsTracker.trackAction(AnalyticsCategory.SETTINGS, AnalyticsEvent.SETT_LANG_.setParameter(lang));
		} else {
			boolean cookiesKeyFlag = TextUtils.equals(key, this.getResourceString(R.string.key_cookies));
			if (cookiesKeyFlag) {
				// Applied to the process-wide CookieManager before it is reported, so the change
				// takes effect even if tracking fails.
				enabled = preferences.getBoolean(key, true);
				CookieManager.getInstance().setAcceptCookie(enabled);
				tracker = this.analyticsTracker;
				category = AnalyticsCategory.SETTINGS;
				event = AnalyticsEvent.SETT_COOKIES_;
				if (enabled) {
					value = "on";
				} else {
					value = "off";
				}

				tracker.trackAction(category, event.setParameter(value));
			} else if (TextUtils.equals(key, this.getResourceString(R.string.key_tabs_order))) {
				tracker = this.analyticsTracker;
				category = AnalyticsCategory.SETTINGS;
				event = AnalyticsEvent.SETT_TABS_ORDER_;
				enabled = preferences.getBoolean(key, true);
				if (enabled) {
					value = "on";
				} else {
					value = "off";
				}
				tracker.trackAction(category, event.setParameter(value));
			} else if (TextUtils.equals(key, this.getResourceString(R.string.key_full_screen))) {
				preferences.getBoolean(key, true);
				tracker = this.analyticsTracker;
				category = AnalyticsCategory.SETTINGS;
				event = AnalyticsEvent.SETT_FULL_SCREEN_;
				enabled = preferences.getBoolean(key, true);
				if (enabled) {
					value = "on";
				} else {
					value = "off";
				}
				tracker.trackAction(category, event.setParameter(value));
			} else if (TextUtils.equals(key, this.getResourceString(R.string.key_search_history))) {
				preferences.getBoolean(key, true);
				tracker = this.analyticsTracker;
				category = AnalyticsCategory.SETTINGS;
				event = AnalyticsEvent.SETT_SEARCH_HIST_;
				enabled = preferences.getBoolean(key, true);
				if (enabled) {
					value = "on";
				} else {
					value = "off";
				}
				tracker.trackAction(category, event.setParameter(value));
			} else if (TextUtils.equals(key, this.getResourceString(R.string.key_search_suggestions))) {
				tracker = this.analyticsTracker;
				category = AnalyticsCategory.SETTINGS;
				event = AnalyticsEvent.SETT_SEARCH_SUGG_;
				enabled = preferences.getBoolean(key, true);
				if (enabled) {
					value = "on";
				} else {
					value = "off";
				}
				tracker.trackAction(category, event.setParameter(value));
			} else if (TextUtils.equals(key, this.getResourceString(R.string.key_search_provider))) {
				tracker = this.analyticsTracker;
				category = AnalyticsCategory.SETTINGS;
				event = AnalyticsEvent.SETT_SEARCH_PRVD_;
				// The value comes from the repository's current default provider, not from the
				// changed string in preferences.
				value = this.providerRepository.getDefaultProvider().providerId;
				tracker.trackAction(category, event.setParameter(value));
			} else if (TextUtils.equals(key, this.getResourceString(R.string.key_no_browsing_history))) {
				tracker = this.analyticsTracker;
				category = AnalyticsCategory.SETTINGS;
				event = AnalyticsEvent.SETT_NO_HIST_;
				enabled = preferences.getBoolean(key, true);
				if (enabled) {
					value = "on";
				} else {
					value = "off";
				}
				tracker.trackAction(category, event.setParameter(value));
			} else if (TextUtils.equals(key, this.getResourceString(R.string.key_session_lifetime))) {
				// The stored string is turned into a label. Parsed value above 0 gives inactivity;
				// otherwise it is compared with the app-dies value, then the never value; any
				// other number keeps the raw string. Example: "30" gives inactivity. Since
				// positives are caught first, the two special values only match when zero or
				// negative.
				value = preferences.getString(key, "");

				int val1, val2, val3;
				try
				{
					String default_v0 = "never";
					String default_v1 = "app_dies";
					String default_v2 = "inactivity";
					val1 = Integer.parseInt(this.getResources().getString(R.string.session_lifetime_never_expires_value));
					val2 = Integer.parseInt(this.getResources().getString(R.string.session_lifetime_until_application_dies_value));
					val3 = Integer.parseInt(value);
					if (val3 > 0)
					{
						value = default_v2;
					}
					else if (val3 == val2)
					{
						value = default_v1;
					}
					else
					{
						value = val3 == val1 ? default_v0 : value;
					}
				}
				catch (Exception e)
				{
					String details = "sessionLifetimeValue=" + value;
					LogBuffer logBuffer = Logger2.sink;
					Logger2.exceptionWithVerbosity(e, e.getMessage(), details, Logger2.LogVerbosity.DEFAULT);
				}

				tracker = this.analyticsTracker;
				category = AnalyticsCategory.SETTINGS;
				event = AnalyticsEvent.SETT_SESSION_LIFETIME_;
				tracker.trackAction(category, event.setParameter(value));
			} else if (TextUtils.equals(key, this.getResourceString(R.string.key_allow_third_party_cookies))) {
				// Default true when absent, matching the other cookie key.
				enabled = preferences.getBoolean(key, true);
				TabManager manager = this.webViewManager;
				// Apply the setting to the web view of every open tab
				if (Build.VERSION.SDK_INT >= 21) {
					// Works on a snapshot of the tab list taken now: each tab is mapped to its web
					// view, tabs without one are dropped, and the setting is applied to the rest.
					Observable.from(manager.tabStore.getSnapshot().tabs).map(new TabWebViewLookup(manager)).filter(NotNullPredicate.instance).subscribe(new ThirdPartyCookiesSetter(enabled));
				}
				tracker = this.analyticsTracker;
				category = AnalyticsCategory.SETTINGS;
				event = AnalyticsEvent.SETT_3RD_PARTY_COOKIES_;
				if (enabled) {
					value = "on";
				} else {
					value = "off";
				}
				tracker.trackAction(category, event.setParameter(value));
			} else if (!TextUtils.equals(key, this.getResourceString(R.string.key_download_internal))) {
				if (TextUtils.equals(key, this.getResourceString(R.string.key_check_file_overwrite))) {
					tracker = this.analyticsTracker;
					category = AnalyticsCategory.SETTINGS;
					event = AnalyticsEvent.SETT_DWNLD_CHECK_OVERWRITE_;
					enabled = preferences.getBoolean(key, true);
					if (enabled) {
						value = "on";
					} else {
						value = "off";
					}
					tracker.trackAction(category, event.setParameter(value));
				} else if (TextUtils.equals(key, this.getResourceString(R.string.key_warn_html_file_download))) {
					tracker = this.analyticsTracker;
					category = AnalyticsCategory.SETTINGS;
					event = AnalyticsEvent.SETT_DWNLD_CHECK_HTML_;
					enabled = preferences.getBoolean(key, true);
					if (enabled) {
						value = "on";
					} else {
						value = "off";
					}
					tracker.trackAction(category, event.setParameter(value));
				} else if (TextUtils.equals(key, this.getResourceString(R.string.key_wi_fi_download))) {
					tracker = this.analyticsTracker;
					category = AnalyticsCategory.SETTINGS;
					event = AnalyticsEvent.SETT_DWNLD_CHECK_WIFI_;
					enabled = preferences.getBoolean(key, true);
					if (enabled) {
						value = "on";
					} else {
						value = "off";
					}
					tracker.trackAction(category, event.setParameter(value));
				} else if (TextUtils.equals(key, this.getResourceString(R.string.key_exit_dialog))) {
					tracker = this.analyticsTracker;
					category = AnalyticsCategory.SETTINGS;
					event = AnalyticsEvent.SETT_EXIT_DIALOG_;
					enabled = preferences.getBoolean(key, true);
					if (enabled) {
						value = "on";
					} else {
						value = "off";
					}
					tracker.trackAction(category, event.setParameter(value));
				} else if (TextUtils.equals(key, this.getResourceString(R.string.key_allow_opening_external_apps))) {
					tracker = this.analyticsTracker;
					category = AnalyticsCategory.SETTINGS;
					event = AnalyticsEvent.SETT_EXT_APP_;
					String positiveValue = App.instance.getString(R.string.allow_opening_external_apps_positive_value);
					String negativeValue = App.instance.getString(R.string.allow_opening_external_apps_negative_value);
					String askAlwaysValue = App.instance.getString(R.string.allow_opening_external_apps_ask_always_value);
					String askWhenNoChooserValue = App.instance.getString(R.string.allow_opening_external_apps_ask_when_no_app_chooser_value);
					value = preferences.getString(this.getResourceString(R.string.key_allow_opening_external_apps), "");
					// Matched without case; a stored value equal to none of the four resource
					// values is reported as an empty string.
					if (positiveValue.equalsIgnoreCase(value)) {
						value = "on";
					} else if (negativeValue.equalsIgnoreCase(value)) {
						value = "off";
					} else if (askAlwaysValue.equalsIgnoreCase(value)) {
						value = "ask_always";
					} else if (askWhenNoChooserValue.equalsIgnoreCase(value)) {
						value = "ask_not_safe";
					} else {
						value = "";
					}
					tracker.trackAction(category, event.setParameter(value));
				} else if (TextUtils.equals(key, this.getResourceString(R.string.key_show_message_on_external_app))) {
					tracker = this.analyticsTracker;
					category = AnalyticsCategory.SETTINGS;
					event = AnalyticsEvent.SETT_EXT_APP_MSG_;
					enabled = preferences.getBoolean(key, true);
					if (enabled) {
						value = "on";
					} else {
						value = "off";
					}
					tracker.trackAction(category, event.setParameter(value));
				} else if (TextUtils.equals(key, this.getResourceString(R.string.key_open_last_tab))) {
					tracker = this.analyticsTracker;
					category = AnalyticsCategory.SETTINGS;
					event = AnalyticsEvent.SETT_OPEN_LAST_TAB_;
					// From here on the default for a missing value comes from a resource boolean
					// instead of true.
					enabled = preferences.getBoolean(key, this.getResources().getBoolean(R.bool.start_last_opened_tab_default_value));
					if (enabled) {
						value = "on";
					} else {
						value = "off";
					}
					tracker.trackAction(category, event.setParameter(value));
				} else if (TextUtils.equals(key, this.getResourceString(R.string.key_ask_before_download))) {
					tracker = this.analyticsTracker;
					category = AnalyticsCategory.SETTINGS;
					event = AnalyticsEvent.SETT_DWNLD_ASK_BEFORE_;
					enabled = preferences.getBoolean(key, this.getResources().getBoolean(R.bool.ask_before_download_default_value));
					if (enabled) {
						value = "on";
					} else {
						value = "off";
					}
					tracker.trackAction(category, event.setParameter(value));
				} else if (TextUtils.equals(key, this.getResourceString(R.string.key_allow_landscape_orientation))) {
					tracker = this.analyticsTracker;
					category = AnalyticsCategory.SETTINGS;
					event = AnalyticsEvent.SETT_LANDSCAPE_;
					enabled = preferences.getBoolean(key, this.getResources().getBoolean(R.bool.allow_landscape_orientation_default_value));
					if (enabled) {
						value = "on";
					} else {
						value = "off";
					}
					tracker.trackAction(category, event.setParameter(value));
				} else if (TextUtils.equals(key, this.getResourceString(R.string.key_dnt))) {
					tracker = this.analyticsTracker;
					category = AnalyticsCategory.SETTINGS;
					event = AnalyticsEvent.SETT_DO_NOT_TRACK_;
					enabled = preferences.getBoolean(key, this.getResources().getBoolean(R.bool.do_not_track_value));
					if (enabled) {
						value = "on";
					} else {
						value = "off";
					}
					tracker.trackAction(category, event.setParameter(value));
				} else if (TextUtils.equals(key, this.getResourceString(R.string.key_clear_private_data_on_exit))) {
					tracker = this.analyticsTracker;
					category = AnalyticsCategory.SETTINGS;
					event = AnalyticsEvent.SETT_CLEAR_PRIVATE_DATA_ONEXIT_;
					enabled = preferences.getBoolean(key, this.getResources().getBoolean(R.bool.clear_private_data_on_exit_value));
					if (enabled) {
						value = "on";
					} else {
						value = "off";
					}
					tracker.trackAction(category, event.setParameter(value));
				} else if (TextUtils.equals(key, this.getResourceString(R.string.key_dark_mode_theme))) {
					tracker = this.analyticsTracker;
					category = AnalyticsCategory.SETTINGS;
					event = AnalyticsEvent.DARK_MODE_;
					value = preferences.getString(this.getResourceString(R.string.key_dark_mode_theme), "");
					// Anything other than on or off, including an empty value, is reported as
					// "auto", matching the summary rule in onCreate(). The comparison here ignores case;
					// the one in onCreate() does not.
					if (value.equalsIgnoreCase(this.getResourceString(R.string.app_theme_dark_on_value))) {
						value = "on";
					} else if (value.equalsIgnoreCase(this.getResourceString(R.string.app_theme_dark_off_value))) {
						value = "off";
					} else {
						value = "auto";
					}
					tracker.trackAction(category, event.setParameter(value));
				} else if (TextUtils.equals(key, this.getResourceString(R.string.key_reload_from_cache))) {
					enabled = preferences.getBoolean(key, this.getResources().getBoolean(R.bool.reload_from_cache_default_value));
					tracker = this.analyticsTracker;
					category = AnalyticsCategory.SETTINGS;
					event = AnalyticsEvent.SETT_ADV_CACHE_;
					if (enabled) {
						value = "on";
					} else {
						value = "off";
					}
					tracker.trackAction(category, event.setParameter(value));
					// Reported first, then applied only to the current tab, unlike the third-party
					// cookie setting, which touches every open tab.
					this.webViewManager.refreshCurrentTab(new WebViewSetter(enabled));
				} else if (TextUtils.equals(key, this.getResourceString(R.string.key_default_font_size))) {
					// Not reported to analytics; a value giving 0 or less, with 0 as the fallback
					// for the stored string, skips the refresh.
					int fontSize = CommonUtils.toIntOrDefault(preferences.getString(this.getResourceString(R.string.key_default_font_size), ""), 0);
					if (fontSize > 0) {
						this.webViewManager.refreshCurrentTab(CustomWebView::applyDefaultFontSize);
					}
				} else if (TextUtils.equals(key, this.getResourceString(R.string.key_large_font_size))) {
					// Same rule as the default font size: no report, and no refresh unless the
					// parsed size is above 0.
					int fontSize = CommonUtils.toIntOrDefault(preferences.getString(this.getResourceString(R.string.key_large_font_size), ""), 0);
					if (fontSize > 0) {
						this.webViewManager.refreshCurrentTab(CustomWebView::applyLargeFontSize);
					}
				}
			} else {
				tracker = this.analyticsTracker;
				category = AnalyticsCategory.SETTINGS;
				event = AnalyticsEvent.SETT_DWNLD_USE_INTERNAL_;
				// The internal-download key is read with true as its default and reported like the
				// other switches.
				enabled = preferences.getBoolean(key, true);
				if (enabled) {
					value = "on";
				} else {
					value = "off";
				}
				tracker.trackAction(category, event.setParameter(value));
			}
		}
	}

	/**
	 * Maps every provider through nameSelector and hands the resulting String[] to onNamesFetched
	 * through ListToArrayAction. The list order is kept, so two calls over the same list line up
	 * index by index.
	 */
	public final void mapProviderNames(List<SearchProviderItem> providerList, Func1<SearchProviderItem, String> nameSelector, Action1<String[]> onNamesFetched)
	{
		Observable observable = Observable.from(providerList);
		// toList gathers every mapped name into one list emitted once on completion, so the
		// callback gets the whole array in one call rather than one name at a time.
		Observable namesObservable = observable.map(nameSelector).toList();
		ListToArrayAction subscriber = new ListToArrayAction(onNamesFetched);
		// With no scheduler this subscription runs on the caller's thread, so onNamesFetched has
		// run before mapProviderNames returns.
		namesObservable.subscribe(subscriber);
	}

	/**
	 * Used for every key comparison in onSharedPreferenceChanged and for most lookups in onCreate.
	 */
	public String getResourceString(int resId)
	{
		// When isAdded() is false, strings come from App.instance, so keys still resolve for the change
		// listener.
		return isAdded() ? getResources().getString(resId) : App.instance.getString(resId);
	}
}
