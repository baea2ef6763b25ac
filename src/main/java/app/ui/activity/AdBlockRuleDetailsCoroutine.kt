/*
 * Reads an ad-block rule's last-update label off the main thread, then shows
 * AdBlockRuleDetailsDialog with the rule and that label as arguments. The dialog's onUpdate
 * callback, RuleDetailsDismissAction, dismisses the dialog and in one case also records an
 * analytics event and removes the rule from the ad blocker. launch starts run in a scope supplied
 * by the caller, which must resume on the main thread because run ends by showing a fragment.
 */
package app.ui.activity

import android.os.Bundle
import app.browser.handlers.SimpleDialogPresenter
import app.ui.dialog.AdBlockRuleDetailsDialog
import app.util.AnalyticsCategory
import app.util.AnalyticsEvent
import app.util.TimeUtils
import com.web.browser.ui.models.AdBlockRuleSettingsItem
import iron.web.jalepano.browser.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AdBlockRuleDetailsCoroutine(
    private val owner: AdBlockItemClickListener<*>,
    private val item: AdBlockRuleSettingsItem
) {

    /** Starts run() in the given scope (the activity's lifecycle scope). */
    fun launch(scope: CoroutineScope): Job = scope.launch { run() }

    suspend fun run() {
        val activity = owner.activity

        // A null id skips the storage read and shows the unknown label.
        val date = if (item.id == null) {
            activity.getString(R.string.unknown)
        } else {
            // A stored timestamp of 0 means no known update time and also maps to the unknown
            // label.
            withContext(Dispatchers.IO) {
                val ts = activity.adBlocker.getTimestamp(item.id!!)
                if (ts != 0L) TimeUtils.buildUpdatedTimeLabel(ts) else activity.getString(R.string.unknown)
            }
        }

        val dialogFactory = activity.dialogFactory as SimpleDialogPresenter
        val args = Bundle().apply {
            putParcelable("item", item)
            putString("date", date)
        }

        val dialog = AdBlockRuleDetailsDialog().apply {
            arguments = args
            // The action keeps both the dialog and this object so it can still reach
            // owner.activity and item after run has returned.
            onUpdate = RuleDetailsDismissAction(this, this@AdBlockRuleDetailsCoroutine)
        }

        dialog.show(activity.supportFragmentManager, "AdBlockRuleDetailsDialog")
    }

    class RuleDetailsDismissAction(
        private val dialog: AdBlockRuleDetailsDialog,
        private val coroutine: AdBlockRuleDetailsCoroutine
    ) : Function0<Unit> {
        override fun invoke() {
            dialog.dismiss()
            val activity = coroutine.owner.activity
            // The event and removal happen only when count is exactly 2 and the ad blocker reports
            // no pending updates; otherwise invoke only dismisses. Example: count 2 with id x
            // sends parameter x_update, then removes entry x.
            if (coroutine.item.count == 2 && !activity.adBlocker.hasUpdates()) {
                val event = AnalyticsEvent.SETT_ADBLOCK_LIST_.setParameter("${coroutine.item.id}_update")
                activity.eventTracker.trackAction(AnalyticsCategory.ADBLOCK, event)
                activity.adBlocker.removeEntry(coroutine.item.id)
            }
        }
    }
}
