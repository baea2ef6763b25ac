/*
 * Imports bookmarks from an HTML bookmark file given by URI. run reads the file on the IO
 * dispatcher and turns each matching DT/A entry into a Bookmark. If none are found it reports
 * false; otherwise it inserts them through AppDataStore, loads their icons, and reports whether
 * the insert succeeded. onResult runs on Dispatchers.Main for the empty case, but on the launch
 * context otherwise.
 */
package app.util

import android.net.Uri
import app.log.Logger2
import app.model.Bookmark
import app.storage.db.AppDataStore
import com.web.browser.App
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import java.util.regex.Pattern

import app.util2.applyIfNotNull
class ImportBookmarksCoroutine(
    private val fileUri: Uri,
    private val bookmarksRepository: AppDataStore,
    private val onResult: (Boolean) -> Unit
) {

    /** Runs the import in a new coroutine on context. */
    fun launch(context: CoroutineContext): Job = CoroutineScope(context).launch { run() }

    suspend fun run() {
        val bookmarks = withContext(Dispatchers.IO) {
            val bookmarks = mutableListOf<Bookmark>()
            // If openInputStream returns null, the block is skipped and the empty list leads to a
            // false result.
            App.instance.contentResolver.openInputStream(fileUri)?.use { inputStream ->
                val content = FileUtils.readLines(inputStream, null, false)
                // Group 1 is the HREF value, group 2 the optional ADD_DATE digits, group 3 the
                // optional ICON value, and group 4 the link text, which may span lines. ADD_DATE
                // is only picked up if it comes before ICON. Example: <DT><A HREF="u"
                // ADD_DATE="1700">Site</A> gives url u, date 1700, no icon and title Site.
                val compile = Pattern.compile(
                    "<DT><A\\s*HREF=\"(.*?)(?=\")\"(?:[^>]*?ADD_DATE=\"(\\d+)\")?(?:[^>]*?ICON=\"(.*?)\")?[^>]*>([\\s\\S]+?)</A>"
                )
                compile.matcher(content).apply {
                    while (find()) {
                        val url = group(1)
                        // A missing ADD_DATE falls back to the current GMT time, while digits too
                        // long for a Long throw NumberFormatException.
                        val dateAdded: Long = group(2)?.toLong() ?: TimeUtils.currentGmtMillis()
                        val imageUri = group(3)
                        val title = group(4) ?: ""
                        // The bookmark keeps the icon (data url) in its folder field, as BookmarkIconLoader reads it.
                        url.applyIfNotNull(BookmarkImporter(title, dateAdded, imageUri, bookmarks))
                    }
                }
            }
            bookmarks
        }
        // The list is empty both when the URI could not be opened and when no entry matched.
        if (bookmarks.isEmpty()) {
            Logger2.warn("No bookmarks found for import file:$fileUri")
            return withContext(Dispatchers.Main) {
                onResult(false)
            }
        }

        val insertSuccessful = withContext(Dispatchers.IO) {
            bookmarksRepository.insertBookmarks(bookmarks)
        }

        val iconResult = withContext(Dispatchers.IO) {
            for (bookmark in bookmarks) {
                // Icons are loaded only after the insert, one bookmark at a time, from the folder
                // field set during parsing.
                bookmark.folder.applyIfNotNull(BookmarkIconLoader(bookmark))
            }
            true
        }
        if (iconResult) {
            Logger2.warn("No bookmarks imported to db file:$fileUri")
        }


        when {
            // The result reflects only the database insert, not icon loading.
            insertSuccessful -> onResult(true)
            else -> {
                Logger2.warn("No bookmarks imported to db file:$fileUri")
                onResult(false)
            }
        }
    }
}
