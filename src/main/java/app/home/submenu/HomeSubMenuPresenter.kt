/*
 * Builds the home screen's popup menu and carries out its actions. load hands off to
 * createListItems, which fills one PopupMenuConfig with three NavClickListener instances for back,
 * forward and reload, a Binding for the bookmark button, and an item click listener that sends
 * each tapped LabeledItem to onItemSelected. onItemSelected switches on the item's MenuItemType to
 * open a screen, act on the current tab's web view through tabsManager, pin a shortcut or exit.
 * The injected fields are lateinit, so injection must finish before load or any menu action runs.
 */
package app.home.submenu

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Build
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView

import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat

import app.ui.activity.ExitConfirmListener
import app.ui.adapter.ItemActionListener
import app.ui.adapter.MenuAdapter.MenuItemType as Type
import app.ui.dialog.ExitDialog
import app.storage.db.AppDataStore
import app.storage.db.PermissionType
import app.browser.handlers.EventTracker
import app.browser.handlers.SearchProviders
import app.browser.handlers.TabsApi
import app.browser.handlers.DialogFactory
import app.browser.handlers.FavSiteStore
import app.browser.handlers.TabManager
import app.browser.handlers.AppPrefs
import app.browser.util.BrowserUtils
import app.common.CommonUtils
import app.util.openDefaultAppsSettings
import app.util.FileUtils
import app.util.AnalyticsEvent
import app.util.AnalyticsCategory
import app.util.UrlUtils
import app.util2.AppUtils
import app.util.TimeUtils
import app.log.Logger2
import app.model.LabeledItem
import app.model.DataSource
import app.model.Bookmark
import app.model.BookmarkItem

import com.web.browser.App
import com.web.browser.ui.activity.BookmarksActivity
import com.web.browser.ui.activity.ClearPrivateDataActivity
import com.web.browser.ui.activity.DownloadsActivity
import com.web.browser.ui.activity.HistoryActivity
import com.web.browser.ui.activity.HomeActivity
import com.web.browser.ui.activity.ReportActivity
import com.web.browser.ui.activity.SettingsActivity
import com.web.browser.ui.widgets.AddressSearchViewContainer

import iron.web.jalepano.browser.R

import java.util.UUID

import javax.inject.Inject

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

/**
 * Supplies the home popup menu: back, forward and reload buttons, a bookmark toggle, and the list
 * items, whose taps are sent to onItemSelected. Subclasses build the items (DataSource.cancel)
 * and may override onItemSelected.
 */
abstract class HomeSubMenuPresenter : DataSource<LabeledItem<Type>> {

    @JvmField
    var resultObserver: Action1<List<LabeledItem<Type>>>? = null
    /**
     * All injected fields are lateinit, so reading any of them before injection throws
     * UninitializedPropertyAccessException rather than returning null.
     */
    @Inject
    lateinit var homePageManager: FavSiteStore
    @Inject
    lateinit var tabsManager: TabManager
    @Inject
    lateinit var sessionManager: TabsApi
    @Inject
    lateinit var analytics: EventTracker
    @Inject
    lateinit var preferences: AppPrefs
    @Inject
    lateinit var dialogManager: DialogFactory
    @Inject
    lateinit var dbStorage: AppDataStore
    @Inject
    lateinit var bookmarkManager: SearchProviders

    /**
     * Each call builds a new menu presenter whose listeners are bound to the given activity.
     * Nothing is cached between calls.
     */
    override fun load(homeActivity: HomeActivity): PopupMenuPresenter<List<LabeledItem<Type>>> = createListItems(homeActivity)

    /**
     * Replaces any earlier observer, and passing null clears it.
     */
    override fun setListener(resultObserver: Action1<List<LabeledItem<Type>>>?) {
        this.resultObserver = resultObserver
    }

    /**
     * Each of these helpers appends one item to the end of the list, so the order of calls sets
     * the menu order. Labels come from the application resources through App.instance, so no
     * activity context is needed.
     */
    fun addHistoryItem(items: MutableList<LabeledItem<Type>>) {
        items.add(LabeledItem(App.instance.resources.getString(R.string.history), Type.HISTORY))
    }

    fun addDownloadsItem(items: MutableList<LabeledItem<Type>>) {
        items.add(LabeledItem(App.instance.resources.getString(R.string.downloads), Type.DOWNLOADS))
    }

