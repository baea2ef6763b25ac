/*
 * Lets the user pick which kinds of browsing data to clear, then runs the clearing. Dependencies
 * come from the application component in onCreate and the views are bound in onViewCreated.
 * onActivityCreated then sets the toolbar title, passes the previously saved selection to
 * ClearDataConfigApplier, wires the listeners and fills in the title texts, so the code relies on
 * that lifecycle order. Tapping a title row goes through OptionClickListener, which flips the
 * matching checkbox and re-evaluates whether the clear button is enabled. Pressing clear saves the
 * selection as JSON under a preferences key, hands it to DataCleaner, and when clearing completes
 * shows ShowDeletedToast and finishes the activity.
 */
package app.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import app.di.AppComponentImpl
import app.lanvilin.BrowsingDataSettings
import app.browser.handlers.KeyValueStore
import app.browser.handlers.PermissionManager
import app.browser.handlers.TabEventBinder
import app.ui.activity.BaseActivity
import app.util.DataCleaner
import app.util.formatWithSpan
import app.util.getColorSpan
import app.util2.applyIfNotNull
import com.google.gson.Gson
import com.web.browser.App
import iron.web.jalepano.browser.R
import javax.inject.Inject

/**
 * This class represents the screen where the user can clear all their
 * private browsing data.
 */
class ClearPrivateDataFragment : ToolbarFragment(){

  /**
   * No injector fills these fields here: onCreate assigns each one from the application component,
   * so they must not be read before onCreate.
   */
  @Inject
  internal lateinit var historyManager: TabEventBinder
  @Inject
  internal lateinit var permissionManager: PermissionManager
  @Inject
  internal lateinit var preferences: KeyValueStore
  @Inject
  internal lateinit var gson: Gson

  private lateinit var historyCheck: CheckBox
  private lateinit var historyTitle: TextView
  private lateinit var permissionsCheck: CheckBox
  private lateinit var permissionsTitle: TextView
  private lateinit var downloadsCheck: CheckBox
  private lateinit var downloadsTitle: TextView
  private lateinit var cookiesCheck: CheckBox
  private lateinit var cookiesTitle: TextView
  private lateinit var formsCheck: CheckBox
  private lateinit var formsTitle: TextView
  private lateinit var storageCheck: CheckBox
  private lateinit var storageTitle: TextView
  private lateinit var tabsCheck: CheckBox
  private lateinit var tabsTitle: TextView
  private lateinit var passwordTitle: TextView
  private lateinit var passwordCheck: CheckBox
  private lateinit var cacheTitle: TextView
  private lateinit var cacheCheck: CheckBox
  private lateinit var cancelBtn: View
  private lateinit var clearBtn: View
  /**
   * Created with the fragment and reused for every press of the clear button.
   */
  private val dataClearer: DataCleaner = DataCleaner()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
      // The cast throws ClassCastException if the application component is not an
      // AppComponentImpl.
      val entryPoint = (App.instance.component as AppComponentImpl)
    historyManager = entryPoint.filterList.get()
    permissionManager = entryPoint.tabHistory.get()
    preferences = entryPoint.repository.get()
    gson = entryPoint.gson.get()
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // The layout is inflated without a parent, so the returned root is not attached to container
    // here; the fragment manager adds it.
    return inflater.inflate(R.layout.fragment_clear_provate_data, null)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Each !! throws NullPointerException if the layout lacks that id, so renaming an id in the
    // layout must be mirrored here. Every later method assumes these lateinit fields are already
    // set.
    historyCheck = view.findViewById<CheckBox>(R.id.clearDataHistoryCheck)!!
    historyTitle = view.findViewById<TextView>(R.id.clearDataHistoryTitle)!!
    permissionsCheck = view.findViewById<CheckBox>(R.id.clearDataPermissionsCheck)!!
    permissionsTitle = view.findViewById<TextView>(R.id.clearDataPermissionsTitle)!!
    downloadsCheck = view.findViewById<CheckBox>(R.id.clearDataDownloadsCheck)!!
    downloadsTitle = view.findViewById<TextView>(R.id.clearDataDownloadsTitle)!!
    cookiesCheck = view.findViewById<CheckBox>(R.id.clearDataCookiesCheck)!!
    cookiesTitle = view.findViewById<TextView>(R.id.clearDataCookiesTitle)!!
    formsCheck = view.findViewById<CheckBox>(R.id.clearDataFormsCheck)!!
    formsTitle = view.findViewById<TextView>(R.id.clearDataFormsTitle)!!
    storageCheck = view.findViewById<CheckBox>(R.id.clearDataStorageCheck)!!
    storageTitle = view.findViewById<TextView>(R.id.clearDataStorageTitle)!!
    tabsCheck = view.findViewById<CheckBox>(R.id.clearDataTabsCheck)!!
    tabsTitle = view.findViewById<TextView>(R.id.clearDataTabsTitle)!!
    passwordTitle = view.findViewById<TextView>(R.id.clearDataPasswordTitle)!!
    passwordCheck = view.findViewById<CheckBox>(R.id.clearDataPasswordCheck)!!
    cacheTitle = view.findViewById<TextView>(R.id.clearDataCacheTitle)!!
    cacheCheck = view.findViewById<CheckBox>(R.id.clearDataCacheCheck)!!
    cancelBtn = view.findViewById<View>(R.id.clearDataCancelBtn)!!
    clearBtn = view.findViewById<View>(R.id.clearDataClearBtn)!!
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    // This runs after onViewCreated, so every view field used below is already bound.
    super.onActivityCreated(savedInstanceState)
    (activity as BaseActivity).supportActionBar?.title = getString(R.string.clear_private_data)
      // The stored value is the JSON that the clear button writes under this same key, so it is
      // null until the first clear. It is handed, together with this fragment, to
      // ClearDataConfigApplier before the button state is computed at the end.
      preferences
          .getString("key_clear_data_config", null)
          .applyIfNotNull(ClearDataConfigApplier(this))
    cancelBtn.setOnClickListener( OptionClickListener(
        OPT_CANCEL, this))
    historyTitle.setOnClickListener( OptionClickListener(
        OPT_HISTORY, this ))

