/*
 * Opens the details of an ad-block rule entry when its item action fires, by starting an
 * AdBlockRuleDetailsCoroutine tied to the settings activity.
 */
package app.ui.activity;

import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import com.web.browser.ui.activity.AdBlockRuleSettingsActivity;
import com.web.browser.ui.models.AdBlockRuleSettingsItem;

import app.ui.adapter.ItemActionListener;

public final class AdBlockItemClickListener<T> implements ItemActionListener
{
    public final AdBlockRuleSettingsActivity activity;

    public AdBlockItemClickListener(final AdBlockRuleSettingsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemAction(final View view, final Object o)
    {
        // The adapter must pass an AdBlockRuleSettingsItem; any other type throws
        // ClassCastException here.
        final AdBlockRuleSettingsItem dataItem = (AdBlockRuleSettingsItem) o;
        final ComponentActivity owner = activity;
        // Reuses the lifecycle's coroutine scope, creating and registering it on first use.
        LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(owner);
        // The coroutine gets this listener for access to the activity; since the scope belongs to
        // the lifecycle, the work is cancelled once the activity is destroyed.
        new AdBlockRuleDetailsCoroutine(this, dataItem).launch(scope);
    }
}
