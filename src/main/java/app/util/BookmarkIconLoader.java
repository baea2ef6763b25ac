/*
 * Callback that takes a data-URL string, decodes it into an image and stores it as the small
 * favicon file for one bookmark's URL, unless that file already exists. Decode or write failures
 * are logged under the bookmark's name instead of being thrown.
 */
package app.util;

import app.lanvilin.RawImage;
import app.log.Logger2;
import app.model.Bookmark;
import app.model.PanelSize;
import app.support.Helpers;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class BookmarkIconLoader extends Lambda<Unit> implements Function1<String, Unit> {

    public final Bookmark bookmark;

    public BookmarkIconLoader(Bookmark bookmark) {
        // Passes an arity of 1 to the Kotlin Lambda base class, matching the single String
        // parameter of invoke.
        super(1);
        this.bookmark = bookmark;
    }

    @Override
    public Unit invoke(String str) {
        try {
            RawImage decodeImage = Base64Utils.decodeDataUrl(str);
            File faviconPath = FileUtils.getFaviconPath(this.bookmark.url, PanelSize.SMALL);
            // An existing favicon is never overwritten, so the first stored icon wins.
            if (!faviconPath.exists()) {
                FileUtils.writeFile(decodeImage, faviconPath.getName(), faviconPath.getParentFile());
            }
        } catch (Exception exc) {
            Logger2.warnWithVerbosity(exc, Helpers.newBuilder("Error parse icon from imported bookmark name:")
                    .append(this.bookmark.name).toString(), "BOOKMARKS", Logger2.LogVerbosity.DEFAULT);
        }
        // Unit is returned on both the success path and the failure path.
        return Unit.INSTANCE;
    }
}
