/*
 * Handles a click in the ad-block sheet. It dismisses the sheet and sets the switch icon from the
 * rules' current enabled state. It then toggles ad blocking for the active tab's host and reloads
 * that tab. The icon changes even when no tab is active or the host is empty; in those cases
 * nothing is toggled, reloaded or tracked.
 */
package app.ui.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;
import app.util.UrlUtils;

import iron.web.jalepano.browser.R;

public final class AdblockToggleListener implements View.OnClickListener {
    public final AdBlockOffSheet dialog;
    public final ImageView imageView;

    public AdblockToggleListener(AdBlockOffSheet dialog, ImageView imageView) {
        this.dialog = dialog;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Both the activated flag and the icon come from the state read before toggleDomain runs
        // below.
        imageView.setActivated(!dialog.adBlockRules.isEnabled());
        // Example: if isEnabled() returns true, the view is deactivated and gets the off icon; if
        // it returns false, the view is activated and gets the on icon.
        imageView.setImageResource(dialog.adBlockRules.isEnabled() ? R.drawable.ic_switcher_off_24dp : R.drawable.ic_switcher_on_24dp);
        if (!dialog.tabManager.isNoTabActive()) {
            String host = UrlUtils.getHost2(dialog.tabManager.currentWebView.getOriginalUrl());
            if (!TextUtils.isEmpty(host)) {
                dialog.adBlockRules.toggleDomain(host);

                // The reload and the tracking event both run only after a non-empty host has been
                // toggled.
                dialog.tabManager.currentWebView.reload();
                dialog.historyManager.trackAction(AnalyticsCategory.ADBLOCK, AnalyticsEvent.ADBLOCK_OFF_WARNING);
            }
        }
    }
}
