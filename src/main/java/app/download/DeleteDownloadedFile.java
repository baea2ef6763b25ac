/*
 * Deletes a downloaded file through the content resolver, using a URI built from the record's path
 * and name. A null record or a null path is ignored.
 */
package app.download;

import android.net.Uri;
import android.os.Build;

import app.download.model.DownloadData;
import app.files.FileOps;
import app.log.Logger2;

import com.web.browser.App;
import com.web.browser.utils.CustomFileProvider;

import java.io.File;

import rx.functions.Action1;

public final class DeleteDownloadedFile
implements Action1 {
    public static final DeleteDownloadedFile INSTANCE = new DeleteDownloadedFile();

    @Override
    public final void call(Object object) {
        DownloadData downloadData = (DownloadData)object;
        if (downloadData == null || downloadData.path == null) {
            return;
        }
        Uri uri = CustomFileProvider.getUri(downloadData.path, downloadData.name);
        int n = App.instance.getContentResolver().delete(uri, null, null);
        // A delete count below one is only logged as a warning, and the method goes on to the next
        // step without throwing.
        if (n < 1) {
            Logger2.warnWithDetails("Failed to delete file with uri:" + uri, "DOWNLOAD");
        }
        // Below API 29, the file built from the same path and name is also passed to
        // FileOps.finishInsert.
        if (Build.VERSION.SDK_INT < 29) {
            FileOps.finishInsert(new File(downloadData.path, downloadData.name));
        }
    }
}