    fun addBookmarksItem(items: MutableList<LabeledItem<Type>>) {
        items.add(LabeledItem(App.instance.resources.getString(R.string.bookmarks), Type.BOOKMARKS))
    }

    /**
     * One listener serves all three navigation buttons. index must be BACK, FORWARD or REFRESH,
     * and result is the menu that is dismissed after the action.
     */
    class NavClickListener(private val index: Int, private val presenter: HomeSubMenuPresenter, private val result: PopupMenuPresenter<*>) : View.OnClickListener {

        override fun onClick(view: View) {
            when (this.index) {
                BACK -> {
                    // Navigation runs only when a tab is active and has a web view. The lowercase
                    // event name is recorded on the web view before goBack. The menu is dismissed
                    // and the event tracked even when nothing was navigated.
                    if (!presenter.tabsManager.isNoTabActive && presenter.tabsManager.currentWebView != null) {
                        presenter.tabsManager.currentWebView.setActionIfEmpty(AnalyticsEvent.NAVIGATE_BACK.nameWithLowCase())
                        presenter.tabsManager.currentWebView.goBack()
                    }
                    result.dismiss()
                    presenter.analytics.trackAction(AnalyticsCategory.MAIN_MENU, AnalyticsEvent.NAVIGATE_BACK)
                }
                FORWARD -> {
                    // Same checks and order as the back button, with the forward event and
                    // goForward.
                    if (!presenter.tabsManager.isNoTabActive && presenter.tabsManager.currentWebView != null) {
                        presenter.tabsManager.currentWebView.setActionIfEmpty(AnalyticsEvent.NAVIGATE_FORW.nameWithLowCase())
                        presenter.tabsManager.currentWebView.goForward()
                    }
                    result.dismiss()
                    presenter.analytics.trackAction(AnalyticsCategory.MAIN_MENU, AnalyticsEvent.NAVIGATE_FORW)
                }
                REFRESH -> {
                    // Unlike back and forward, reload is tracked before the page action runs. This
                    // branch tests only isNoTabActive before using currentWebView.
                    presenter.analytics.trackAction(AnalyticsCategory.MAIN_MENU, AnalyticsEvent.RELOAD)
                    if (!presenter.tabsManager.isNoTabActive) {
                        presenter.tabsManager.currentWebView.setActionIfEmpty(AnalyticsEvent.RELOAD.nameWithLowCase())
                        presenter.tabsManager.currentWebView.reloadPage()
                    }
                    result.dismiss()
                }
                else -> throw NullPointerException()
            }
        }

        /**
         * These values are the indexes createListItems passes in, one per navigation button.
         */
        companion object {
            const val BACK = 0
            const val FORWARD = 1
            const val REFRESH = 2
        }
    }

    /**
     * The bookmark button of the navigation row: adds the current page as a bookmark, or deletes
     * the bookmark the row holds. binding is the menu source whose adapter shows the row.
     */
    class Binding(@JvmField val presenter: HomeSubMenuPresenter, @JvmField val binding: PopupMenuConfig, private val result: PopupMenuPresenter<*>) : ItemActionListener<BookmarkItem<*>> {

