/*
 * Settles the name of a download item and hands back its bytes. The Response argument is ignored:
 * content.first supplies the proposed name and content.second the byte array that is returned.
 * With overwrite set, the item simply takes fileName. Otherwise a name clash inside item.path's
 * directory is avoided by numbering.
 */
package app.download;

import android.util.Pair;

import app.download.model.DownloadData;

import com.web.browser.services.DownloadService;

import java.io.File;
import java.util.Locale;

import okhttp3.Response;

import rx.functions.Func1;

public final class FileNameResolver implements Func1<Response, byte[]> {

    public final DownloadService service;
    public final DownloadData item;
    public final boolean overwrite;
    public final String fileName;
    public final Pair content;

    public FileNameResolver(DownloadService service, DownloadData item, boolean overwrite, String fileName, Pair content) {

        this.service = service;
        this.item = item;
        this.overwrite = overwrite;
        this.fileName = fileName;
        this.content = content;
    }

    @Override
    public byte[] call(Response response) {

        if (!overwrite) {
            final String downloadDir = item.path;
            final String originalFileName = (String) content.first;
            String newFilename = originalFileName;
            File file = new File(downloadDir, newFilename);
            if (file.exists()) {
                // A name without a dot has no extension: the whole name is the base.
                final int dot = newFilename.lastIndexOf(".");
                final String base = dot < 0 ? newFilename : newFilename.substring(0, dot);
                // The extension is what remains after removing base plus dot: "report.pdf" gives
                // base "report" and ext ".pdf", so the first candidate is "report(1).pdf".
                final String ext = dot < 0 ? "" : "." + newFilename.replace(base + ".", "");
                // keeps the original name when no free "name(n).ext" is found
                for (int i = 0; i < 10000; i++) {
                    // Numbering starts at 1 and goes up to 10000; the first name not present on
                    // disk wins.
                    final String candidate = String.format(Locale.ENGLISH, "%1$s(%2$d)%3$s", base, i + 1, ext);
                    file = new File(downloadDir, candidate);
                    if (!file.exists()) {
                        newFilename = candidate;
                        break;
                    }
                }
            }
            item.name = newFilename;
        } else {
            // fileName is used as given, even if a file of that name already exists.
            item.name = fileName;
        }

        return (byte[]) content.second;
    }
}
