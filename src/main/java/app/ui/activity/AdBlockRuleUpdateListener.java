package app.ui.activity;

import android.view.View;

import com.web.browser.ui.activity.AdBlockRuleSettingsActivity;
import com.web.browser.ui.models.AdBlockRuleSettingsItem;

import app.ui.adapter.ItemActionListener;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

public final class AdBlockRuleUpdateListener<T> implements ItemActionListener
{
    public final AdBlockRuleSettingsActivity activity;

    public AdBlockRuleUpdateListener(final AdBlockRuleSettingsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemAction(final View view, final Object o)
    {
        final AdBlockRuleSettingsItem dataItem = (AdBlockRuleSettingsItem) o;
        // The update runs only when the item's count is exactly 2 and a bulk update is not in
        // progress; in any other case the action is ignored without feedback.
        if (dataItem.count == 2 && !activity.getAdBlocker().isUpdatingAll())
        {
            // The event parameter is the item id with "_update" appended, so an id of "abc" gives
            // "abc_update".
            activity.eventTracker.trackAction(AnalyticsCategory.ADBLOCK,
                                              AnalyticsEvent.SETT_ADBLOCK_LIST_
                                                      .setParameter(dataItem.id +
                                                                    "_update"));
            activity.getAdBlocker().updateInstance(dataItem.id);
        }
    }
}
