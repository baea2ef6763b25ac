/*
 * Shows the data-deleted toast; the cast throws ClassCastException when the activity is not a
 * BaseActivity.
 */
package app.settings

import androidx.fragment.app.FragmentActivity
import app.browser.util.BrowserUtils
import app.ui.activity.BaseActivity
import iron.web.jalepano.browser.R

internal object ShowDeletedToast : (FragmentActivity) -> Unit {
  override fun invoke(p1: FragmentActivity) {
    p1 as BaseActivity
    BrowserUtils.showToast(p1.getString(R.string.browsing_history_and_related_data_deleted), 1)
  }
}
