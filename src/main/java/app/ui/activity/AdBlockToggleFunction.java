/*
 * Toggles an ad-block rule list when the user taps its row in the rule settings screen. It flips
 * the item's enabled flag, redraws that row, records an analytics action and then activates or
 * deletes the list in the activity's ad blocker.
 */
package app.ui.activity;

import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

import com.web.browser.ui.activity.AdBlockRuleSettingsActivity;
import com.web.browser.ui.models.AdBlockRuleSettingsItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class AdBlockToggleFunction extends Lambda<Unit> implements Function1<AdBlockRuleSettingsItem, Unit> {
    public final AdBlockRuleSettingsActivity activity;

    public AdBlockToggleFunction(AdBlockRuleSettingsActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public Unit invoke(AdBlockRuleSettingsItem adBlockRuleSettingsItem) {
        // Only items whose count is 2 can be toggled, and only while the ad blocker is not
        // updating all lists; any other tap is ignored and still returns Unit.
        if (adBlockRuleSettingsItem.count == 2 && !activity.getAdBlocker().isUpdatingAll()) {
            adBlockRuleSettingsItem.enabled = !adBlockRuleSettingsItem.enabled;
            // The row is redrawn before the ad blocker is called, so the switch shows the new
            // state at once; indexOf finds the row by the item instance.
            AdBlockRuleSettingsActivity.getRulesAdapter(activity).notifyItemChanged(AdBlockRuleSettingsActivity.getRulesAdapter(activity).items.indexOf(adBlockRuleSettingsItem));
            if (adBlockRuleSettingsItem.enabled) {
                // The event parameter is the list id with "_on" or "_off" appended, for example
                // "abc_on" for an id of "abc".
                activity.eventTracker.trackAction(AnalyticsCategory.ADBLOCK, AnalyticsEvent.SETT_ADBLOCK_LIST_.setParameter(adBlockRuleSettingsItem.id + "_on"));
                activity.getAdBlocker().activateInstance(adBlockRuleSettingsItem.id);
            } else {
                activity.eventTracker.trackAction(AnalyticsCategory.ADBLOCK, AnalyticsEvent.SETT_ADBLOCK_LIST_.setParameter(adBlockRuleSettingsItem.id + "_off"));
                activity.getAdBlocker().deleteInstance(adBlockRuleSettingsItem.id);
            }
        }
        return Unit.INSTANCE;
    }
}