        /**
         * A row with no bookmark means the current page is not saved, so a tap adds it. A row that
         * holds a bookmark is deleted instead.
         */
        override fun onItemAction(parent: View?, bookmarkItem: BookmarkItem<*>) {
            val tabsManager = presenter.tabsManager
            if (bookmarkItem.bookmark == null) {
                val title: String?
                val url = tabsManager.currentWebView.url

                // A bookmark is saved only when isCurrentLoaded is false and the URL passes
                // isValidUrl. Otherwise a toast is shown and nothing is stored.
                if (!tabsManager.isCurrentLoaded && UrlUtils.isValidUrl(url)) {
                    // The title falls back to the URL when the page title is empty. For example, a
                    // page at a valid URL with no title is saved with that URL as its title.
                    if (TextUtils.isEmpty(tabsManager.currentWebView.title)) {
                        title = tabsManager.currentWebView.url
                    } else {
                        title = tabsManager.currentWebView.title
                    }
                    // The creation time comes from TimeUtils.currentGmtMillis.
                    val bookmark = Bookmark(title, url, TimeUtils.currentGmtMillis())

                    // The insert result is delivered on the main thread, filtered by
                    // BookmarkPresenceFilter and mapped by ToBookmarkListFunc. It then reaches
                    // BookmarkAddedAction, which gets this Binding and the tapped row.
                    presenter.dbStorage.insertBookmark(bookmark).observeOn(AndroidSchedulers.mainThread()).filter(BookmarkPresenceFilter.INSTANCE).map(ToBookmarkListFunc.INSTANCE).subscribe(BookmarkAddedAction<Any>(this, bookmarkItem))
                } else {
                    BrowserUtils.showToast(R.string.can_not_bookmark_search)
                }
            } else {
                // Deletion follows the same main-thread pattern. Only results that pass
                // IsValidIdFilter reach BookmarkDeletedAction.
                presenter.dbStorage.deleteBookmark(bookmarkItem.bookmark).observeOn(AndroidSchedulers.mainThread()).filter(IsValidIdFilter.INSTANCE).subscribe(BookmarkDeletedAction<Any>(this, bookmarkItem))
            }

            // Dismissal happens on every path, including the toast case. The database callbacks
            // above are subscribed before this call.
            result.dismiss()
        }
    }

