/*
 * Handles the HTTP response for a download request. It picks a file name and reads the declared
 * length, then either stops with a PendingDownloadEvent that asks for confirmation or starts the
 * download chain. The name comes from Content-Disposition first, then the attachment header, the
 * item URL, the MIME type, and finally sniffed leading bytes. The confirmation checks run in a
 * fixed order: ask before download, HTML warning, overwrite, and large file off Wi-Fi. Each check
 * that fires closes the response before it returns. When none fires, the response goes on to
 * FileNameResolver and DownloadFlow.
 */
package app.download;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.common.CommonUtils;
import app.download.model.DownloadData;
import app.log.Logger2;
import app.util.FileUtils;
import app.util.MimeTypes;
import app.util.UrlUtils;

import com.web.browser.App;
import com.web.browser.network.models.PendingDownloadEvent;
import com.web.browser.services.DownloadService;

import iron.web.jalepano.browser.R;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import okhttp3.Headers;
import okhttp3.Response;

import rx.Observable;
import rx.functions.Func1;

public final class DownloadRequestHandler
implements Func1 {
    public final DownloadService service;
    public final DownloadData item;
    /**
     * When true, the ask-before-download prompt is skipped; each later check has its own skip
     * flag.
     */
    public final boolean silent;
    public final String referrer;
    public final int requestId;
    public final boolean skipHtmlWarning;
    public final boolean skipOverwriteCheck;
    public final boolean skipWifiCheck;
    public final boolean forceDownload;
    public final String suggestedName;
    /**
     * Passed unchanged to DownloadFlow, where -1 means the record is inserted instead of updated.
     */
    public final long resumeOffset;
    public final String userAgent;

    public DownloadRequestHandler(DownloadService service, DownloadData item, boolean silent, String referrer, int requestId, boolean skipHtmlWarning, boolean skipOverwriteCheck, boolean skipWifiCheck, boolean forceDownload, String suggestedName, long resumeOffset, String userAgent) {
        this.service = service;
        this.item = item;
        this.silent = silent;
        this.referrer = referrer;
        this.requestId = requestId;
        this.skipHtmlWarning = skipHtmlWarning;
        this.skipOverwriteCheck = skipOverwriteCheck;
        this.skipWifiCheck = skipWifiCheck;
        this.forceDownload = forceDownload;
        this.suggestedName = suggestedName;
        this.resumeOffset = resumeOffset;
        this.userAgent = userAgent;
    }

    @Override
    public final Object call(Object object) {
        Response response = (Response)object;
        Headers headers = response.headers();
        String requestUrl = response.request().url().toString();
        String fileName;
        if (headers != null) {
            String disposition = headers.get("Content-Disposition");
            String contentType = headers.get("content-type");
            if (!TextUtils.isEmpty(disposition) && disposition.contains("filename=")) {
                // The text after filename= is taken and every quote is removed. For example,
                // filename="a b.pdf"; size=5 becomes a b.pdf; size=5, and cutting at the first
                // semicolon below leaves a b.pdf.
                String name = disposition.substring(disposition.indexOf("filename=") + 9).replace("\"", "");
                // The name is URL-decoded before baseName removes any directory part, so dir/x.pdf
                // gives x.pdf.
                fileName = baseName(UrlUtils.decodeUrl(name.contains(";") ? name.substring(0, name.indexOf(";")) : name));
            } else if (!TextUtils.isEmpty(headers.get("attachment"))) {
                fileName = DownloadService.guessFileName(requestUrl, headers.get("attachment"), contentType);
            } else {
                fileName = null;
            }
        } else {
            fileName = null;
        }
        if (TextUtils.isEmpty(fileName)) {
            // This fallback uses the item's URL, not the final response URL held in requestUrl.
            fileName = FileUtils.getFileNameFromUrl(this.item.url);
        }
        if (TextUtils.isEmpty(fileName)) {
            String contentType = response.headers().get("content-type");
            if (!TextUtils.isEmpty(contentType)) {
                // Only the part before any semicolon is used, and it is lowercased for the lookup,
                // so Text/HTML; charset=utf-8 looks up text/html.
                String mimeType = contentType.contains(";") ? contentType.substring(0, contentType.indexOf(";")) : contentType;
                String extension = MimeTypes.extensionByMimeType.get(mimeType.toLowerCase(Locale.US));
                if (!TextUtils.isEmpty(extension)) {
                    fileName = FileUtils.buildDataFileName(extension);
                }
            }
        }
        byte[] magicBytes;
        // Leading bytes are read from the response only when every earlier source gave no name.
        // Unknown types get the extension bin.
        if (TextUtils.isEmpty(fileName)) {
            magicBytes = this.service.readMagicBytes(response);
            FileUtils.FileType fileType = FileUtils.detectFileType(magicBytes);
            fileName = FileUtils.buildDataFileName(fileType != FileUtils.FileType.UNKNOWN ? fileType.name().toLowerCase(Locale.US) : "bin");
        } else {
            magicBytes = null;
        }
        // The bytes are non-null only when they were sniffed above, and they travel with the name
        // to FileNameResolver.
        Pair<String, byte[]> pair = new Pair<String, byte[]>(fileName, magicBytes);
        // A missing, empty or non-numeric Content-Length gives 0. A length of 0 never trips the
        // large-file check and is stored as 0.
        String lengthHeader = response.headers().get("Content-Length");
        if (lengthHeader == null) {
            lengthHeader = "";
        }
        long l;
        if (!TextUtils.isEmpty(lengthHeader)) {
            try {
                l = Long.parseLong(lengthHeader);
            }
            catch (NumberFormatException exception) {
                l = 0L;
            }
        } else {
            l = 0L;
        }
        // This check applies only when the request is not silent and the setting is on; the
        // setting's default comes from resources. The response is closed because its body will not
        // be read on this path.
        if (!this.silent && this.service.settings.getBoolean(this.service.getString(R.string.key_ask_before_download), this.service.getResources().getBoolean(R.bool.ask_before_download_default_value))) {
            response.close();
            Logger2.debugWithVerbosity("Ask before download file:" + (String)pair.first, "DOWNLOAD", Logger2.LogVerbosity.DEFAULT);
            PendingDownloadEvent event = new PendingDownloadEvent(this.referrer, (String)pair.first, this.item.path, this.requestId, PendingDownloadEvent.DownloadAction.DOWNLOAD_ASK_BEFORE);
            // The declared length is stored in createdTime, and values at or below zero are stored
            // as 0.
            event.createdTime = l > 0L ? l : 0L;
            return Observable.just(event);
        }
        // Fires when the warning is not skipped, the setting is on, and hasExtension matches the
        // name against html, htm or asp.
        if (!(this.skipHtmlWarning || !this.service.settings.getBoolean(this.service.getString(R.string.key_warn_html_file_download), this.service.getResources().getBoolean(R.bool.warn_html_file_download_default_value)) || !FileUtils.hasExtension((String)pair.first, Arrays.asList(new String[]{"html", "htm", "asp"})))) {
            response.close();
            Logger2.debugWithVerbosity("File is html file:" + (String)pair.first, "DOWNLOAD", Logger2.LogVerbosity.DEFAULT);
            PendingDownloadEvent event = new PendingDownloadEvent(this.referrer, (String)pair.first, this.item.path, this.requestId, PendingDownloadEvent.DownloadAction.DOWNLOAD_WEB_PAGE);
            return Observable.just(event);
        }
        // Fires when a file with the chosen name already exists in item.path, unless the check is
        // skipped or the setting is off.
        if (!(this.skipOverwriteCheck || !this.service.settings.getBoolean(this.service.getString(R.string.key_check_file_overwrite), this.service.getResources().getBoolean(R.bool.check_file_overwrite_default_value)) || !new File(this.item.path, (String)pair.first).exists())) {
            response.close();
            Logger2.debugWithVerbosity("File from download request exist file:" + (String)pair.first, "DOWNLOAD", Logger2.LogVerbosity.DEFAULT);
            PendingDownloadEvent event = new PendingDownloadEvent(this.referrer, (String)pair.first, this.item.path, this.requestId, PendingDownloadEvent.DownloadAction.DOWNLOAD_AGAIN_SAME_NAME);
            return Observable.just(event);
        }
        // 0x1E00000 is 31457280 bytes (30 MiB); lengths up to that pass, and the check is skipped
        // whenever CommonUtils.isWifiConnected() is true.
        if (!(this.skipWifiCheck || !this.service.settings.getBoolean(this.service.getString(R.string.key_wi_fi_download), this.service.getResources().getBoolean(R.bool.wi_fi_download_default_value)) || CommonUtils.isWifiConnected() || l <= 0x1E00000L)) {
            response.close();
            Logger2.debugWithVerbosity("File too large for mobile connection file:" + (String)pair.first, "DOWNLOAD", Logger2.LogVerbosity.DEFAULT);
            PendingDownloadEvent event = new PendingDownloadEvent(this.referrer, (String)pair.first, this.item.path, this.requestId, PendingDownloadEvent.DownloadAction.DOWNLOAD_LARGE_FILE);
            event.createdTime = l > 0L ? l : 0L;
            return Observable.just(event);
        }
        // Past every check, a download_start_action broadcast is sent before the chain is built.
        LocalBroadcastManager.getInstance(App.instance).sendBroadcast(new Intent("download_start_action"));
        Logger2.debugWithVerbosity("Download process started fileName:" + (String)pair.first, "DOWNLOAD", Logger2.LogVerbosity.DEFAULT);
        // The same response is both emitted and handed to DownloadFlow, and its body is read
        // later, so on this path it is not closed here.
        return Observable.just(response).map(new FileNameResolver(this.service, this.item, this.forceDownload, this.suggestedName, pair)).doOnNext(new ClearOversizedLink(this.item)).flatMap(new DownloadFlow(this.service, this.resumeOffset, this.item, this.userAgent, this.referrer, response));
    }

    /**
     * Keeps the text after the last / or backslash, so a/b\c.txt gives c.txt. It returns null for
     * null input and for a bare . or .., and an empty result also sends the caller to the next
     * fallback.
     */
    private static String baseName(String name) {
        if (name == null) {
            return null;
        }
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        return base.equals(".") || base.equals("..") ? null : base;
    }
}
