/*
 * A base fragment that registers for options-menu callbacks and logs its creation and destruction
 * under the LIFECYCLE tag. Once its view exists, it makes the activity's tool_bar the support
 * action bar with an up arrow, and routes that arrow to the activity's back handling.
 */
package app.settings

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import app.log.Logger2
import app.ui.activity.BaseActivity
import iron.web.jalepano.browser.R

open class ToolbarFragment : Fragment() {
    var toolbar: Toolbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onOptionsItemSelected is never delivered to this fragment, so the up
        // arrow would do nothing.
        setHasOptionsMenu(true)
        Logger2.debugWithVerbosity("Create fragment: ${javaClass.simpleName}", "LIFECYCLE", Logger2.LogVerbosity.DEFAULT)
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger2.debugWithVerbosity("Destroy fragment: ${javaClass.simpleName}", "LIFECYCLE", Logger2.LogVerbosity.DEFAULT)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                activity?.onBackPressed()
                return true
            }
        }
        // Returning false lets the activity or other fragments handle items other than home.
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The toolbar is looked up in the host activity, not in this fragment's view. If no
        // tool_bar exists, nothing is set up; otherwise the host must be a BaseActivity for the
        // casts below.
        val toolbar = activity?.findViewById(R.id.tool_bar) as Toolbar?
        toolbar?.apply {
            (activity as BaseActivity).delegate.setSupportActionBar(this)
            (activity as BaseActivity).supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
    }
}
