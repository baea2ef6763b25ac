/*
 * Settings screen for ad blocking. bindPreferences fills the inherited collaborators and the two
 * injected ad-block fields from the app-wide component. onCreate wires the enable switch to
 * AdBlockToggleListener and the rules entry to AdBlockRulesClickListener.
 * onSharedPreferenceChanged reports each of four toggles to analytics as "on" or "off". The
 * listeners read adBlocker, adBlockUpdater and analyticsTracker back from this fragment and depend
 * on those fields being set.
 */
package app.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreferenceCompat;

import app.browser.handlers.BlackListStore;
import app.browser.handlers.Dismissable;
import app.data.EngineProvider;
import app.di.AppComponentImpl;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import com.web.browser.App;

import iron.web.jalepano.browser.R;

import javax.inject.Inject;

public class AdBlockSettingsFragment extends SettingsFragment {
    /**
     * Ad-block store whose enabled flag AdBlockToggleListener reads and changes.
     */
    @Inject public BlackListStore adBlocker;
    /**
     * AdBlockToggleListener casts this to AdBlockUpdater2, so the bound object must be of that
     * type.
     */
    @Inject public Dismissable adBlockUpdater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The enable switch is looked up inside the ad-block category rather than on the whole
        // screen; a missing category or key makes findPreference return null and this line fails.
        PreferenceCategory adBlockCategory = (PreferenceCategory) getPreferenceScreen().findPreference(getResources().getString(R.string.key_adblock));
        SwitchPreferenceCompat result = (SwitchPreferenceCompat) adBlockCategory.findPreference(getResources().getString(R.string.key_enable_adblock));
        result.setOnPreferenceChangeListener(new AdBlockToggleListener(this));
        findPreference(getString(R.string.key_adBlock_rules)).setOnPreferenceClickListener(new AdBlockRulesClickListener(this));

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // super runs first so the base fragment handles the change before the ad-block keys are
        // checked.
        super.onSharedPreferenceChanged(sharedPreferences, key);
        if (TextUtils.equals(key, getResourceString(R.string.key_enable_adblock))) {
            // A missing value defaults to true, so a key that was never stored is reported as
            // "on".
            boolean status = sharedPreferences.getBoolean(key, true);
            analyticsTracker.trackAction(AnalyticsCategory.SETTINGS,
                    AnalyticsEvent.SETT_ADBLOCK_.setParameter(status ? "on" : "off"));
        } else if (TextUtils.equals(key, getResourceString(R.string.key_update_on_wi_fi_only))) {
            boolean status = sharedPreferences.getBoolean(key, true);
            analyticsTracker.trackAction(AnalyticsCategory.SETTINGS,
                    AnalyticsEvent.SETT_ADBLOCK_WIFI_.setParameter(status ? "on" : "off"));
        } else if (TextUtils.equals(key, getResourceString(R.string.key_notify_on_update))) {
            boolean status = sharedPreferences.getBoolean(key, true);
            analyticsTracker.trackAction(AnalyticsCategory.SETTINGS,
                    AnalyticsEvent.SETT_ADBLOCK_NOTIFY_UPDATE_.setParameter(status ? "on" : "off"));
        } else if (TextUtils.equals(key, getResourceString(R.string.key_block_entire_pages))) {
            // Unlike the other three toggles, the fallback here comes from a boolean resource
            // rather than a literal true.
            boolean status = sharedPreferences.getBoolean(key,
                    getResources().getBoolean(R.bool.block_entire_pages_default_value));
            analyticsTracker.trackAction(AnalyticsCategory.SETTINGS,
                    AnalyticsEvent.SETT_ADBLOCK_BLOCK_PAGES_.setParameter(status ? "on" : "off"));
        }
    }

    @Override
    public void bindPreferences() {
        // Fields are paired with component providers by type, not by matching names, so keep each
        // pairing as written when editing.
        AppComponentImpl component = (AppComponentImpl) App.instance.component;
        providerRepository = component.bookmarkRepository.get();
        appPreferences = component.database.get();
        browserController = component.sharedPrefs.get();
        navigator = component.filterList.get();
        component.tabHistory.get();
        fileSaver = component.userAgentProvider.get();
        analyticsTracker = component.dataSource.get();
        // dialogFactory comes from a static factory over the storage module rather than from a
        // provider.
        dialogFactory = EngineProvider.provideEngine(component.storageModule);
        webViewManager = component.historyRepository.get();
        preferenceReader = component.repository.get();
        adBlocker = component.downloadManager.get();
        adBlockUpdater = component.webViewManager.get();

    }


}