    // Each title is a heading string formatted with a grey-coloured description. The heading and
    // description resources must match the row each title is assigned to below.
    val titleOne = getString(R.string.browsing_history_formatted).formatWithSpan(getColorSpan(
        getString(R.string.clear_history_and_auto_completions),
        R.color.grey_light
    ))
    val titleTwo = getString(R.string.site_settings).formatWithSpan(getColorSpan(
        getString(R.string.clear_permissions),
        R.color.grey_light
    ))
    val titleThree = getString(R.string.download_history).formatWithSpan(getColorSpan(
        getString(R.string.clear_download_history),
        R.color.grey_light
    ))
    val titleFour = getString(R.string.cache).formatWithSpan(getColorSpan(
        getString(R.string.delete_cached_files),
        R.color.grey_light
    ))
    val titleFive = getString(R.string.cookies_and_sites_data).formatWithSpan(getColorSpan(
        getString(R.string.clear_websites_data),
        R.color.grey_light
    ))
    val titleSix = getString(R.string.web_forms_data).formatWithSpan(getColorSpan(
        getString(R.string.clear_auto_fill),
        R.color.grey_light
    ))
    val titleSeven = getString(R.string.web_storage).formatWithSpan(getColorSpan(
        getString(R.string.delete_storage),
        R.color.grey_light
    ))
    val titleNine = getString(R.string.close_all_opened_tabs).formatWithSpan(getColorSpan(
        getString(R.string.close_all_tabs),
        R.color.grey_light
    ))
    val titleTen = getString(R.string.passwords_saved).formatWithSpan(getColorSpan(
        getString(R.string.delete_passwords),
        R.color.grey_light
    ))
    // Clicks on a title row, not only on its checkbox, toggle that option through
    // OptionClickListener with the row's code.
    historyTitle.text = titleOne
    permissionsTitle.setOnClickListener( OptionClickListener(
        OPT_PERMISSIONS, this))
    permissionsTitle.text = titleTwo
    downloadsTitle.setOnClickListener( OptionClickListener(
        OPT_DOWNLOADS, this ))
    downloadsTitle.text = titleThree
    cacheTitle.setOnClickListener( OptionClickListener(
        OPT_CACHE, this))
    cacheTitle.text = titleFour
    cookiesTitle.setOnClickListener( OptionClickListener(
        OPT_COOKIES, this))
    cookiesTitle.text = titleFive
    formsTitle.setOnClickListener( OptionClickListener(
        OPT_FORMS, this))
    formsTitle.text = titleSix
    storageTitle.setOnClickListener( OptionClickListener(
        OPT_STORAGE, this))
    storageTitle.text = titleSeven
    tabsTitle.setOnClickListener( OptionClickListener(
        OPT_TABS, this))
    tabsTitle.text = titleNine

    passwordTitle.setOnClickListener( OptionClickListener(
        OPT_PASSWORD_DATA, this))
    passwordTitle.text = titleTen


