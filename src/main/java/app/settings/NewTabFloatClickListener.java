/*
 * Handler for the floating new-tab button. It finishes the tabs activity with RESULT_OK and a
 * "new_tab" extra, then logs the click.
 */
package app.settings;

import android.content.Intent;
import android.view.View;

import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;

public final class NewTabFloatClickListener implements View.OnClickListener {
    public NewTabFloatClickListener(TabsFragment tabsFragment) {
        this.tabsFragment = tabsFragment;
    }

    @Override
    public final void onClick(View view) {
        TabsFragment tabsFragment = this.tabsFragment;
        Intent data = new Intent();
        data.putExtra("new_tab", 1);
        tabsFragment.getActivity().setResult(-1, data);
        tabsFragment.getActivity().finish();
        // Analytics is sent after finish(), which only schedules the activity's end, so the
        // fragment's tracker is still reachable here.
        tabsFragment.analytics.trackAction(AnalyticsCategory.TABS, AnalyticsEvent.NEW_TAB_FLOAT);
    }
    public final TabsFragment tabsFragment;
}
