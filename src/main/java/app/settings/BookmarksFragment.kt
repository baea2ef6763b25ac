package app.settings

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast as AndroidToast
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.browser.handlers.DialogFactory
import app.browser.handlers.EventTracker
import app.browser.handlers.FavSiteStore
import app.browser.handlers.ImageLoader
import app.browser.util.BrowserUtils
import app.common.CommonUtils
import app.data.EngineProvider
import app.di.AppComponentImpl
import app.model.Bookmark
import app.storage.db.AppDataStore
import app.ui.activity.BaseActivity
import app.ui.adapter.BookmarkAdapter
import app.ui.adapter.ItemActionListener
import app.ui.adapter.ItemCallback
import app.ui.dialog.BookmarkMenuDialog
import app.util.AnalyticsCategory
import app.util.AnalyticsEvent
import app.util.BookmarkExportCoroutine
import app.util.FileUtils
import app.util.ImportBookmarksCoroutine
import app.util.StartupHooks
import app.util2.AppUtils
import com.web.browser.App
import iron.web.jalepano.browser.R
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1

/**
 * Settings screen that lists every bookmark, opens one as a result for the calling activity, and
 * offers import and export of bookmark HTML files through the options menu.
 */
class BookmarksFragment : ToolbarFragment() {

    @Inject
    lateinit var dbStorage: AppDataStore
    @Inject
    lateinit var dialogManager: DialogFactory
    @Inject
    lateinit var analytics: EventTracker
    @Inject
    lateinit var  imageLoader: ImageLoader
    @Inject
    lateinit var homePageManager: FavSiteStore

    /**
     * Created in onActivityCreated, which runs after onViewCreated, so bookmarksView already
     * exists when the adapter is attached.
     */
    lateinit var bookmarksAdapter: BookmarkAdapter
    /**
     * Set in onViewCreated from R.id.bookmark_list; it must not be read before that point.
     */
    lateinit var bookmarksView: RecyclerView
    private lateinit var emptyView: View

    /**
     * Depends on onViewCreated having set bookmarksView and toolbar. It wires the adapter and its
     * three listeners before the first load, so items delivered by loadBookmarks are clickable at
     * once.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val activity = activity
        activity?.apply {
            this.setTitle(R.string.bookmarks)
            // toolbar comes from onViewCreated and may be null, hence the safe call.
            toolbar?.overflowIcon = AppCompatResources.getDrawable(this, R.drawable.ic_menu_with_padding)
        }

        bookmarksAdapter = BookmarkAdapter(imageLoader)
        bookmarksView.layoutManager = LinearLayoutManager(bookmarksView.context)
        bookmarksView.setHasFixedSize(true)
        bookmarksView.adapter = bookmarksAdapter

        // Kind DEFAULT_FLAG (0) opens the bookmark. The menu button below uses kind 1, which opens
        // the same dialog that a long press shows.
        bookmarksAdapter.clickListener = BookmarkClickListener(DEFAULT_FLAG, this)
        bookmarksAdapter.longClickListener = object : ItemCallback<Bookmark> {
            override fun onItemAction(view: View, bookmark: Bookmark) {
                analytics.trackAction(AnalyticsCategory.BOOKMARKS, AnalyticsEvent.BOOK_LONG_PRESS)
                showBookmarkDialog(bookmark)
            }
        }
        bookmarksAdapter.menuClickListener = BookmarkClickListener(1, this)

        loadBookmarks()
    }

    /**
     * Subscribes to the store's bookmarks and delivers them on the main thread. Null emissions are
     * dropped by ListNotNullFilter. A non-empty list replaces the adapter items and hides the
     * empty view, while an empty list only shows the empty view.
     */
    fun loadBookmarks() {
        dbStorage.getBookmarksByFolder(null, -1)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(ListNotNullFilter)
                .subscribe({ bookmarks ->
                               if (bookmarks.isNotEmpty()) {
                                   emptyView.visibility = View.GONE
                                   bookmarksAdapter.items = bookmarks
                                   bookmarksAdapter.notifyDataSetChanged()
                               } else {
                                   emptyView.visibility = View.VISIBLE
                               }
                           })
    }

