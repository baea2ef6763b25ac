/*
 * Opens the ad-block rules screen when its preference is tapped, after logging a settings action
 * through the fragment's analytics tracker. It borrows both the tracker and the hosting activity
 * from the fragment passed in at construction.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;

import androidx.preference.Preference;

import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import com.web.browser.ui.activity.AdBlockRuleSettingsActivity;

import kotlin.jvm.internal.Intrinsics;

public final class AdBlockRulesClickListener implements Preference.OnPreferenceClickListener {


    @Override
    public final boolean onPreferenceClick(Preference preference) {
        AdBlockSettingsFragment adBlockSettingsFragment = this.settingsFragment;
        adBlockSettingsFragment.analyticsTracker.trackAction(AnalyticsCategory.SETTINGS, AnalyticsEvent.SETT_ADBLOCK_RULES);
        Context context = adBlockSettingsFragment.getActivity();
        // Throws if the fragment is detached, because getActivity then returns null; the analytics
        // event has already been sent by this point.
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intent intent = new Intent(context, AdBlockRuleSettingsActivity.class);
        context.startActivity(intent);
        // Returning true marks the click as handled.
        return true;
    }

    public AdBlockRulesClickListener(AdBlockSettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    public final AdBlockSettingsFragment settingsFragment;
}