    clearBtn.setOnClickListener(object: View.OnClickListener {
      override fun onClick(view: View) {
        // The third argument is always true, whatever the checkboxes hold. The other arguments are
        // positional in the order of BrowsingDataSettings, so reordering them changes which
        // setting each checkbox feeds.
        val clearConfig =
                BrowsingDataSettings(historyCheck.isChecked,
                    permissionsCheck.isChecked,
                    true,
                    downloadsCheck.isChecked,
                    cookiesCheck.isChecked,
                    formsCheck.isChecked,
                    storageCheck.isChecked,
                    passwordCheck.isChecked, cacheCheck.isChecked, tabsCheck.isChecked)
          // The selection is saved before clearing starts, so it is kept for the next visit even
          // if clearing does not finish.
          preferences.putString("key_clear_data_config",
          gson.toJson(clearConfig)
        )
       // The trailing lambda is the completion callback passed to clearBrowsingData. It uses the
       // current activity, which is null once the fragment is detached; in that case finish is
       // skipped.
       dataClearer.clearBrowsingData(
          historyManager,
          permissionManager,
          clearConfig
        ) {
          activity
              .applyIfNotNull(ShowDeletedToast)
          activity?.finish()
        }
      }

    })
    // Called last so the button's enabled state reflects the checkboxes as they stand after the
    // saved-configuration step above.
    updateClearButton()
  }

    /**
     * The clear button is enabled only when at least one of the nine options is checked. For
     * example, all boxes unchecked gives false and disables the button, while only the cache box
     * checked enables it.
     */
    fun updateClearButton() {
        val data = historyCheck.isChecked
        val perms = permissionsCheck.isChecked
        val dwnlds = downloadsCheck.isChecked
        val cookies = cookiesCheck.isChecked
        val forms = formsCheck.isChecked
        val str = storageCheck.isChecked
        val pwds = passwordCheck.isChecked
        val cache = cacheCheck.isChecked
        val tabs = tabsCheck.isChecked
        clearBtn.isEnabled = data || perms || dwnlds || cookies || forms || str || pwds || cache || tabs
    }

    /**
     * These getters give OptionClickListener access to the checkboxes. Calling any of them before
     * onViewCreated throws UninitializedPropertyAccessException.
     */
    fun getHistoryCheck() : CheckBox {
        return historyCheck
    }

    fun getPermissionsCheck() : CheckBox {
        return permissionsCheck
    }
    fun getDownloadsCheck() : CheckBox {
        return downloadsCheck
    }
    fun getCookiesCheck() : CheckBox {
        return cookiesCheck
    }
    fun getFormsCheck() : CheckBox {
        return formsCheck
    }
    fun getStorageCheck() : CheckBox {
        return storageCheck
    }
    fun getPasswordCheck() : CheckBox {
        return passwordCheck
    }
    fun getCacheCheck() : CheckBox {
        return cacheCheck
    }
    fun getTabsCheck(): CheckBox {
        return tabsCheck
    }


  /**
   * One listener class serves every row. The option code chosen at construction picks the branch,
   * and the fragment reference reaches the fragment's checkboxes and activity.
   */
  private class OptionClickListener(
    private val option: Int,
    private val fragment: ClearPrivateDataFragment
  ) : View.OnClickListener {
    override fun onClick(view: View) {
      when (option) {
        OPT_HISTORY -> {
            // Each toggle branch inverts its checkbox and then calls updateClearButton, which
            // keeps the button state in step with title-row clicks.
            fragment.getHistoryCheck().isChecked = !fragment.getHistoryCheck().isChecked
          fragment.updateClearButton()
        }
        OPT_PERMISSIONS -> {
            fragment.getPermissionsCheck().isChecked = !fragment.getPermissionsCheck().isChecked
          fragment.updateClearButton()
        }
        OPT_DOWNLOADS -> {
            fragment.getDownloadsCheck().isChecked = !fragment.getDownloadsCheck().isChecked
          fragment.updateClearButton()
        }
        OPT_PASSWORD_DATA -> {
            fragment.getPasswordCheck().isChecked = !fragment.getPasswordCheck().isChecked
          fragment.updateClearButton()
        }
        OPT_CACHE -> {
            fragment.getCacheCheck().isChecked = !fragment.getCacheCheck().isChecked
          fragment.updateClearButton()
        }
        OPT_COOKIES -> {
            fragment.getCookiesCheck().isChecked = !fragment.getCookiesCheck().isChecked
          fragment.updateClearButton()
        }
        OPT_FORMS -> {
            fragment.getFormsCheck().isChecked = !fragment.getFormsCheck().isChecked
          fragment.updateClearButton()
        }
        OPT_STORAGE -> {
            fragment.getStorageCheck().isChecked = !fragment.getStorageCheck().isChecked
          fragment.updateClearButton()
        }
        OPT_TABS -> {
            fragment.getTabsCheck().isChecked = !fragment.getTabsCheck().isChecked
          fragment.updateClearButton()
        }
        // Cancel finishes the hosting activity without saving or clearing anything. A code with no
        // matching branch does nothing.
        OPT_CANCEL -> fragment.getActivity()?.finish()

      }

    }
  }

  /**
   * Only the identity of these codes matters to the when in OptionClickListener. They must stay
   * distinct, because a duplicate value would send two rows into the same first matching branch.
   */
  companion object {
    private const val OPT_HISTORY = 2
    private const val OPT_PERMISSIONS = 3
    private const val OPT_DOWNLOADS = 4
    private const val OPT_COOKIES = 6
    private const val OPT_FORMS = 7
    private const val OPT_STORAGE = 8
    private const val OPT_TABS = 9
    private const val OPT_PASSWORD_DATA = 0
    private const val OPT_CACHE = 5
    private const val OPT_CANCEL = 1
  }
}