    /**
     * Pulls each dependency from its provider on AppComponentImpl; the cast throws if
     * App.instance.component is another type.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val injector = App.instance.component as AppComponentImpl
        dbStorage = injector.sharedPrefs.get()
        dialogManager = EngineProvider.provideEngine(injector.storageModule)
        analytics = injector.dataSource.get()
        imageLoader = injector.cacheManager.get()
        homePageManager = injector.userAgentProvider.get()

        // Without this, onCreateOptionsMenu is never called and the import and export items never
        // appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates with a null parent, so layout params on the root of fragment_bookmarks are not
        // resolved against the container.
        return inflater.inflate(R.layout.fragment_bookmarks, null)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.import_bookmarks -> {
                // On API 16 and later, the picker is opened from the fail callback of the storage
                // permission request rather than right away. On older versions it is opened
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    (activity as BaseActivity).requestPermissionsWithRationale(object : StartupHooks() {
                        override fun fail(permissions: Array<String>) {
                            val selectIntent = Intent(Intent.ACTION_GET_CONTENT)
                            selectIntent.type = "text/html"
                            try {
                                // Request code 225 routes the picked file to the import branch of
                                // onActivityResult. If no app can handle the intent, the exception
                                // is swallowed and nothing happens.
                                startActivityForResult(selectIntent, 225)
                            } catch (e: ActivityNotFoundException) {  }
                        }
                    }, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), getString(R.string.storage))
                } else {
                    val selectIntent = Intent(Intent.ACTION_GET_CONTENT)
                    selectIntent.type = "text/html"
                    try {
                        startActivityForResult(selectIntent, 225)
                    } catch (e: ActivityNotFoundException) {  }
                }
                return true
            }
            R.id.export_bookmarks -> {
                (activity as BaseActivity).requestPermissionsWithRationale(object : StartupHooks() {
                    override fun fail(permissions: Array<String>) {
                        // On API 19 and later, the user picks a target document, and the result
                        // comes back with code 229. Older versions export at once with a null uri,
                        // leaving the destination to BookmarkExportCoroutine.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            val createIntent = Intent(Intent.ACTION_CREATE_DOCUMENT)
                            createIntent.addCategory(Intent.CATEGORY_OPENABLE)
                            createIntent.type = "text/html"
                            // Suggests a file name; the user may change it in the document picker.
                            createIntent.putExtra(Intent.EXTRA_TITLE, FileUtils.buildBookmarksFileName())
                            try {
                                startActivityForResult(createIntent, 229)
                            } catch (e: ActivityNotFoundException) {  }
                        } else {
                            exportBookmarks(null)
                        }
                    }
                }, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        String.format(getString(R.string.allow_permission_in_settings), getString(R.string.storage)))
                return true
            }
            else ->
                return super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! operators throw if fragment_bookmarks lacks bookmark_list or tabs_empty.
        bookmarksView = view.findViewById<RecyclerView>(R.id.bookmark_list)!!
        emptyView = view.findViewById<View>(R.id.tabs_empty)!!
        toolbar = view.findViewById(R.id.tool_bar) as Toolbar?
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.bookmarks_menu, menu)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 225: a file to import was picked, 229: an export target document was created
        if (225 == requestCode && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val dataUri = data.data
                if (dataUri != null) {
                    AppUtils.applyIfNotNull(dataUri, {
                        // Import runs on the main dispatcher, and BookmarkFoundHandler receives
                        // this fragment for its callbacks.
                        ImportBookmarksCoroutine(it, dbStorage, BookmarkFoundHandler(this))
                                .launch(Dispatchers.Main)
                    })
                }
            }
        } else if (229 == requestCode && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val dataUri = data.data
                if (dataUri != null) {
                    AppUtils.applyIfNotNull(dataUri, { exportBookmarks(dataUri) })
                }
            }
        }
    }

    /**
     * A null uri comes only from the pre-KitKat export path. The callback's boolean chooses
     * between the success toast and the failure toast.
     */
    fun exportBookmarks(uri: Uri?) {
        BookmarkExportCoroutine(dbStorage, uri) { isExport ->
            if (isExport) {
                BrowserUtils.showToast(getString(R.string.bookmarks_exported), AndroidToast.LENGTH_LONG)
            } else {
                BrowserUtils.showToast(R.string.bookmarks_not_exported)
            }
        }.launch(Dispatchers.Main)
    }

    private fun showBookmarkDialog(bookmark: Bookmark) {
        val activity = activity as BaseActivity
        val dialogActivity = getActivity()
        val title = bookmark.name
        val url = bookmark.url
        // The return value of homePageManager.removeSite(url) is what the dialog receives as
        // isOnDesktop.
        val isOnDesktop = homePageManager.removeSite(url)
        val callback = BookmarkMenuActionHandler(this, bookmark)
        // The dialog's actions go to BookmarkMenuActionHandler, which holds both this fragment and
        // the bookmark.
        activity.showSingleDialog(BookmarkMenuDialog(dialogActivity, title, url, isOnDesktop, callback))
    }

    /**
     * Dispatches a tap by kind. Kind 0 logs BOOK_OPEN and returns the bookmark to the caller, and
     * kind 1 shows the bookmark dialog. Any other kind throws NullPointerException, so only these
     * two values may be passed.
     */
    class BookmarkClickListener(private val kind: Int, private val fragment: BookmarksFragment) : ItemActionListener<Bookmark> {
        override fun onItemAction(view: View, bookmark: Bookmark) {
            when (kind) {
                DEFAULT_FLAG -> {
                    fragment.analytics.trackAction(AnalyticsCategory.BOOKMARKS, AnalyticsEvent.BOOK_OPEN)
                    fragment.returnBookmarkResult(bookmark, AnalyticsEvent.BOOK_OPEN)
                }
                1 ->
                    fragment.showBookmarkDialog(bookmark)
                else ->
                    throw NullPointerException()
            }
        }
    }

    /**
     * Hands the bookmark back to whichever activity started this one. The url goes under
     * "new_tab_from_bookmark", and the lower-cased event name goes under "action", so BOOK_OPEN is
     * sent in lower case. If the fragment is detached, both activity calls are skipped.
     */
    fun returnBookmarkResult(bookmark: Bookmark, event: AnalyticsEvent) {
        val intent = Intent()
        intent.putExtra("new_tab_from_bookmark", bookmark.url)
        intent.putExtra("action", event.nameWithLowCase())
        activity?.setResult(Activity.RESULT_OK, intent)
        activity?.finish()
    }

    /**
     * Copies the bookmark's url to the clipboard and confirms with a toast (the menu's "Copy link").
     */
    fun copyToClipboard(bookmark: Bookmark) {
        CommonUtils.copyToClipboard(bookmark.url)
        BrowserUtils.showToast(R.string.copied_to_clipboard)
    }

    object ListNotNullFilter : Func1<Any?, Boolean> {
        /**
         * Passes any non-null value. A non-null value that is not a List makes the cast throw
         * ClassCastException instead of returning false.
         */
        override fun call(values: Any?): Boolean = (values as List<*>?) != null
    }


    companion object {
        /**
         * Click kind for opening a bookmark; kind 1, the menu button, is written as a literal.
         */
        private const val DEFAULT_FLAG = 0
    }

}
