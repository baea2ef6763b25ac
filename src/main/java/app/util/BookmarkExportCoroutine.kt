/*
 * Exports every stored bookmark as a Netscape-style bookmark HTML document and reports the outcome
 * through onComplete. launch starts exportBookmarks in a new scope. exportBookmarks loads the
 * bookmarks, then renders them with buildBookmarksHtml, then writes the text with
 * writeBookmarksFile. Each of these three steps runs on the IO dispatcher. Every path through
 * exportBookmarks, including a caught exception, ends by calling onComplete with true or false.
 */
package app.util

import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.Html
import android.text.TextUtils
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
import okio.buffer
import okio.sink
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

/**
 * Exports the store's bookmarks to outputUri (see [exportBookmarks]) in a coroutine started by
 * [launch].
 */
class BookmarkExportCoroutine(
    private val bookmarkRepository: AppDataStore,
    private val outputUri: Uri?,
    private val onComplete: (Boolean) -> Unit
) {
    /**
     * Each call builds a fresh scope from the given context, so the returned Job is the only
     * handle for cancelling this export.
     */
    fun launch(context: CoroutineContext): Job =
        CoroutineScope(context).launch { exportBookmarks(bookmarkRepository, outputUri, onComplete) }
}

suspend fun exportBookmarks(
    bookmarkRepository: AppDataStore,
    outputUri: Uri?,
    onComplete: (Boolean) -> Unit
) {
    try {
        // Only loading, rendering and writing switch to IO. The checks and the onComplete calls
        // run in the context the coroutine was launched with.
        val bookmarks = withContext(Dispatchers.IO) {
            bookmarkRepository.getAllBookmarks()
        }

        // An empty store reports false before any output is opened, so the target is not touched.
        if (bookmarks.isEmpty()) {
            onComplete(false)
            return
        }

        val bookmarksStr = withContext(Dispatchers.IO) {
            buildBookmarksHtml(bookmarks)
        }

        if (TextUtils.isEmpty(bookmarksStr)) {
            Logger2.warnWithDetails(
                "Error to create bookmarks str is empty",
                "BOOKMARKS"
            )
            onComplete(false)
            return
        }

        // The result is false only when openOutputStream returned null. Other write failures throw
        // and reach the catch below.
        val fileWriteResult = withContext(Dispatchers.IO) {
            writeBookmarksFile(bookmarksStr, outputUri)
        }

        if (fileWriteResult) {
            onComplete(true)
            Logger2.debugWithVerbosity(
                "Bookmarks exported success to file",
                "BOOKMARKS",
                Logger2.LogVerbosity.DEFAULT
            )
        } else {
            onComplete(false)
        }
    } catch (e: Exception) {
        // This catches failures from any of the three IO steps, such as a missing Downloads
        // directory or a revoked Uri permission.
        onComplete(false)
        Logger2.warnWithVerbosity(
            e,
            "Error to create bookmarks",
            "BOOKMARKS",
            Logger2.LogVerbosity.DEFAULT
        )
    }
}

private fun buildBookmarksHtml(bookmarks: List<Bookmark>): String {
    val strBuilder = StringBuilder().apply {
        append(
            "<!DOCTYPE NETSCAPE-Bookmark-file-1>\n" +
                    "<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=UTF-8\">\n" +
                    "<TITLE>Bookmarks</TITLE>\n" +
                    "<H1>Bookmarks</H1>\n"
        )
        append("<DL>")
        append("\n")
    }

    for (bookmark in bookmarks) {
        strBuilder.apply {
            append("<DT>")
            append("<A HREF=\"${bookmark.url}\"")
            // A zero timestamp omits ADD_DATE. For example, url "u", name "n" and timestamp 0 give
            // <DT><A HREF="u">n</A>.
            if (bookmark.timestamp != 0L) {
                append(" ADD_DATE=\"${bookmark.timestamp}\"")
            }
            append(">")
            // The stored name is parsed as HTML and appended as its plain text, so "a &amp; b" is
            // written as "a & b".
            append(Html.fromHtml(bookmark.name))
            append("</A>")
            append("\n")
        }
    }

    strBuilder.append("</DL>")
    return strBuilder.toString()
}

private fun writeBookmarksFile(
    text: String,
    outputUri: Uri?
): Boolean {
    // From KitKat on, a non-null Uri is opened through the content resolver in "w" mode. Otherwise
    // the file goes to the public Downloads directory under the name from
    // FileUtils.buildBookmarksFileName.
    val fileStream: OutputStream? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && outputUri != null) {
        App.instance.contentResolver.openOutputStream(outputUri, "w")
    } else {
        val bookmarkFile = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
            FileUtils.buildBookmarksFileName()
        )
        FileOutputStream(bookmarkFile)
    }

    if (fileStream != null) {
        // The inner use closes the buffered sink, which flushes the text into the stream. The
        // outer use then closes the stream itself.
        fileStream.use { stream ->
            stream.sink().buffer().use { sink ->
                sink.writeUtf8(text)
            }
        }
        return true
    }

    return false
}
