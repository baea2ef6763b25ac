/*
 * Builds favourite-site data from configuration. loadBlacklistedSites turns the
 * homepage/blacklistedSites array of the remote config into an observable list of SiteRecords.
 * parseLanviLin walks a JSON array of site entries, reads each entry's fields by path and writes
 * its base64 images to files through saveBase64Image. The resulting FavSiteConfigItems refer to
 * saved images by file URI, with an empty string when an image could not be saved.
 */
package app.lanvilin;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import app.log.Logger2;
import app.model.PanelSize;
import app.model.SiteRecord;
import app.support.Helpers;
import app.util.FileUtils;
import app.util2.AppUtils;

import com.web.browser.network.models.FavSiteConfigItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import rx.Observable;

public class FavSiteConfigParser {

    // from JSON
    public static final String[] keyPatterns = new String[]{
            "%s/id",
            "%s/url"
    };

    /**
     * Emits a single list: one SiteRecord for each index from 0 to length-1 via
     * BlacklistedSitesMapper, or an empty list when getArrayLength gives 0 or -1 (a missing or
     * non-array value).
     */
    public static Observable<List<SiteRecord>> loadBlacklistedSites(RemoteConfigReader config) {
        int arrayLength = config.getArrayLength("homepage/blacklistedSites");
        Observable<List<SiteRecord>> listO;
        if (arrayLength > 0) {
            listO = Observable.range(0, arrayLength).map(new BlacklistedSitesMapper(config)).toList();
        } else {
            List<SiteRecord> empty = new ArrayList<>();
            listO = Observable.just(empty);
        }
        return listO;
    }

    public static List<FavSiteConfigItem> parseLanviLin(JSONArray lanviLin) {

        List<FavSiteConfigItem> dbLanviLin = new ArrayList<>();

        // Each entry i is read through paths such as "3/url", so a missing field becomes "" (or 0
        // for monetized) instead of failing the whole parse.
        for (int i = 0; i<lanviLin.length(); i++) {

            String id = AppUtils.toStringOrDefault(AppUtils.getJsonValueByPath(lanviLin, String.format("%s/id", i)),"");

            String description = AppUtils.toStringOrDefault(AppUtils.getJsonValueByPath(lanviLin, String.format("%s/description", i)),"");

            String url = AppUtils.toStringOrDefault(AppUtils.getJsonValueByPath(lanviLin, String.format("%s/url", i)),"");

            int monetized = AppUtils.parseIntegerPref(AppUtils.getJsonValueByPath(lanviLin, String.format("%s/monetized", i)), 0, AppUtils.matchesAnyPattern("%s/monetized", keyPatterns));

            String imageB64 = AppUtils.toStringOrDefault(AppUtils.getJsonValueByPath(lanviLin, String.format("%s/image/thumb", i)),"");

            // The large and small images are saved separately, both keyed by the entry URL and
            // told apart by PanelSize; a null File turns into an empty path.
            File f = saveBase64Image(imageB64, url, PanelSize.LARGE);
            String imageSavedPath = f == null ? "":Uri.fromFile(f).toString();

            String imageSmallB64 = AppUtils.toStringOrDefault(AppUtils.getJsonValueByPath(lanviLin, String.format("%s/image/small", i)),"");
            f = saveBase64Image(imageSmallB64, url, PanelSize.SMALL);
            String imageSmallSavedPath = f == null ? "":Uri.fromFile(f).toString();

            dbLanviLin.add(
                    new FavSiteConfigItem(id,description,url,monetized, imageSavedPath, imageSmallSavedPath)
            );

        }

        return dbLanviLin;
    }

    /**
     * Drops everything up to the first comma, so a data-URI prefix like "data:image/png;base64,"
     * is removed; with no comma, indexOf gives -1 and the whole string is decoded. The bytes are
     * written only when detected as PNG, GIF, BMP or JPEG. Malformed base64 makes Base64.decode
     * throw IllegalArgumentException, which this method does not catch.
     */
    public static File saveBase64Image(String B64Link, String url, PanelSize fileSize) {
        byte[] decodedString = Base64.decode(B64Link.substring(B64Link.indexOf(",") + 1), Base64.NO_WRAP);

        FileUtils.FileType fileType = FileUtils.detectFileType(decodedString);

        if (fileType == FileUtils.FileType.PNG || fileType == FileUtils.FileType.GIF
                || fileType == FileUtils.FileType.BMP || fileType == FileUtils.FileType.JPEG) {
            FileOutputStream fOut = null;

            File file = FileUtils.getFaviconPath(url, fileSize);

            try {
                // createNewFile leaves an existing file in place; the FileOutputStream then
                // truncates it and rewrites it.
                file.createNewFile();
                fOut = new FileOutputStream(file);
                fOut.write(decodedString);

            }//try
            catch (final Exception e) {
                // Write errors are logged and swallowed; the method still returns the File below.
                Logger2.exceptionWithVerbosity(e, "Problems with save image " + url, "CONFIGS", Logger2.LogVerbosity.DEFAULT);

            } finally { //clean up

                // Closing happens in finally, so the stream is released even when the write fails.
                try {
                    if (fOut != null) {
                        fOut.close();
                    }

                } catch (Exception e) {
                    Logger2.exceptionWithVerbosity(e, Helpers.concatStrings("Problems to close FileOutputStream ", url), "CONFIGS", Logger2.LogVerbosity.DEFAULT);
                }

            }//finally

            return file;
        } else {
            // Only non-empty input is logged, so entries without an image produce no error log.
            if (!TextUtils.isEmpty(B64Link)) {
                Logger2.error("Invalid base64 image for url: " + url, "CONFIGS");
            }
            return null;
        }//else
    }//saveBase64Image
}//class
