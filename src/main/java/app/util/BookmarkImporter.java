/*
 * Kotlin-style one-argument function that turns each URL passed to it into a Bookmark. The
 * bookmark carries the name, timestamp and folder fixed at construction, is appended to the shared
 * list and is logged. Each call adds one bookmark, so repeated calls give bookmarks with the same
 * name but different URLs.
 */
package app.util;

import app.log.Logger2;
import app.model.Bookmark;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class BookmarkImporter extends Lambda<Unit> implements Function1<String, Unit> {

    public final String name;

    public final long timestamp;

    public final String folder;

    public final List list;

    @Override
    public Unit invoke(String url) {
        List bookmarks = this.list;
        Bookmark bookmark = new Bookmark(this.name, url, this.timestamp);
        bookmark.folder = this.folder;
        bookmarks.add(bookmark);
        Logger2.debug("Imported bookmark name:" + this.name + ", url:" + url);
        return Unit.INSTANCE;
    }

    public BookmarkImporter(String name, long timestamp, String folder, List list) {
        // Arity 1 for the Kotlin Lambda base, matching invoke's single String argument.
        super(1);
        this.name = name;
        this.timestamp = timestamp;
        this.folder = folder;
        this.list = list;
    }

}