    /**
     * A single PopupMenuConfig is both the source handed to the presenter and the holder of every
     * listener. The presenter and each listener share that object and the returned result.
     */
    private fun createListItems(homeActivity: HomeActivity): PopupMenuPresenter<List<LabeledItem<Type>>> {
        val implementation = PopupMenuConfig()
        @Suppress("UNCHECKED_CAST")
        val result = PopupMenuPresenter<List<LabeledItem<Type>>>(implementation as PopupMenuSource<List<LabeledItem<Type>>, AdapterView.OnItemClickListener>)

        // The menu adapter sends the back button to onPrimaryClick, forward to onSecondaryClick
        // and refresh to onTertiaryClick.
        implementation.onPrimaryClick = NavClickListener(NavClickListener.BACK, this, result)
        implementation.onSecondaryClick = NavClickListener(NavClickListener.FORWARD, this, result)
        implementation.onTertiaryClick = NavClickListener(NavClickListener.REFRESH, this, result)

        // The adapter field holds the bookmark-button listener. Binding also gets the config
        // itself as binding.
        implementation.adapter = Binding(this, implementation, result)

        // Reads the tapped item from the AdapterView's own adapter by position, with an unchecked
        // cast. It passes along the activity that was given to load.
        implementation.itemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, l: Long) {
                val item = parent.adapter.getItem(position) as LabeledItem<Type>
                onItemSelected(homeActivity, item)
            }
        }
        return result
    }

    /**
     * Open so a subclass can handle its own types and call through for the rest. Every handled
     * branch returns, and unlisted types fall to an empty else.
     */
    open fun onItemSelected(activity: HomeActivity, data: LabeledItem<Type>) {
        when (data.value) {
            Type.NEW_TAB -> {
                // Any open tab list is dismissed before the home page is shown.
                activity.tabListSubscription?.dismiss()
                activity.showHomePage()

                analytics.trackAction(AnalyticsCategory.TABS, AnalyticsEvent.NEW_TAB_MENU_PAGE)
                return
            }
            Type.BOOKMARKS -> {
                // The request code passed to startActivityForResult lets the activity's result
                // handling tell which screen returned. Settings and history each use their own
                // code.
                activity.startActivityForResult(Intent(activity, BookmarksActivity::class.java), 224)

                analytics.trackAction(AnalyticsCategory.MAIN_MENU, AnalyticsEvent.BOOKMARKS_SCREEN)
                return
            }
            Type.DOWNLOADS -> {
                activity.startActivity(Intent(activity, DownloadsActivity::class.java))

                analytics.trackAction(AnalyticsCategory.MAIN_MENU, AnalyticsEvent.DOWNLOADS_SCREEN)
                return
            }
            Type.SHARE -> {
                // The web view's URL is used only once the page is fully loaded. Otherwise the
                // address bar text is used, so sharing while a page is still loading sends the
                // typed address.
                val url = if (tabsManager.currentWebView != null) {
                    if (tabsManager.currentWebView.isPageFullyLoaded())
                        tabsManager.currentWebView.url
                    else
                        activity.addressText
                } else {
                    activity.addressText
                }
                // The title is null when there is no current web view.
                CommonUtils.share(activity, url, tabsManager.currentWebView?.title)

                analytics.trackAction(AnalyticsCategory.MAIN_MENU, AnalyticsEvent.SHARE)
                return
            }
            Type.ADD_TO_QUICK_SITES -> {
                if (tabsManager.currentWebView != null) {
                    // Both quick-site actions do nothing without a current web view. Insertion
                    // uses the page URL and title.
                    homePageManager.insertSite(tabsManager.currentWebView.url, tabsManager.currentWebView.title, true, true)

                    analytics.trackAction(AnalyticsCategory.MAIN_MENU, AnalyticsEvent.FAVSITE_ADD)
                }
                return
            }
            Type.REMOVE_FROM_QUICK_SITES -> {
                if (tabsManager.currentWebView != null) {
                    // Removal passes only the URL to updateSite. The tracking event is sent only
                    // when a web view exists.
                    homePageManager.updateSite(tabsManager.currentWebView.url, true, true)

                    analytics.trackAction(AnalyticsCategory.MAIN_MENU, AnalyticsEvent.FAVSITE_DELETE)
                }
                return
            }
            Type.SETTINGS -> {
                activity.startActivityForResult(Intent(activity, SettingsActivity::class.java), 226)
                return
            }
            Type.RESTORE_PREVIEW_SESSION -> {
                // The reminder preference is written before the restore starts.
                preferences.putLong2("key_restore_session_reminder", 3L)
                val session = sessionManager.session
                // The tab count is read before restoreSession, so SessionMergeSubscriber gets the
                // count from before the merge. Its work runs on the main thread.
                val sessionTabsCount = session.tabs.size
                sessionManager.restoreSession().observeOn(AndroidSchedulers.mainThread()).subscribe(SessionMergeSubscriber(sessionTabsCount, activity))

                analytics.trackAction(AnalyticsCategory.HISTORY, AnalyticsEvent.SESSION_RESTORE_MENU)
                return
            }
            Type.HISTORY -> {
                activity.startActivityForResult(Intent(activity, HistoryActivity::class.java), 227)
                analytics.trackAction(AnalyticsCategory.MAIN_MENU, AnalyticsEvent.HISTORY_SCREEN)
                return
            }
            Type.CLEAR_PRIVATE_DATA -> {
                analytics.trackAction(AnalyticsCategory.MAIN_MENU, AnalyticsEvent.CLEAR_PRIVATE_DATA)
                activity.startActivity(Intent(activity, ClearPrivateDataActivity::class.java))
                return
            }
            Type.PRINT -> {
                // Printing happens only when a current web view exists. Otherwise this branch does
                // nothing.
                tabsManager.currentWebView?.let {
                    // "print" is the value of Context.PRINT_SERVICE. The activity's own context
                    // (kept unwrapped by BaseActivity) is asked, as printing runs only from an activity.
                    val printManager = activity.baseContext.getSystemService("print") as PrintManager
                    val jobName = FileUtils.buildPrintFileName()
                    val printAdapter: PrintDocumentAdapter

                    // On API 21 and above, the job name is also passed to the web view's adapter.
                    // Older versions use the no-argument form.
                    printAdapter = if (Build.VERSION.SDK_INT >= 21) {
                        it.createPrintDocumentAdapter(jobName)
                    } else {
                        it.createPrintDocumentAdapter()
                    }

                    // Only ActivityNotFoundException is caught and shown as a toast. Any other
                    // exception from print propagates.
                    try {
                        val printJob = printManager.print(jobName, printAdapter, PrintAttributes.Builder().build())
                        printManager.printJobs.add(printJob)
                    } catch (e: ActivityNotFoundException) {
                        BrowserUtils.showToast(R.string.print_error_refresh)
                    }
                }
                return
            }
            Type.FIND_IN_PAGE -> {
                val container = activity.addressBarContainer
                val findMode = AddressSearchViewContainer.SearchMode.FIND_TEXT
                // The log line is written only when switching into find mode from another mode.
                // setMode runs every time.
                if (container.mode != findMode) {
                    Logger2.debugWithVerbosity("User enter the Address bar find text mode", "USER_ACTION", Logger2.LogVerbosity.DEFAULT)
                }
                container.setMode(findMode)
                analytics.trackAction(AnalyticsCategory.MAIN_MENU, AnalyticsEvent.FIND_INPAGE)
                return
            }
            Type.DESKTOP_MODE -> {
                // This branch works as a toggle. If a web view exists and desktop mode is off,
                // desktop mode is turned on and the method returns. In every other case control
                // falls through to the code that turns it off.
                if (tabsManager.currentWebView != null) {
                    if (!tabsManager.currentWebView.isDesktopMode()) {
                        tabsManager.currentWebView.setActionIfEmpty(AnalyticsEvent.REQUEST_DESKTOP_ON.nameWithLowCase())
                        val webView = tabsManager.currentWebView
                        webView.applyDesktopUserAgent()

                        // The page reloads from originalUrl, or from url when originalUrl is
                        // empty. When both are null, no load happens.
                        val originalUrl = webView.originalUrl
                        (if (TextUtils.isEmpty(originalUrl)) webView.url else originalUrl)?.let { webView.loadUrl(it) }

                        Logger2.debugWithVerbosity(AppUtils.formatTabId(webView.tabDataItemId) + "Change page to Desktop version", "WEBVIEW", Logger2.LogVerbosity.DEFAULT)

                        // The desktop-mode permission is stored under originalUrl, even when the
                        // reload above used url.
                        webView.permissionManager.allowPermissions(originalUrl, intArrayOf(PermissionType.DESKTOP_MODE.id))

                        analytics.trackAction(AnalyticsCategory.MAIN_MENU, AnalyticsEvent.REQUEST_DESKTOP_ON)
                        return
                    }
                }

                // Mobile mode is restored by setting the settings' user agent back to the web
                // view's userAgent value. The page then reloads with the same URL choice as above.
                tabsManager.currentWebView?.let {
                    it.setActionIfEmpty(AnalyticsEvent.REQUEST_DESKTOP_OFF.nameWithLowCase())
                    val webView = tabsManager.currentWebView
                    webView.settings.userAgentString = webView.userAgent

                    val originalUrl = webView.originalUrl
                    (if (TextUtils.isEmpty(originalUrl)) webView.url else originalUrl)?.let { webView.loadUrl(it) }

                    Logger2.debugWithVerbosity(AppUtils.formatTabId(webView.tabDataItemId) + "Change page to Mobile version", "WEBVIEW", Logger2.LogVerbosity.DEFAULT)

                    // Revokes the desktop permission under originalUrl, matching the key used when
                    // it was granted.
                    webView.permissionManager.revokePermissions(originalUrl, intArrayOf(PermissionType.DESKTOP_MODE.id))

                    analytics.trackAction(AnalyticsCategory.MAIN_MENU, AnalyticsEvent.REQUEST_DESKTOP_OFF)
                }
                return
            }
            Type.LARGE_FONT_SIZE -> {
                tabsManager.currentWebView?.let {
                    // This branch also toggles. When large font is off, the permission is granted
                    // and the large size is applied. When it is on, the permission is revoked and
                    // zoom is reset.
                    if (!it.isLargeFontEnabled()) {
                        val webView = tabsManager.currentWebView
                        // The permission key is the web view's url, or currentUrl when url is
                        // empty.
                        val url = if (!TextUtils.isEmpty(webView.url)) webView.url else webView.currentUrl

                        webView.permissionManager.allowPermissions(url, intArrayOf(PermissionType.LARGE_FONT_SIZE.id))
                        webView.applyLargeFontSize()
                        return
                    }
                    val webView = tabsManager.currentWebView
                    val url = if (!TextUtils.isEmpty(webView.url)) webView.url else webView.currentUrl

                    webView.permissionManager.revokePermissions(url, intArrayOf(PermissionType.LARGE_FONT_SIZE.id))

                    // WebSettings.textZoom is a percentage, so 100 shows text at its normal size.
                    webView.settings.textZoom = 100
                }
                return
            }
            Type.SET_AS_DEFAULT -> {
                analytics.trackAction(AnalyticsCategory.MAIN_MENU, AnalyticsEvent.SET_DEFAULT_BROWSER)
                openDefaultAppsSettings(activity, sessionManager, preferences)
                return
            }
            Type.EXIT -> {
                analytics.trackAction(AnalyticsCategory.MAIN_MENU, AnalyticsEvent.MAIN_MENU_EXIT)
                // Declared outside run so the value read from preferences is still available for
                // the no-dialog path below.
                var dataShouldBeCleared = false

                activity.run {
                    // Both exit settings fall back to their resource defaults when the user has
                    // never set them.
                    val clearPrivateDataKey = getString(R.string.key_clear_private_data_on_exit)
                    val defaultValue = resources.getBoolean(R.bool.clear_private_data_on_exit_value)

                    dataShouldBeCleared = preferences.getBoolean(clearPrivateDataKey, defaultValue)

                    val confirmExitKey = getString(R.string.key_exit_dialog)
                    val isConfirmExitSet = preferences.getBoolean(confirmExitKey, resources.getBoolean(R.bool.exit_dialog_default_value))

                    // run is inline, so this return leaves onItemSelected. The exit is then left
                    // to the dialog's ExitConfirmListener.
                    if (isConfirmExitSet) {
                        showSingleDialog(ExitDialog(this, dataShouldBeCleared, ExitConfirmListener(activity)))
                        return
                    }
                }
                Logger2.debugWithVerbosity("Exit from App without confirm dialog", "USER_ACTION", Logger2.LogVerbosity.DEFAULT)
                // Without the dialog the exit runs as if it had been confirmed: the session is
                // saved, the data is cleared when the setting asks for it, and the activity finishes.
                ExitConfirmListener(activity).onExitConfirmed(dataShouldBeCleared, false)
                return
            }
            Type.SEND_REPORT -> {
                analytics.trackAction(AnalyticsCategory.MAIN_MENU, AnalyticsEvent.REPORT_SCREEN)
                activity.startActivity(Intent(activity, ReportActivity::class.java))
                return
            }
            Type.ADD_TO_HOME_PAGE -> {
                // Uses the same URL choice as sharing: the loaded page's URL, otherwise the
                // address bar text.
                val url = if (tabsManager.currentWebView != null) {
                    if (tabsManager.currentWebView.isPageFullyLoaded())
                        tabsManager.currentWebView.url
                    else
                        activity.addressText
                } else {
                    activity.addressText
                }

                if (tabsManager.currentWebView != null) {
                    // The label is the host first, then the page title if there is no host, then
                    // the domain if the result is blank after trimming. For example, a URL whose
                    // host is null and whose page title is "  " gets its label from getDomain.
                    var label: String? = UrlUtils.getHost(url)
                    if (label == null) {
                        label = tabsManager.currentWebView.title
                    }
                    if (TextUtils.isEmpty(label?.trim())) {
                        label = UrlUtils.getDomain(url)
                    }

                    // Nothing happens when the launcher cannot take pin requests.
                    if (ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) {
                        val resource = activity.resources
                        // The same pixel size is used for width and height, so the icon bitmap is
                        // square.
                        val iconSize = resource.getDimensionPixelSize(R.dimen.adaptive_icon_size_dimen)

                        val bitmap = BrowserUtils.loadShortcutIcon(iconSize, iconSize, url)
                        val icon: IconCompat
                        // On API 26 and above, the bitmap is wrapped as an adaptive icon. Older
                        // versions use a plain bitmap icon.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            icon = IconCompat.createWithAdaptiveBitmap(bitmap)
                        } else {
                            icon = IconCompat.createWithBitmap(bitmap)
                        }

                        // A random UUID is used as the id, so each request creates a new shortcut
                        // even for a URL that is already pinned.
                        val shortcut = ShortcutInfoCompat.Builder(activity, UUID.randomUUID().toString())
                        .setShortLabel(label.orEmpty())
                        .setLongLabel(label.orEmpty())
                        .setIcon(icon)
                        .setIntent(BrowserUtils.createHomeIntent(activity, url))
                        .build()

                        // No IntentSender is passed, so no callback reports whether the pin was
                        // accepted.
                        ShortcutManagerCompat.requestPinShortcut(activity, shortcut, null)

                        // On API 25 and below, the launcher's home screen is started in a new task
                        // right after the request.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                            activity.startActivity(Intent(Intent.ACTION_MAIN).apply {
                                addCategory(Intent.CATEGORY_HOME)
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            })
                        }
                    }
                }
                return
            }
            else -> {}
        }
    }
}
